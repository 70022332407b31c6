/*
 * Collects device and locale attributes into a static string map, which RemoteDataSource.log
 * attaches to every log event. OPTIONS stays an empty map until Builder.build runs. Each builder
 * step fills its field only while it is still null, and build then copies all seven values into a
 * new map under fixed keys.
 */
package com.evvetia.moonplayer_gvr_2d.data.remote;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.evvetia.moonplayer_gvr_2d.utils.LanguageUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DeviceInfo {

    /**
     * Package-visible and reassigned by build. Before that it is Collections.emptyMap, which
     * throws UnsupportedOperationException on any put.
     */
    static Map<String, String> OPTIONS = Collections.emptyMap();

    /**
     * Returns the current map object. A reference taken before a later build keeps pointing at the
     * older map.
     */
    public static Map<String, String> getOptions() {
        return OPTIONS;
    }

    public static class Builder {
        private final Context context;
        private String clientId;
        private String timezone;
        private String language;
        private String location;
        private String deviceOs;
        private String deviceOsVersion;
        private String deviceBrand;

        public Builder(Context context) {
            // Keeps only the application context, so a builder created from an Activity does not
            // hold that Activity.
            this.context = context.getApplicationContext();
        }

        private Builder clientId() {
            if (clientId == null) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                clientId = tm.getDeviceId();
            }
            return this;
        }


        private Builder timezone() {
            if (timezone == null) {
                // false asks for the standard-time name, not the daylight-saving one, in the short
                // style, such as "PST".
                timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
            }
            return this;
        }

        private Builder language() {
            if (language == null) {
                language = LanguageUtils.currentLanguageStr(context);
            }
            return this;
        }

        private Builder location() {
            if (location == null) {
                location = Locale.getDefault().getCountry();
            }
            return this;
        }

        private Builder deviceOs() {
            if (deviceOs == null) {
                deviceOs = "Android";
            }
            return this;
        }

        private Builder deviceOsVersion() {
            if (deviceOsVersion == null) {
                // Converts the integer API level to text, so 28 becomes "28".
                deviceOsVersion = Build.VERSION.SDK_INT + "";
            }
            return this;
        }

        private Builder deviceBrand() {
            if (deviceBrand == null) {
                deviceBrand = Build.BRAND;
            }
            return this;
        }

        /**
         * Each call installs a fresh HashMap instead of clearing the old one.
         */
        public void build() {
            OPTIONS = new HashMap<>();
            // The chain fills every field before any put, so the map never receives a value that
            // has not been computed yet.
            clientId().timezone().language().location().deviceOs().deviceOsVersion().deviceBrand();
            OPTIONS.put("client_id", clientId);
            OPTIONS.put("timezone", timezone);
            OPTIONS.put("language", language);
            OPTIONS.put("location", location);
            OPTIONS.put("device_os", deviceOs);
            OPTIONS.put("device_os_version", deviceOsVersion);
            OPTIONS.put("device_brand", deviceBrand);
        }
    }

}
