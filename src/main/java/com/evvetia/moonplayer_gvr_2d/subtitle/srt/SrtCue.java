package com.evvetia.moonplayer_gvr_2d.subtitle.srt;

import com.evvetia.moonplayer_gvr_2d.subtitle.base.BaseSubtitleCue;

/**
 * Represents a SubRip subtitle cue.
 *
 */
public class SrtCue extends BaseSubtitleCue {
}
