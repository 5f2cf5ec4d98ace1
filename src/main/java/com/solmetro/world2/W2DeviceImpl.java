/*
 * Static device queries for Unity: television UI mode and a locale-based name; init must run
 * before the name lookup.
 */
package com.solmetro.world2;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.unity3d.player.UnityPlayer;

public class W2DeviceImpl {
    private static final String TAG = W2DeviceImpl.class.getSimpleName();
    private static Context sContext;

    public static boolean IsTvUiModeType() {
        return ((UiModeManager)UnityPlayer.currentActivity.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Uses the locale's country code, mapping TW to ZH-Hant and CN to ZH-Hans; any other, such as
     * US, is returned as is.
     */
    public static String W2DeviceLanguageName() {
        String str = sContext.getResources().getConfiguration().locale.getCountry();
        if ("TW".equals(str)) {
            str = "ZH-Hant";
        } else if ("CN".equals(str)) {
            str = "ZH-Hans";
        }
        return str;
    }

    public static void init(Context context) {
        sContext = context;
    }
}
