package com.evvetia.moonplayer_gvr_2d.subtitle.model;

/**
 * An exception to be thrown when parsing a subtitle stream but there is a format problem.
 *
 */
public class SubtitleParsingException extends Exception {

    /**
     * Constructs a new SubtitleParsingException with the specified detail message.
     *
     * @param detailMessage The detail message for this exception.
     */
    public SubtitleParsingException(String detailMessage) {
        // Only the message is kept; this constructor attaches no cause.
        super(detailMessage);
    }
}
