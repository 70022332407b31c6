package com.evvetia.moonplayer_gvr_2d.data.model;

/**
 * A feedback of the API server (GET and POST /feedback/). The app only passes it on.
 */
public class FeedBack {
}
