package com.evvetia.moonplayer_gvr_2d.subtitle.model;

/**
 * Represents a part of text used in a {@link SubtitleLine}.
 *
 * When parsing text-based subtitle types, all parts forming the same {@link SubtitleLine} must use
 * the same style (otherwise, a new {@link SubtitleLine} must be started).
 *
 */
public interface SubtitleText {

    /**
     * Indicates if the part of text is empty or not.
     *
     * @return true if the part of text is empty; false otherwise.
     */
    boolean isEmpty();

    /**
     * Gets the text of this part containing information.
     *
     * @return The text of this part containing information.
     */
    @Override
    String toString();
}
