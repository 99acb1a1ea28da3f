package com.valrorix.androidapplication.section;

import com.valrorix.androidapplication.helpers.HoroscopeHelper;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class HoroscopeHelperTest {
    static long at(int year, int month, int day, int hour, int minute, int second, int ms) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute, second);
        c.set(Calendar.MILLISECOND, ms);
        return c.getTimeInMillis();
    }

    @Test
    public void aDateGivesTheSignWhoseRangeHoldsIt() {
        assertEquals(HoroscopeHelper.ARIES, HoroscopeHelper.getIndexForTimestamp(at(2026, Calendar.MARCH, 20, 0, 0, 0, 0)));
        assertEquals(HoroscopeHelper.LEO, HoroscopeHelper.getIndexForTimestamp(at(2026, Calendar.AUGUST, 1, 12, 0, 0, 0)));
        assertEquals(HoroscopeHelper.PISCES, HoroscopeHelper.getIndexForTimestamp(at(2026, Calendar.MARCH, 19, 8, 0, 0, 0)));
    }

    @Test
    public void capricornSpansNewYear() {
        assertEquals(HoroscopeHelper.CAPRICORN, HoroscopeHelper.getIndexForTimestamp(at(2026, Calendar.DECEMBER, 25, 9, 0, 0, 0)));
        assertEquals(HoroscopeHelper.CAPRICORN, HoroscopeHelper.getIndexForTimestamp(at(2027, Calendar.JANUARY, 5, 9, 0, 0, 0)));
        assertEquals(HoroscopeHelper.AQUARIUS, HoroscopeHelper.getIndexForTimestamp(at(2027, Calendar.JANUARY, 19, 0, 0, 0, 0)));
    }

    @Test
    public void theLastMinuteOfASignsLastDayStillBelongsToIt() {
        assertEquals(HoroscopeHelper.ARIES, HoroscopeHelper.getIndexForTimestamp(at(2026, Calendar.APRIL, 18, 23, 59, 30, 0)));
        assertEquals(HoroscopeHelper.TAURUS, HoroscopeHelper.getIndexForTimestamp(at(2026, Calendar.MAY, 19, 23, 59, 59, 999)));
        assertEquals(HoroscopeHelper.TAURUS, HoroscopeHelper.getIndexForTimestamp(at(2026, Calendar.APRIL, 19, 0, 0, 0, 0)));
    }
}
