package com.evvetia.moonplayer_gvr_2d.player;

/**
 * What the player screen offers to the media it plays.
 */
public interface IPlayerControl {
    /**
     * Shows the subtitle file at this path; may be called off the main thread.
     */
    void openSubtitle(String path);
}
