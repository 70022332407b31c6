/*
 * Collects what a parser found: properties keyed by the Property enum, and cues in the order
 * added. Both are handed out as read-only views that still reflect later additions.
 */
package com.evvetia.moonplayer_gvr_2d.subtitle.base;

import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleCue;
import com.evvetia.moonplayer_gvr_2d.subtitle.model.SubtitleObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The cues and properties a parser found, in file order.
 */
public class BaseSubtitleObject implements SubtitleObject {

    /**
     * Keeps one value per property, so setting it again replaces the earlier value, for example
     * when an ASS file has a second Title line.
     */
    private final Map<Property, Object> mProperties = new EnumMap<>(Property.class);
    /**
     * The order of addCue calls is the order in which the player scans cues for the current
     * position.
     */
    private final List<SubtitleCue> mCues = new ArrayList<>();

    @Override
    public boolean hasProperty(Property property) {
        return mProperties.containsKey(property);
    }

    @Override
    public Object getProperty(Property property) {
        return mProperties.get(property);
    }

    @Override
    public Map<Property, Object> getProperties() {
        return Collections.unmodifiableMap(mProperties);
    }

    @Override
    public List<SubtitleCue> getCues() {
        return Collections.unmodifiableList(mCues);
    }

    public void setProperty(Property property, Object value) {
        mProperties.put(property, value);
    }

    public void addCue(SubtitleCue cue) {
        mCues.add(cue);
    }
}
