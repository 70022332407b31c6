package com.evvetia.moonplayer_gvr_2d.subtitle.ass;

import com.evvetia.moonplayer_gvr_2d.subtitle.base.BaseSubtitleObject;
import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleObject;
import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleParser;
import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleParsingException;
import com.evvetia.moonplayer_gvr_2d.subtitle.util.SubtitleTimeCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses ASS and SSA: the Title of [Script Info], and each "Dialogue:" line of [Events] into an
 * AssCue, its fields named by the section's "Format:" line (Text last). Override codes in braces
 * are dropped, \N and \n break lines and \h is a space. Strict parsing refuses a Dialogue line
 * before any Format line or with a malformed time; lenient parsing assumes the ASS field order and
 * skips such a line.
 */
public class AssParser implements SubtitleParser {

    private static final List<String> ASS_FORMAT = Arrays.asList(
            "Layer", "Start", "End", "Style", "Name", "MarginL", "MarginR", "MarginV", "Effect", "Text");
    private static final Pattern TIME = Pattern.compile("(\\d+):(\\d{2}):(\\d{2})\\.(\\d{2})");

    @Override
    public SubtitleObject parse(InputStream stream, String encoding) throws IOException, SubtitleParsingException {
        return parse(stream, encoding, true);
    }

    @Override
    public SubtitleObject parse(InputStream stream, String encoding, boolean strict)
            throws IOException, SubtitleParsingException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, encoding));
        BaseSubtitleObject object = new BaseSubtitleObject();
        String section = "";
        List<String> format = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.replace("\uFEFF", "").trim();
            if (line.startsWith("[")) {
                section = line;
            } else if (section.equalsIgnoreCase("[Script Info]") && line.startsWith("Title:")) {
                object.setProperty(SubtitleObject.Property.TITLE, line.substring(6).trim());
            } else if (section.equalsIgnoreCase("[Events]") && line.startsWith("Format:")) {
                format = Arrays.asList(line.substring(7).replace(" ", "").split(","));
            } else if (section.equalsIgnoreCase("[Events]") && line.startsWith("Dialogue:")) {
                if (format == null && strict)
                    throw new SubtitleParsingException("Dialogue before Format: " + line);
                List<String> fields = format != null ? format : ASS_FORMAT;
                // Text is the last field and may itself hold commas.
                String[] values = line.substring(9).trim().split(",", fields.size());
                AssCue cue = new AssCue();
                cue.setId(String.valueOf(object.getCues().size() + 1));
                SubtitleTimeCode start = null;
                SubtitleTimeCode end = null;
                if (values.length == fields.size()) {
                    start = parseTime(values[fields.indexOf("Start")]);
                    end = parseTime(values[fields.indexOf("End")]);
                }
                if (start == null || end == null) {
                    if (strict)
                        throw new SubtitleParsingException("Malformed Dialogue line: " + line);
                    continue;
                }
                cue.setStartTime(start);
                cue.setEndTime(end);
                String text = values[fields.indexOf("Text")].replaceAll("\\{[^}]*\\}", "").replace("\\h", " ");
                for (String textLine : text.split("\\\\[Nn]"))
                    cue.addLine(textLine);
                object.addCue(cue);
            }
        }
        return object;
    }

    /**
     * H:MM:SS.cc (hundredths of a second); null if malformed.
     */
    private static SubtitleTimeCode parseTime(String time) {
        Matcher matcher = TIME.matcher(time.trim());
        if (!matcher.matches() || Integer.parseInt(matcher.group(2)) > 59 || Integer.parseInt(matcher.group(3)) > 59)
            return null;
        return new SubtitleTimeCode(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
                Integer.parseInt(matcher.group(3)), Integer.parseInt(matcher.group(4)) * 10);
    }
}
