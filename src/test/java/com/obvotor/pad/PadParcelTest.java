/*
 * Checks that pad events and pad commands survive the Binder proxy path, where each argument is
 * written to a Parcel and read back rather than passed by reference. A wrapping Binder forwards
 * every transaction to the real stub, so asInterface sees no local interface and returns a proxy.
 * Events sent through the callback proxy are collected in order and compared field by field.
 * Commands then go through the service's proxy, and the test reads the service's public lists
 * directly.
 */
package com.obvotor.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.obvotor.pad.service.PadService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PadParcelTest {

    /** A binder in "another process": asInterface finds no local object and hands out a Proxy. */
    private static IBinder remote(final Binder target) {
        // The anonymous Binder never attaches an interface, so asInterface finds no local object
        // and builds a proxy. onTransact hands the same parcels to target.transact, which runs the
        // stub's own unmarshalling code.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return target.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void eventsAndCommandsCrossBinderInParcelForm() throws Exception {
        // The list keeps the order in which the callbacks ran, so indexes 0 to 3 below match the
        // four sends.
        final List<BaseEvent> received = new ArrayList<BaseEvent>();
        IPadCallback.Stub callback = new IPadCallback.Stub() {
            public void onKeyEvent(PadKeyEvent event) { received.add(event); }
            public void onMotionEvent(PadMotionEvent event) { received.add(event); }
            public void onStateEvent(PadStateEvent event) { received.add(event); }
        };
        IPadCallback proxy = IPadCallback.Stub.asInterface(remote(callback));
        // If asInterface had returned the stub itself, the events would pass as the same objects
        // and no Parcel code would run.
        assertNotSame(callback, proxy);

        proxy.onKeyEvent(new PadKeyEvent(123L, 7, 96, 1, 0.5f));
        proxy.onMotionEvent(new PadMotionEvent(124L, 8, 200, 0.25f, -1f));
        proxy.onStateEvent(new PadStateEvent(125L, 9, 2, 3));
        // A null event must cross as well; the test expects it to arrive as null at index 3, not
        // as an empty event or an exception.
        proxy.onKeyEvent(null);

        PadKeyEvent key = (PadKeyEvent) received.get(0);
        // Comparing lists of boxed values checks all five fields in one assertion; 123L stays a
        // Long and 0.5f a Float, so a field read back with another type fails equals.
        assertEquals(Arrays.asList(123L, 7, 96, 1, 0.5f), Arrays.<Object>asList(key.time, key.id, key.getKeyCode(), key.getAction(), key.getPressure()));
        PadMotionEvent motion = (PadMotionEvent) received.get(1);
        assertEquals(Arrays.asList(124L, 8, 200, 0.25f, -1f), Arrays.<Object>asList(motion.time, motion.id, motion.getKeyCode(), motion.getX(), motion.getY()));
        PadStateEvent state = (PadStateEvent) received.get(2);
        assertEquals(Arrays.asList(125L, 9, 2, 3), Arrays.<Object>asList(state.time, state.id, state.getState(), state.getAction()));
        assertNull(received.get(3));

        PadService service = new PadService();
        IPadCommand command = IPadCommand.Stub.asInterface(remote(service));
        // The stub crosses as a binder. Because it lives in this process, the test expects the
        // service to receive that same object, which assertSame checks below.
        command.registerCallback(callback, "com.solmetro.world2.gplay");
        command.execCommand(5);
        assertSame(callback, service.callbacks.get(0));
        assertEquals(Arrays.asList(5), service.commands);
        command.unRegisterCallback(callback, "com.solmetro.world2.gplay");
        // Unregistering with the same object removes it, because the service looks it up in its
        // list.
        assertEquals(0, service.callbacks.size());
    }
}
