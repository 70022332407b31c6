package com.evvetia.moonplayer_gvr_2d.subtitle.model;

import java.util.List;

/**
 * Represents a line of text used in a {@link SubtitleCue}.
 *
 */
public interface SubtitleLine {

    /**
     * Gets the parts of text for this line, as an immutable list.
     *
     * @return a list containing the parts of text for this line (or an empty list if there are no
     * parts of text for this line).
     */
    List<SubtitleText> getTexts();

    /**
     * Indicates if all parts of text of this line are empty or not.
     *
     * @return true if all parts of this line are empty; false otherwise.
     */
    boolean isEmpty();
}
