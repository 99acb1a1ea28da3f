package com.valrorix.androidapplication.widgets;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import host.HostRunner;

import static org.junit.Assert.assertEquals;

@RunWith(HostRunner.class)
public class InfiniteViewPagerTest {
    static PagerAdapter pages(final int n) {
        return new PagerAdapter() {
            @Override public int getCount() { return n; }
            @Override public boolean isViewFromObject(View view, Object o) { return view == o; }
            @Override public Object instantiateItem(ViewGroup c, int p) {
                TextView t = new TextView(c.getContext());
                t.setText("page " + p);
                c.addView(t);
                return t;
            }
            @Override public void destroyItem(ViewGroup c, int p, Object o) { c.removeView((View) o); }
        };
    }

    @Test
    public void theRealPositionCountsWithinTheRealPagesAndWrapsRound() {
        InfiniteViewPager pager = new InfiniteViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(new InfinitePagerAdapter(pages(3)));
        assertEquals(0, pager.getRealCurrentPosition());
        pager.setCurrentItem(2);
        assertEquals(2, pager.getRealCurrentPosition());
        pager.setCurrentItem(pager.getCurrentItem() + 1, false); // one swipe on from the last page
        assertEquals(0, pager.getRealCurrentPosition());
        pager.setCurrentItem(pager.getCurrentItem() - 2, false); // two swipes back
        assertEquals(1, pager.getRealCurrentPosition());
    }
}
