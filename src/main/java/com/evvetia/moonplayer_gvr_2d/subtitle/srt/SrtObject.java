package com.evvetia.moonplayer_gvr_2d.subtitle.srt;

import com.evvetia.moonplayer_gvr_2d.subtitle.base.BaseSubtitleObject;

/**
 * Wrapper responsible for holding parsed Subtitle data and providing access to them.
 *
 */
public class SrtObject extends BaseSubtitleObject {

}
