package com.obvotor.pad.service;

import android.os.RemoteException;

import com.obvotor.pad.IPadCallback;
import com.obvotor.pad.IPadCommand;
import com.obvotor.pad.PadKeyEvent;
import com.obvotor.pad.PadMotionEvent;
import com.obvotor.pad.PadStateEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pad service, another app on the device that is not part of this project. It
 * keeps the callbacks that clients register and sends them the events of a pad.
 */
public class PadService extends IPadCommand.Stub
{
  public final List<IPadCallback> callbacks = new ArrayList<IPadCallback>();
  public final List<Integer> commands = new ArrayList<Integer>();

  public void registerCallback(IPadCallback callback, String packageName)
  {
    if (callback != null && !callbacks.contains(callback)) {
      callbacks.add(callback);
    }
  }

  public void unRegisterCallback(IPadCallback callback, String packageName)
  {
    callbacks.remove(callback);
  }

  public void execCommand(int command)
  {
    commands.add(command);
  }

  /** action 0 is a press, 1 a release and -1 a pressure change. */
  public void sendKey(int keyCode, int action, float pressure) throws RemoteException
  {
    for (IPadCallback callback : new ArrayList<IPadCallback>(callbacks)) {
      callback.onKeyEvent(new PadKeyEvent(System.currentTimeMillis(), 0, keyCode, action, pressure));
    }
  }

  /** keyCode 200 is the left stick, 201 the right one. */
  public void sendMotion(int keyCode, float x, float y) throws RemoteException
  {
    for (IPadCallback callback : new ArrayList<IPadCallback>(callbacks)) {
      callback.onMotionEvent(new PadMotionEvent(System.currentTimeMillis(), 0, keyCode, x, y));
    }
  }

  public void sendState(int state, int action) throws RemoteException
  {
    for (IPadCallback callback : new ArrayList<IPadCallback>(callbacks)) {
      callback.onStateEvent(new PadStateEvent(System.currentTimeMillis(), 0, state, action));
    }
  }
}
