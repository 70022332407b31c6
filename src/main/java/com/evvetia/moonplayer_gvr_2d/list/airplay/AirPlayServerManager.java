/*
 * Holds one AirPlayConfig in a public static field shared across the process, null until something
 * assigns it.
 */
package com.evvetia.moonplayer_gvr_2d.list.airplay;

import com.evvetia.moonplayer.dataservice.model.AirPlayConfig;

public class AirPlayServerManager {
    public static AirPlayConfig SERVER = null;
}
