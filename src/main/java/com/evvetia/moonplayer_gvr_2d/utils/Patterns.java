package com.evvetia.moonplayer_gvr_2d.utils;

import java.util.regex.Pattern;

public class Patterns {

    /**
     * A web URL starting with http://, https:// or www.: a host of dot-separated labels, an
     * optional port, then an optional path, query or fragment without spaces.
     */
    public static final Pattern AUTOLINK_WEB_URL = Pattern.compile(
            "(https?://|www\\.)[a-z0-9-]+(\\.[a-z0-9-]+)*(:\\d{1,5})?([/?#]\\S*)?",
            Pattern.CASE_INSENSITIVE);
}
