package com.evvetia.moonplayer_gvr_2d.data.model;

/**
 * An element of the server's feblack list (GET /feblack/). The app only keeps the list.
 */
public class Feblack {
}
