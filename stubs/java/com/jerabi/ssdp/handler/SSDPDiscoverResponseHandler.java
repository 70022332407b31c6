/*
 * Stand-in for the jerabi SSDP library's handler of the answers to the discover sender's searches.
 */
package com.jerabi.ssdp.handler;

import com.jerabi.ssdp.SSDPController;

public class SSDPDiscoverResponseHandler extends SSDPDefaultResponseHandler {
    public SSDPDiscoverResponseHandler(SSDPController controller) {
        super(controller);
    }
}
