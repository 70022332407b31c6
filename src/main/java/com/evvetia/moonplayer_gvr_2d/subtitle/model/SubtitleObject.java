package com.evvetia.moonplayer_gvr_2d.subtitle.model;

import java.util.List;
import java.util.Map;

/**
 * Represents a subtitle object. It should contain a list of {@link SubtitleCue}s.
 *
 */
public interface SubtitleObject {

    /**
     * These are the keys of the getProperties map. getProperty returns a plain Object, so callers
     * must know and cast each key's value type, and should use hasProperty to test whether a key
     * is present.
     */
    enum Property {TITLE, DESCRIPTION, COPYRIGHT, FRAME_RATE }

    /**
     * Indicates if the subtitle object has the given property or not.
     *
     * @param property The property to check.
     * @return true if the subtitle object has the given property; false otherwise.
     */
    boolean hasProperty(Property property);

    /**
     * Gets the value object of the given property.
     *
     * @param property The property which value must be retrieved.
     * @return the value object of the given property.
     */
    Object getProperty(Property property);

    /**
     * Gets the properties that were parsed along with their value objects, as an immutable object.
     *
     * @return An immutable object containing the properties that were parsed, along with their
     * corresponding value objects.
     */
    Map<Property, Object> getProperties();

    /**
     * Gets the {@link SubtitleCue} items that this object contains, as an immutable list.
     *
     * @return a list containing the {@link SubtitleCue} items that this object contains (or an empty
     * list if this object do not contain any {@link SubtitleCue} items).
     */
    List<SubtitleCue> getCues();
}
