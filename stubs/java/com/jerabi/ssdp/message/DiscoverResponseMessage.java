/*
 * Stand-in for the jerabi SSDP library's answer to a search: it keeps the answer's LOCATION header.
 */
package com.jerabi.ssdp.message;

public class DiscoverResponseMessage {
    private final String mLocation;

    public DiscoverResponseMessage(String location) {
        mLocation = location;
    }

    public String getLocation() {
        return mLocation;
    }
}
