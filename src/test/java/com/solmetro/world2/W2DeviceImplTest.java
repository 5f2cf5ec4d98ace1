/*
 * Checks the device helper's TV detection and its language names under Robolectric. TV mode is
 * read after a UnityPlayer has set the current activity, with the UiModeManager shadow switched
 * between modes. The language name is read after init with a context whose configuration carries
 * the chosen locale.
 */
package com.solmetro.world2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class W2DeviceImplTest {

    private static String languageFor(Activity activity, Locale locale) {
        // Works on a copy, so only the locale changes and the activity's own configuration is left
        // as it was.
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.setLocale(locale);
        W2DeviceImpl.init(activity.createConfigurationContext(configuration));
        return W2DeviceImpl.W2DeviceLanguageName();
    }

    @Test
    public void tvCheckAndLanguageName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The constructor stores the activity in UnityPlayer.currentActivity, which the
        // IsTvUiModeType calls below rely on because they take no context.
        new UnityPlayer(activity);
        UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(uiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertTrue(W2DeviceImpl.IsTvUiModeType());
        shadowOf(uiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_NORMAL);
        assertFalse(W2DeviceImpl.IsTvUiModeType());

        // zh-TW maps to "ZH-Hant", zh-CN to "ZH-Hans" and en-US to "US".
        assertEquals("ZH-Hant", languageFor(activity, new Locale("zh", "TW")));
        assertEquals("ZH-Hans", languageFor(activity, new Locale("zh", "CN")));
        assertEquals("US", languageFor(activity, Locale.US));
    }
}
