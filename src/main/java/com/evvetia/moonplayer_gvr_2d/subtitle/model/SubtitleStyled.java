package com.evvetia.moonplayer_gvr_2d.subtitle.model;

import com.evvetia.moonplayer_gvr_2d.subtitle.util.SubtitleStyle;

/**
 * Represent a style for a {@link SubtitleObject}, {@link SubtitleCue} or {@link SubtitleLine} or {@link SubtitleText}.
 *
 */
public interface SubtitleStyled {

    /**
     * Gets the style applicable to the parent text object, if any.
     *
     * @return the style applicable to this text object (or null if there is no style applicable).
     */
    SubtitleStyle getStyle();
}
