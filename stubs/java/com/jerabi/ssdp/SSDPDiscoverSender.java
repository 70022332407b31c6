/*
 * Stand-in for the jerabi SSDP library's discover sender: on its own thread it sends an M-SEARCH
 * for the search target to the SSDP address (system property ssdp.address, default
 * 127.0.0.1:1900) every delay, and hands the answers received in between to its response handler.
 */
package com.jerabi.ssdp;

import com.jerabi.ssdp.handler.SSDPDiscoverResponseHandler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class SSDPDiscoverSender implements Runnable {
    private String mSt = "ssdp:all";
    private SSDPDiscoverResponseHandler mResponseHandler;
    private int mDelay = 3000;
    private DatagramSocket mSocket;

    public void setSSDPSt(String st) {
        mSt = st;
    }

    public void setSSDPResponseHandler(SSDPDiscoverResponseHandler handler) {
        mResponseHandler = handler;
    }

    public void setDelay(int delay) {
        mDelay = delay;
    }

    void start() throws SocketException {
        mSocket = new DatagramSocket();
        new Thread(this, "SSDPDiscoverSender").start();
    }

    void stop() {
        if (mSocket != null) {
            mSocket.close();
        }
    }

    @Override
    public void run() {
        DatagramSocket socket = mSocket;
        String address = System.getProperty("ssdp.address", "127.0.0.1:1900");
        int colon = address.lastIndexOf(':');
        InetSocketAddress target = new InetSocketAddress(address.substring(0, colon),
                Integer.parseInt(address.substring(colon + 1)));
        byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: " + address + "\r\nMAN: \"ssdp:discover\"\r\nMX: "
                + Math.max(1, mDelay / 1000) + "\r\nST: " + mSt + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] buffer = new byte[4096];
        try {
            while (!socket.isClosed()) {
                socket.send(new DatagramPacket(search, search.length, target));
                long end = System.currentTimeMillis() + mDelay;
                for (long left = mDelay; left > 0; left = end - System.currentTimeMillis()) {
                    socket.setSoTimeout((int) left);
                    DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(answer);
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                    if (mResponseHandler != null) {
                        mResponseHandler.handle(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (IOException e) {
            // stop() closed the socket
        }
    }
}
