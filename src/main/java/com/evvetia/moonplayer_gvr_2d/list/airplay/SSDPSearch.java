/*
 * Runs IAirPlaySearch discovery over SSDP through an SSDPController. start builds and configures a
 * controller and forwards the location of every discover response to the listener set earlier.
 * stop halts the controller, and destroy stops it and then drops both the controller and the
 * listener. Direct host requests through submitHttpRequest are not supported and throw. The
 * running flag is volatile, so a read on another thread sees the latest value.
 */
package com.evvetia.moonplayer_gvr_2d.list.airplay;

import com.jerabi.ssdp.SSDPController;
import com.jerabi.ssdp.handler.SSDPDefaultMessageHandler;
import com.jerabi.ssdp.handler.SSDPDefaultResponseHandler;
import com.jerabi.ssdp.handler.SSDPDiscoverResponseHandler;
import com.jerabi.ssdp.message.DiscoverResponseMessage;

/**
 * Finds servers over SSDP only by sending discovery searches. The periodic sender and the
 * multicast listener are both switched off, so only answers to our own search for EVVETIA_AIRPLAY
 * reach the listener.
 */
public class SSDPSearch implements IAirPlaySearch {

    private final static String EVVETIA_AIRPLAY = "urn:evvetia:moonplayer:localstreamingserver:1";
    /**
     * Milliseconds handed to the discover sender's setDelay: 3 * 1000 = 3000.
     */
    private final static int SENDER_DELAY = 3 * 1000;
    private SSDPController controller = null;
    private volatile boolean mIsRunning;
    private IAirPlayListener mListener;

    public static IAirPlaySearch newInstance() {
        return new SSDPSearch();
    }

    private SSDPSearch() {

    }

    @Override
    public void submitHttpRequest(String host) {
        throw new IllegalArgumentException("Not Support Implement");
    }

    @Override
    public void setAirPlayListener(IAirPlayListener iAirPlayListener) {
        mListener = iAirPlayListener;
    }

    @Override
    public void start() {
        try {
            // If construction throws, controller keeps its previous value, which is null on a
            // first start, and the setup below is skipped.
            controller = new SSDPController();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (controller != null) {
            controller.setPeriodicSenderEnabled(false);
            controller.setDiscoverSenderEnabled(true);
            controller.setMulticastListenerEnabled(false);

            controller.addMessageHandler(new SSDPDefaultMessageHandler() {
                @Override
                public void processSSDPDiscoverResponseMessage(
                        DiscoverResponseMessage ssdpMessage) throws Exception {
                    // The default handling runs first, then the listener, if one is set, gets the
                    // server's location from the response.
                    super.processSSDPDiscoverResponseMessage(ssdpMessage);
                    if (mListener != null) {
                        mListener.onDiscoveryServer(ssdpMessage.getLocation());
                    }
                }
            });
            controller.getMulticastListener().setSSDPResponseHandler(
                    new SSDPDefaultResponseHandler(controller));
            controller.getDiscoverSender().setSSDPSt(EVVETIA_AIRPLAY);
            controller.getDiscoverSender().setSSDPResponseHandler(
                    new SSDPDiscoverResponseHandler(controller));
            controller.getDiscoverSender().setDelay(SENDER_DELAY);

            try {
                controller.start();
                // Set only once start returns without throwing, so a failed start leaves isRunning
                // false.
                mIsRunning = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        try {
            // With no controller this throws NullPointerException, which the catch absorbs, and
            // the flag is cleared either way.
            controller.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsRunning = false;
    }

    @Override
    public void destroy() {
        stop();
        // A null controller makes isRunning false whatever the flag says.
        controller = null;
        mListener = null;
    }

    @Override
    public boolean isRunning() {
        return controller != null && mIsRunning;
    }
}
