package com.ralsabex.nativecore.helpers;

import android.content.Context;

import com.valrorix.androidapplication.helpers.AdUnitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import host.HostRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The ad unit path and the targeting values that the ad slots build. */
@RunWith(HostRunner.class)
public class AdRulesTest {

    @Test
    public void unitPathIsIdDomainSectionSubsectionWithUnknownSectionsFallingBack() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("/123456789/valrorix.com/deportes/inline", AdUnitHelper.id(context, "deportes", "inline"));
        assertEquals("/123456789/valrorix.com/noticias/inline", AdUnitHelper.id(context, "clasificados", "inline"));
        assertEquals("/123456789/valrorix.com/noticias/section", AdUnitHelper.id(context, null, "section"));
    }

    @Test
    public void parseSectionTakesTheLastPartOfTheSectionPathAsASlug() {
        assertEquals("beisbol", DFPHelper.parseSection("/deportes/beisbol/"));
        assertEquals("deportes", DFPHelper.parseSection("/deportes"));
        assertEquals("economia-local", DFPHelper.parseSection("/noticias/Economía Local"));
        assertEquals("", DFPHelper.parseSection("/"));
        assertNull(DFPHelper.parseSection(null));
    }

    @Test
    public void normalizeAuthorNameDropsAccentsAndJoinsWordsWithHyphens() {
        assertEquals("jose-perez-ruiz", DFPHelper.normalizeAuthorName("José Pérez Ruiz"));
        assertEquals("maria-del-mar", DFPHelper.normalizeAuthorName("  María  del Mar "));
        assertNull(DFPHelper.normalizeAuthorName(null));
    }
}
