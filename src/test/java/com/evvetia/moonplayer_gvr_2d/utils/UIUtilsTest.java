/*
 * Runs with native graphics so that TextPaint.measureText returns real widths. getCanShowText must
 * return a shorter string whose width fits the limit, or the unchanged text when it already fits.
 * The package's own Patterns class must accept http(s) addresses with port, path and query, and
 * bare www hosts, but reject a plain word and the ftp scheme.
 */
package com.evvetia.moonplayer_gvr_2d.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UIUtilsTest {
    @Test
    public void canShowTextCutsOnlyWhatDoesNotFit() {
        TextPaint paint = new TextPaint();
        // At text size 20, the long name is wider than 100 pixels while "Moon" is narrower, which
        // covers both branches.
        paint.setTextSize(20);
        String name = "A rather long video name that cannot fit.mp4";
        String cut = UIUtils.getCanShowText(paint, name, 100).toString();
        assertTrue(cut.length() < name.length());
        assertTrue(paint.measureText(cut) <= 100);
        assertEquals("Moon", UIUtils.getCanShowText(paint, "Moon", 100).toString());
    }

    @Test
    public void webUrlPatternNeedsSchemeOrWww() {
        assertTrue(Patterns.AUTOLINK_WEB_URL.matcher("https://www.example.com:8080/a/b?q=1").matches());
        assertTrue(Patterns.AUTOLINK_WEB_URL.matcher("www.example.com").matches());
        assertFalse(Patterns.AUTOLINK_WEB_URL.matcher("example").matches());
        assertFalse(Patterns.AUTOLINK_WEB_URL.matcher("ftp://example.com").matches());
    }
}
