/*
 * Cue type for the ass subtitle package, inheriting all state and behavior from BaseSubtitleCue
 * unchanged.
 */
package com.evvetia.moonplayer_gvr_2d.subtitle.ass;

import com.evvetia.moonplayer_gvr_2d.subtitle.base.BaseSubtitleCue;

public class AssCue extends BaseSubtitleCue {
}
