/*
 * Tests the lifecycle manager, which builds helpers from registered class names and passes
 * activity lifecycle calls to them, and the pad binding it drives. Each test first clears static
 * state through reflection, so the order in which tests run does not matter. The first test checks
 * helper construction and call order through a recording helper. The second binds a pad service
 * under Robolectric, sends pad input and reads what reached the Unity message list. The third runs
 * with no service present.
 */
package com.solmetro.world2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;

import com.obvotor.pad.PadServiceBinder;
import com.obvotor.pad.service.PadService;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkLifeCycleManagerTest {
    /**
     * Static because helpers are created from a class name, so the test never holds the instance;
     * it is cleared by the test that reads it.
     */
    static final List<String> calls = new ArrayList<String>();

    /** A helper that records the calls it gets. */
    public static class RecordingHelper implements ISdkLifeCycleHelper {
        public void onCreate(Context context) { calls.add("create"); }
        public void onDestroy(Context context) { calls.add("destroy"); }
        public void onPause(Context context) { calls.add("pause"); }
        public void onResume(Context context) { calls.add("resume"); }
        public void onStop(Context context) { calls.add("stop"); }
    }

    /** Clears the process-wide singletons that an earlier test left, as a new process would. */
    static void resetSingletons() throws Exception {
        // A static field is set with null as the target object. The name list is emptied in place
        // rather than replaced, so later addSdkHelperClazz calls still find a list.
        Field instance = SdkLifeCycleManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field names = SdkLifeCycleManager.class.getDeclaredField("clazzNameList");
        names.setAccessible(true);
        ((List<?>) names.get(null)).clear();
        // Resetting the pad binder too keeps a test from reusing a binder made against an earlier
        // test's application.
        Field binder = PadServiceBinder.class.getDeclaredField("instance");
        binder.setAccessible(true);
        binder.set(null, null);
    }

    @Test
    public void helpersAreBuiltFromNamesAddedBeforeTheFirstInstanceAndGetEachCallInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        resetSingletons();
        calls.clear();
        // A name with no class behind it comes first; the test expects it to be skipped without
        // stopping the helper added after it.
        SdkLifeCycleManager.addSdkHelperClazz("com.solmetro.world2.NoSuchHelper");
        SdkLifeCycleManager.addSdkHelperClazz(RecordingHelper.class.getName());
        SdkLifeCycleManager manager = SdkLifeCycleManager.getInstance(app);
        // Added after the first getInstance, so the test expects it to have no effect: each call
        // appears once in the result, not twice.
        SdkLifeCycleManager.addSdkHelperClazz(RecordingHelper.class.getName());
        assertTrue(manager == SdkLifeCycleManager.getInstance(app));

        manager.onCreate();
        manager.onResume();
        manager.onPause();
        manager.onStop();
        manager.onDestroy();
        assertEquals(Arrays.asList("create", "resume", "pause", "stop", "destroy"), calls);
    }

    @Test
    public void gamePadForwardsPadEventsToUnityWhileResumed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        resetSingletons();
        PadService service = new PadService();
        // Registers a service component whose intent filter has the command interface's action,
        // and makes Robolectric return the PadService as the bound binder; without these steps
        // bindService finds nothing.
        ComponentName component = new ComponentName("com.obvotor.pad.service", PadService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter("com.obvotor.pad.IPadCommand"));
        shadowOf(app).setComponentNameAndServiceForBindService(component, service);
        UnityPlayer.messages.clear();

        // Runs before the first getInstance, because names added later are not used, as the first
        // test shows.
        SdkLoader.OnLoad();
        SdkLifeCycleManager manager = SdkLifeCycleManager.getInstance(app);
        manager.onCreate();
        manager.onResume();
        // Service connections are delivered on the main looper; idling runs them, so the callback
        // is registered before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, service.callbacks.size());

        // The expected messages map an A press and release to key 1, a D-pad up press to 15 and a
        // back release to 9. The left-thumb press and the R2 pressure change (action -1) produce
        // no message.
        service.sendKey(KeyEvent.KEYCODE_BUTTON_A, 0, 0f);
        service.sendKey(KeyEvent.KEYCODE_BUTTON_A, 1, 0f);
        service.sendKey(KeyEvent.KEYCODE_DPAD_UP, 0, 0f);
        service.sendKey(KeyEvent.KEYCODE_BACK, 1, 0f);
        service.sendKey(KeyEvent.KEYCODE_BUTTON_THUMBL, 0, 0f);
        service.sendKey(KeyEvent.KEYCODE_BUTTON_R2, -1, 0.5f);
        // keyCode 200 becomes OnLeftThumbStick and 201 OnRightThumbStick, with x and y as JSON
        // floats, so -1f is written as -1.0.
        service.sendMotion(200, 0.5f, -1.0f);
        service.sendMotion(201, 0.25f, 0.0f);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<String>();
        for (String[] message : UnityPlayer.messages) {
            sent.add(message[0] + " " + message[1] + " " + message[2]);
        }
        assertEquals(Arrays.asList("Main OnKeyDown 1", "Main OnKeyUp 1", "Main OnKeyDown 15", "Main OnKeyUp 9",
                "Main OnLeftThumbStick {\"xAxis\":0.5,\"yAxis\":-1.0}",
                "Main OnRightThumbStick {\"xAxis\":0.25,\"yAxis\":0.0}"), sent);

        // Pausing is expected to unregister the callback, which the idle then lets reach the
        // service.
        manager.onPause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.callbacks.isEmpty());
        manager.onStop();
        manager.onDestroy();
    }

    @Test
    public void withoutAPadServiceTheGamePadUnbindsNothingAndCommandsGoNowhere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        resetSingletons();
        SdkLoader.OnLoad();
        SdkLifeCycleManager manager = SdkLifeCycleManager.getInstance(app);
        manager.onResume();
        manager.onPause();
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
        PadServiceBinder.getInstance(app).sendMessage(1);
    }
}
