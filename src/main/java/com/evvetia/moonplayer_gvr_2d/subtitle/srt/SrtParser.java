package com.evvetia.moonplayer_gvr_2d.subtitle.srt;

import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleParser;
import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleParsingException;
import com.evvetia.moonplayer_gvr_2d.subtitle.util.SubtitleTimeCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses SubRip: blocks of a cue number, a "00:00:01,000 --> 00:00:04,000" time line and text
 * lines, separated by blank lines. Strict parsing refuses a block without its number or with a
 * malformed time line; lenient parsing takes a missing number, "." for "," and shorter fields,
 * and skips a block whose time line it cannot read.
 */
public class SrtParser implements SubtitleParser {

    private static final Pattern STRICT_TIMES = Pattern.compile(
            "(\\d{2}):(\\d{2}):(\\d{2}),(\\d{3}) --> (\\d{2}):(\\d{2}):(\\d{2}),(\\d{3})");
    private static final Pattern LENIENT_TIMES = Pattern.compile(
            "(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3}).*");

    @Override
    public SrtObject parse(InputStream stream, String encoding) throws IOException, SubtitleParsingException {
        return parse(stream, encoding, true);
    }

    @Override
    public SrtObject parse(InputStream stream, String encoding, boolean strict)
            throws IOException, SubtitleParsingException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, encoding));
        SrtObject object = new SrtObject();
        String line = reader.readLine();
        // A byte order mark reads as one character before the first cue number.
        if (line != null && line.startsWith("\uFEFF"))
            line = line.substring(1);
        while (line != null) {
            if (line.trim().isEmpty()) {
                line = reader.readLine();
                continue;
            }
            SrtCue cue = new SrtCue();
            if (line.trim().matches("\\d+")) {
                cue.setId(line.trim());
                line = reader.readLine();
            } else if (strict) {
                throw new SubtitleParsingException("Expected a cue number: " + line);
            }
            boolean timed = line != null && setTimes(cue, (strict ? STRICT_TIMES : LENIENT_TIMES).matcher(line.trim()));
            if (!timed && strict)
                throw new SubtitleParsingException("Malformed time line: " + line);
            line = reader.readLine();
            while (line != null && !line.trim().isEmpty()) {
                cue.addLine(line);
                line = reader.readLine();
            }
            if (timed)
                object.addCue(cue);
        }
        return object;
    }

    /**
     * Sets the cue's times from the matched time line; false if it does not match or a minute or
     * second is 60 or more.
     */
    private static boolean setTimes(SrtCue cue, Matcher matcher) {
        if (!matcher.matches())
            return false;
        SubtitleTimeCode[] times = new SubtitleTimeCode[2];
        for (int i = 0; i < 2; i++) {
            int minute = Integer.parseInt(matcher.group(i * 4 + 2));
            int second = Integer.parseInt(matcher.group(i * 4 + 3));
            if (minute > 59 || second > 59)
                return false;
            // "5" after the separator is half a second.
            String millis = (matcher.group(i * 4 + 4) + "00").substring(0, 3);
            times[i] = new SubtitleTimeCode(Integer.parseInt(matcher.group(i * 4 + 1)), minute, second,
                    Integer.parseInt(millis));
        }
        cue.setStartTime(times[0]);
        cue.setEndTime(times[1]);
        return true;
    }
}
