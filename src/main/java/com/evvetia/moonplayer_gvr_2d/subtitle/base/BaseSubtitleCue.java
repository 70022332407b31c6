/*
 * Holds one parsed cue: an id, start and end time codes, and plain text lines, each added as its
 * own TextLine. Callers read the lines through a read-only view, and getText joins the lines for
 * display.
 */
package com.evvetia.moonplayer_gvr_2d.subtitle.base;

import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleCue;
import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleLine;
import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleText;
import com.evvetia.moonplayer_gvr_2d.subtitle.util.SubtitleTimeCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A cue of plain text lines shown from its start time until its end time.
 */
public class BaseSubtitleCue implements SubtitleCue {

    private String mId;
    private SubtitleTimeCode mStartTime;
    private SubtitleTimeCode mEndTime;
    /**
     * Lines in the order they were added, which is the top-to-bottom order that getText uses.
     */
    private final List<SubtitleLine> mLines = new ArrayList<>();

    @Override
    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public SubtitleTimeCode getStartTime() {
        return mStartTime;
    }

    public void setStartTime(SubtitleTimeCode startTime) {
        mStartTime = startTime;
    }

    @Override
    public SubtitleTimeCode getEndTime() {
        return mEndTime;
    }

    public void setEndTime(SubtitleTimeCode endTime) {
        mEndTime = endTime;
    }

    @Override
    public List<SubtitleLine> getLines() {
        // A read-only view over the live list, so lines added later still show through it.
        return Collections.unmodifiableList(mLines);
    }

    public void addLine(String text) {
        mLines.add(new TextLine(text));
    }

    /**
     * The lines joined with line breaks.
     */
    @Override
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (SubtitleLine line : mLines) {
            // The break goes only between lines: "Hi" and "there" give "Hi\nthere", one line gets
            // no trailing break, and no lines give an empty result.
            if (text.length() > 0)
                text.append('\n');
            // A TextLine's parts list holds only itself, so get(0) is the line, and appending it
            // uses toString, which is the raw text.
            text.append(line.getTexts().get(0));
        }
        return text.toString();
    }

    /**
     * A line of one unstyled part of text, which is itself.
     */
    private static class TextLine implements SubtitleLine, SubtitleText {
        private final String mText;

        TextLine(String text) {
            mText = text;
        }

        @Override
        public List<SubtitleText> getTexts() {
            // The line is its own single text part, so no separate text object is created.
            return Collections.<SubtitleText>singletonList(this);
        }

        @Override
        public boolean isEmpty() {
            return mText.isEmpty();
        }

        @Override
        public String toString() {
            return mText;
        }
    }
}
