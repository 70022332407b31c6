/*
 * Stand-in for the jerabi SSDP library's message handler: the default handling of a discover
 * answer does nothing; subclasses override it.
 */
package com.jerabi.ssdp.handler;

import com.jerabi.ssdp.message.DiscoverResponseMessage;

public class SSDPDefaultMessageHandler {
    public void processSSDPDiscoverResponseMessage(DiscoverResponseMessage message) throws Exception {
    }
}
