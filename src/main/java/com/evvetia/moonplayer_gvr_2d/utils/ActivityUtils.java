/*
 * Adds a fragment into a container view in a single committed FragmentManager transaction.
 */
package com.evvetia.moonplayer_gvr_2d.utils;

import android.app.Fragment;
import android.app.FragmentManager;

public class ActivityUtils {

    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        fragmentManager.beginTransaction().add(frameId, fragment).commit();
    }
}
