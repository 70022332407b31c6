package com.evvetia.moonplayer_gvr_2d.subtitle.util;

/**
 * The style of a styled subtitle element (see SubtitleStyled). The two parsers keep text only, so
 * no style properties are held yet.
 */
public class SubtitleStyle {
}
