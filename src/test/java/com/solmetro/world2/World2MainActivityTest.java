/*
 * Tests the main activity in two ways. A normal launch must stop inside a signature check. With
 * the check skipped by building the activity without create, input and lifecycle calls must reach
 * the Unity player. Because create never runs in the second test, it wires a recording UnityPlayer
 * and a fresh lifecycle manager into the activity by hand, through the public field and
 * reflection.
 */
package com.solmetro.world2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.support.v4.net.EthernetDataTracker;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class World2MainActivityTest {

    /** Launching fails in the signature check named, before anything after it runs. */
    private static void assertEndsInSignatureCheck(ActivityController<? extends Activity> controller, String check) {
        try {
            // create runs onCreate; any Throwable counts as the launch ending, errors included.
            controller.create();
            fail("the launch passed the signature check");
        } catch (Throwable thrown) {
            // Any frame of the thrown stack may match, not only the top, so a failure raised by
            // something the check calls still passes. Only the outer throwable's trace is
            // searched, not its causes.
            for (StackTraceElement frame : thrown.getStackTrace()) {
                if (frame.getMethodName().equals(check)) {
                    return;
                }
            }
            // The AssertionError from fail above is caught too; its stack has no frame named
            // check, so it ends up rethrown here.
            throw new AssertionError("ended elsewhere than in " + check, thrown);
        }
    }

    @Test
    public void launchEndsInTheSignatureCheck() {
        ActivityController<World2MainActivity> controller = Robolectric.buildActivity(World2MainActivity.class);
        assertEndsInSignatureCheck(controller, "verifySignature");
        // A null player shows that the check ran before the player was created.
        assertNull(controller.get().mUnityPlayer);

        assertEndsInSignatureCheck(Robolectric.buildActivity(EthernetDataTracker.class), "checkSignature");
    }

    @Test
    public void behindTheCheckInputAndLifecycleReachUnity() throws Exception {
        // get() without create skips onCreate and the check in it, so the fields below are set by
        // hand.
        World2MainActivity activity = Robolectric.buildActivity(World2MainActivity.class).get();
        UnityPlayer player = new UnityPlayer(activity);
        activity.mUnityPlayer = player;
        Field manager = World2MainActivity.class.getDeclaredField("sdkManager");
        manager.setAccessible(true);
        // Resetting first makes getInstance build a new manager for this activity.
        SdkLifeCycleManagerTest.resetSingletons();
        manager.set(activity, SdkLifeCycleManager.getInstance(activity));

        long now = SystemClock.uptimeMillis();
        KeyEvent multiple = new KeyEvent(now, now, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 3);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0);
        MotionEvent motion = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1f, 2f, 0);
        // Each handler must return true. KeyEvent and MotionEvent do not override equals, so the
        // list comparison below demands the same five objects, in this order.
        assertTrue(activity.dispatchKeyEvent(multiple));
        assertTrue(activity.onKeyDown(down.getKeyCode(), down));
        assertTrue(activity.onKeyUp(up.getKeyCode(), up));
        assertTrue(activity.onTouchEvent(touch));
        assertTrue(activity.onGenericMotionEvent(motion));
        assertEquals(Arrays.<InputEvent>asList(multiple, down, up, touch, motion), player.events);

        activity.onConfigurationChanged(new Configuration());
        activity.onWindowFocusChanged(true);
        activity.onResume();
        activity.onPause();
        activity.onDestroy();
        // The expected list shows onDestroy ending the player with quit.
        assertEquals(Arrays.asList("configurationChanged", "windowFocusChanged:true", "resume", "pause", "quit"), player.calls);
    }
}
