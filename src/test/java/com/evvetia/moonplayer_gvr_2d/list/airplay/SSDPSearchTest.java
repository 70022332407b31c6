/*
 * A plain JUnit test of SSDPSearch in which a loopback UDP socket, reached through the
 * ssdp.address system property, plays the network. It checks that the search repeats its M-SEARCH,
 * that an answer's Location reaches onDiscoveryServer, and that destroy stops the search.
 */
package com.evvetia.moonplayer_gvr_2d.list.airplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SSDPSearchTest {

    @Test
    public void searchesEveryDelayAndReportsTheAnswersLocation() throws Exception {
        DatagramSocket responder = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // Each receive gives up after 5 s, so a search that never sends fails the test instead of
        // hanging.
        responder.setSoTimeout(5000);
        System.setProperty("ssdp.address", "127.0.0.1:" + responder.getLocalPort());
        final BlockingQueue<String> locations = new LinkedBlockingQueue<>();
        IAirPlaySearch search = SSDPSearch.newInstance();
        search.setAirPlayListener(new IAirPlaySearch.IAirPlayListener() {
            @Override
            public void onDiscoveryServer(String location) {
                locations.add(location);
            }

            @Override
            public void onSearchCompleted() {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        search.start();
        assertTrue(search.isRunning());

        // The first search goes unanswered; the next one comes after the 3 s delay.
        DatagramPacket request = new DatagramPacket(new byte[2048], 2048);
        responder.receive(request);
        // Timed from the first request's arrival. Requiring more than 2.5 s before the second
        // leaves some slack on the 3 s delay.
        long first = System.currentTimeMillis();
        responder.receive(request);
        assertTrue(System.currentTimeMillis() - first > 2500);
        String text = new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("M-SEARCH * HTTP/1.1\r\n"));
        assertTrue(text.contains("\r\nMAN: \"ssdp:discover\"\r\n"));
        assertTrue(text.contains("\r\nST: urn:evvetia:moonplayer:localstreamingserver:1\r\n"));

        byte[] answer = ("HTTP/1.1 200 OK\r\nST: urn:evvetia:moonplayer:localstreamingserver:1\r\n"
                + "Location: http://127.0.0.1:20066/config\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        // Replies to the sender's own address and port, as a device answers a search.
        responder.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
        assertEquals("http://127.0.0.1:20066/config", locations.poll(5, TimeUnit.SECONDS));

        search.destroy();
        assertFalse(search.isRunning());
        responder.close();
        // Cleared so the property does not reach later tests in the same JVM.
        System.clearProperty("ssdp.address");
    }
}
