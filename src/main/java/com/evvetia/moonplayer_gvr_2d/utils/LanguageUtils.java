/*
 * Reads the first locale of the application's configuration, using the locale list on API 24 and
 * later and the single locale field before that, and reports it either as a 0/1 Chinese flag or as
 * a bare language code.
 */
package com.evvetia.moonplayer_gvr_2d.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class LanguageUtils {
    public static int currentLanguage(Context context) {//0: 中文 1: 英文
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            Locale locale = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = applicationContext.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = applicationContext.getResources().getConfiguration().locale;
            }
            String language = locale.getLanguage();
            // Any language code containing zh gives 0, and every other code, such as fr or en,
            // gives 1.
            return language.contains("zh") ? 0 : 1;
        } else {
            return 1;
        }
    }

    public static boolean isZh(Context context) {
        return currentLanguage(context) == 0;
    }

    public static String currentLanguageStr(Context context) {
        if (context == null) {
            // This null fallback carries a region, unlike the bare code such as en that the line
            // below returns.
            return "en_US";
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getApplicationContext()
                .getResources().getConfiguration().getLocales().get(0).getLanguage() : context
                .getApplicationContext().getResources().getConfiguration().locale.getLanguage();
    }
}
