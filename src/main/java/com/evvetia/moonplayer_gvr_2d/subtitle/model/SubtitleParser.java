package com.evvetia.moonplayer_gvr_2d.subtitle.model;

import java.io.IOException;
import java.io.InputStream;

/**
 * Represents a subtitle object parsers.
 *
 */
public interface SubtitleParser {

    /**
     * Parses a subtitle stream, using the specified encoding if applicable, and returns the result
     * as a {@link SubtitleObject}.
     *
     * @param stream   the stream to be parsed, containing subtitle information.
     * @param encoding the encoding to use, if applicable (ignored for binary subtitle types).
     * @return a {@link SubtitleObject} object resulting from parsing the stream.
     * @throws IOException               if there is a problem reading from the stream.
     * @throws SubtitleParsingException if the content of the stream is not proper subtitle
     *                                   information, according to the format of the parser.
     */
    SubtitleObject parse(InputStream stream, String encoding)
            throws IOException, SubtitleParsingException;

    /**
     * Parses a subtitle stream, using the specified encoding if applicable, and returns the result
     * as a {@link SubtitleObject}.
     *
     * @param stream   the stream to be parsed, containing subtitle information.
     * @param encoding the encoding to use, if applicable (ignored for binary subtitle types).
     * @param strict   if true, the stream being parsed must contain valid subtitling data, strictly
     *                 adhering to the format rules dictated by the specification, implementation notes
     *                 and general good practices. If false, data may be accepted as if it is well formed
     *                 even if it is not (for example regarding line breaks), although errors should still
     *                 be raised for fatal problems.
     * @return a {@link SubtitleObject} object resulting from parsing the stream.
     * @throws IOException               if there is a problem reading from the stream.
     * @throws SubtitleParsingException if the content of the stream is not proper subtitle
     *                                   information, according to the format of the parser.
     */
    SubtitleObject parse(InputStream stream, String encoding, boolean strict)
            throws IOException, SubtitleParsingException;
}
