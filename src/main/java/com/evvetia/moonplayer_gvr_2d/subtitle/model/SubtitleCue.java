package com.evvetia.moonplayer_gvr_2d.subtitle.model;

import com.evvetia.moonplayer_gvr_2d.subtitle.util.SubtitleTimeCode;

import java.util.List;

/**
 * Represents a subtitle cue.
 *
 */
public interface SubtitleCue {


    /**
     * @return The identifier of the cue.
     */
    String getId();

    /**
     * Gets the {@link SubtitleTimeCode} that indicates when the cue starts being displayed.
     *
     * @return The time when the cue starts being displayed.
     */
    SubtitleTimeCode getStartTime();

    /**
     * Gets the {@link SubtitleTimeCode} that indicates when the cue stops being displayed.
     *
     * @return The time when the cue stops being displayed.
     */
    SubtitleTimeCode getEndTime();

    /**
     * Gets the lines of text to display for the cue, as an immutable list.
     *
     * @return a list containing the lines of text to display for the cue (or an empty list
     * if there are no lines of text to display).
     */
    List<SubtitleLine> getLines();

    /**
     * Gets the text of the cue.
     *
     * @return the text of the cue.
     */
    String getText();
}
