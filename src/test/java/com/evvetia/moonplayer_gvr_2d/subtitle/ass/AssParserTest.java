/*
 * Parses a small SSA script from a byte stream and checks three things: the title read from Script
 * Info, the first dialogue's times in milliseconds, and its text. The Format line names the order
 * of the fields that each Dialogue line is read by.
 */
package com.evvetia.moonplayer_gvr_2d.subtitle.ass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleCue;
import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class AssParserTest {
    @Test
    public void parsesDialoguesByTheirFormatLine() throws Exception {
        // The Text field contains a comma, and the test expects that comma to stay part of the
        // text.
        String ssa = "[Script Info]\nTitle: Moon\n\n[Events]\n"
                + "Format: Marked, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
                + "Dialogue: Marked=0,0:00:01.50,0:01:02.00,Default,,0,0,0,,{\\i1}Hello, you\\NSecond\n";
        SubtitleObject object = new AssParser().parse(new ByteArrayInputStream(ssa.getBytes("UTF-8")), "UTF-8");
        assertEquals("Moon", object.getProperty(SubtitleObject.Property.TITLE));
        SubtitleCue cue = object.getCues().get(0);
        assertTrue(cue instanceof AssCue);
        // 0:00:01.50 is 1.5 s, which is 1500 ms. 0:01:02.00 is 62 s, which is 62000 ms.
        assertEquals(1500, cue.getStartTime().getTime());
        assertEquals(62000, cue.getEndTime().getTime());
        // The {\i1} override is removed and \N becomes a newline.
        assertEquals("Hello, you\nSecond", cue.getText());
    }
}
