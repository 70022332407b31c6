/*
 * Stand-in for the jerabi SSDP library's multicast listener: this stand-in listens to nothing (the
 * app switches the listener off), so the handler given to it is never used.
 */
package com.jerabi.ssdp;

import com.jerabi.ssdp.handler.SSDPDefaultResponseHandler;

public class SSDPMulticastListener {
    public void setSSDPResponseHandler(SSDPDefaultResponseHandler handler) {
    }
}
