/*
 * Sets the locale through Robolectric qualifiers and checks the language helpers. zh-rCN counts as
 * Chinese and gives "zh"; en-rUS does not and gives "en". With a null context, currentLanguage
 * returns 1 and currentLanguageStr returns "en_US", so callers that have no context still get a
 * value.
 */
package com.evvetia.moonplayer_gvr_2d.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilsTest {
    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseLocaleIsZh() {
        assertTrue(LanguageUtils.isZh(RuntimeEnvironment.getApplication()));
        assertEquals("zh", LanguageUtils.currentLanguageStr(RuntimeEnvironment.getApplication()));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void englishLocaleAndNullContext() {
        assertFalse(LanguageUtils.isZh(RuntimeEnvironment.getApplication()));
        assertEquals("en", LanguageUtils.currentLanguageStr(RuntimeEnvironment.getApplication()));
        assertEquals(1, LanguageUtils.currentLanguage(null));
        assertEquals("en_US", LanguageUtils.currentLanguageStr(null));
    }
}
