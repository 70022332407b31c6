/*
 * Stand-in for the jerabi SSDP library's controller (no registry serves the library), written from
 * SSDPSearch's calls: a small SSDP client. Its discover sender sends M-SEARCH to the SSDP address
 * and hands each answer to the added message handlers. The SSDP address is the system property
 * ssdp.address (host:port), 127.0.0.1:1900 by default: it never sends to the multicast group.
 * It has no periodic (NOTIFY) sender and no multicast listener; SSDPSearch switches both off.
 */
package com.jerabi.ssdp;

import com.jerabi.ssdp.handler.SSDPDefaultMessageHandler;

import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SSDPController {
    private final List<SSDPDefaultMessageHandler> mMessageHandlers = new CopyOnWriteArrayList<>();
    private final SSDPMulticastListener mMulticastListener = new SSDPMulticastListener();
    private final SSDPDiscoverSender mDiscoverSender = new SSDPDiscoverSender();
    private boolean mDiscoverSenderEnabled;

    public void setPeriodicSenderEnabled(boolean enabled) {
    }

    public void setDiscoverSenderEnabled(boolean enabled) {
        mDiscoverSenderEnabled = enabled;
    }

    public void setMulticastListenerEnabled(boolean enabled) {
    }

    public void addMessageHandler(SSDPDefaultMessageHandler handler) {
        mMessageHandlers.add(handler);
    }

    public List<SSDPDefaultMessageHandler> getMessageHandlers() {
        return mMessageHandlers;
    }

    public SSDPMulticastListener getMulticastListener() {
        return mMulticastListener;
    }

    public SSDPDiscoverSender getDiscoverSender() {
        return mDiscoverSender;
    }

    public void start() throws SocketException {
        if (mDiscoverSenderEnabled) {
            mDiscoverSender.start();
        }
    }

    public void stop() {
        mDiscoverSender.stop();
    }
}
