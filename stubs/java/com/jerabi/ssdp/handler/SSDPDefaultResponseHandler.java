/*
 * Stand-in for the jerabi SSDP library's response handler: it reads an SSDP datagram and hands an
 * answer to a search ("HTTP/1.1 200 OK") to each message handler of the controller as a
 * DiscoverResponseMessage carrying its LOCATION header.
 */
package com.jerabi.ssdp.handler;

import com.jerabi.ssdp.SSDPController;
import com.jerabi.ssdp.message.DiscoverResponseMessage;

public class SSDPDefaultResponseHandler {
    private final SSDPController mController;

    public SSDPDefaultResponseHandler(SSDPController controller) {
        mController = controller;
    }

    public void handle(String datagram) {
        String[] lines = datagram.split("\r?\n");
        if (!lines[0].trim().matches("HTTP/1\\.1 200.*")) {
            return;
        }
        String location = null;
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("LOCATION")) {
                location = line.substring(colon + 1).trim();
            }
        }
        for (SSDPDefaultMessageHandler handler : mController.getMessageHandlers()) {
            try {
                handler.processSSDPDiscoverResponseMessage(new DiscoverResponseMessage(location));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
