/*
 * Feeds SRT text to SrtParser in strict and lenient mode. It checks cue ids, times in
 * milliseconds, the splitting of cue lines, and the handling of a malformed time. Strict mode
 * throws SubtitleParsingException, while lenient mode drops only the bad cue and keeps the rest.
 */
package com.evvetia.moonplayer_gvr_2d.subtitle.srt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleCue;
import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleParsingException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SrtParserTest {
    /**
     * The second cue's start uses a dot separator and a one-digit fraction, and its end has 61
     * minutes. Each of these is outside the HH:MM:SS,mmm form.
     */
    private static final String BAD = "1\n00:00:01,000 --> 00:00:02,000\nFine\n\n2\n00:00:03.5 --> 00:61:04,000\nBad\n";

    private static List<SubtitleCue> parse(String srt, boolean strict) throws Exception {
        return new SrtParser().parse(new ByteArrayInputStream(srt.getBytes("UTF-8")), "UTF-8", strict).getCues();
    }

    @Test
    public void parsesTimesAndTwoLineCues() throws Exception {
        // The text opens with a byte-order mark and uses CRLF line endings in the first cue but LF
        // in the second, and both cues must parse.
        List<SubtitleCue> cues = parse("\uFEFF1\r\n01:02:03,456 --> 01:02:05,000\r\nFirst line\r\nSecond line\r\n\r\n"
                + "2\n00:00:10,000 --> 00:00:11,500\nOne\n", true);
        assertEquals(2, cues.size());
        assertEquals("1", cues.get(0).getId());
        // 01:02:03,456 gives 3600000 + 120000 + 3000 + 456 = 3723456 ms.
        assertEquals(3723456, cues.get(0).getStartTime().getTime());
        assertEquals(3725000, cues.get(0).getEndTime().getTime());
        assertEquals(2, cues.get(0).getLines().size());
        assertEquals("First line\nSecond line", cues.get(0).getText());
        // 00:00:11,500 gives 11 s plus 500 ms, which is 11500 ms.
        assertEquals(11500, cues.get(1).getEndTime().getTime());
    }

    @Test
    public void strictRefusesAMalformedTimeAndLenientSkipsItsCue() throws Exception {
        try {
            parse(BAD, true);
            fail();
        } catch (SubtitleParsingException expected) {
        }
        List<SubtitleCue> cues = parse(BAD, false);
        assertEquals(1, cues.size());
        assertEquals("Fine", cues.get(0).getText());
    }
}
