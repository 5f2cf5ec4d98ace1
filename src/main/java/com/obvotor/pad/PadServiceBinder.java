/*
 * Connects an app to the pad service and turns the service's callbacks into calls on a
 * ControllerListener. One shared instance comes from getInstance. setListener binds the service
 * and stores the listener and handler, and once the connection is up the callback stub is
 * registered under the app's package name. Key and motion events arrive on a Binder thread, are
 * wrapped in runnables, and are either posted to the handler or run at once. The runnables then
 * route them by action or key code to the listener. removeListener unregisters and unbinds, and
 * sendMessage forwards an int command while a connection exists.
 */
package com.obvotor.pad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

public class PadServiceBinder
{
  /**
   * Created on the first getInstance call and shared afterwards.
   */
  static PadServiceBinder instance = null;
  /**
   * Without a handler, the runnable runs on the Binder thread that delivered the event, so the
   * listener must cope with that thread.
   */
  private IPadCallback.Stub callback = new IPadCallback.Stub()
  {
    public void onKeyEvent(PadKeyEvent event)
      throws RemoteException
    {
      PadServiceBinder.KeyEventRunnable runnable = new PadServiceBinder.KeyEventRunnable(event);
      if (PadServiceBinder.this.handler != null)
      {
        PadServiceBinder.this.handler.post(runnable);
        return;
      }
      runnable.run();
    }
    
    public void onMotionEvent(PadMotionEvent event)
      throws RemoteException
    {
      PadServiceBinder.MotionEventRunnable runnable = new PadServiceBinder.MotionEventRunnable(event);
      if (PadServiceBinder.this.handler != null)
      {
        PadServiceBinder.this.handler.post(runnable);
        return;
      }
      runnable.run();
    }
    
    public void onStateEvent(PadStateEvent event)
      throws RemoteException
    {}
  };
  private ServiceConnection connection = new ServiceConnection()
  {
    // The callback can only be registered here, once the service's binder is known; until then
    // command is null and sendMessage does nothing.
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
      Log.i("PadServiceBinder", "onServiceConnected");
      PadServiceBinder.this.command = IPadCommand.Stub.asInterface(binder);
      if (PadServiceBinder.this.command != null) {
        try
        {
          String packageName = PadServiceBinder.this.context.getPackageName();
          Log.e("PadServiceBinder", packageName);
          PadServiceBinder.this.command.registerCallback(PadServiceBinder.this.callback, packageName);
        }
        catch (RemoteException e)
        {
          Log.e("PadServiceBinder", "registerCallback fail: " + e.toString());
          e.printStackTrace();
        }
      }
    }
    
    public void onServiceDisconnected(ComponentName name)
    {
      Log.i("PadServiceBinder", "onServiceDisconnected");
      try
      {
        String packageName = PadServiceBinder.this.context.getPackageName();
        Log.e("PadServiceBinder", packageName);
        PadServiceBinder.this.command.unRegisterCallback(PadServiceBinder.this.callback, packageName);
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
      // With command null, later sendMessage and removeListener calls skip the remote service.
      PadServiceBinder.this.command = null;
    }
  };
  private IPadCommand command = null;
  private Context context;
  private Handler handler = null;
  private ControllerListener listener = null;
  private boolean bound = false;
  
  private PadServiceBinder(Context context)
  {
    // Keeping the application context means the shared instance does not hold on to an Activity
    // passed in by a caller.
    this.context = context.getApplicationContext();
  }
  
  private void bindPadService()
  {
    // The action is IPadCommand's class name, which getExplicitService resolves to a single
    // installed service. If none or several match, nothing is started or bound, bound stays false
    // and command stays null.
    Intent intent = new Intent(IPadCommand.class.getName());
    Intent explicitService = getExplicitService(this.context, intent);
    if (explicitService != null)
    {
      // Starting the service as well as binding it keeps it running after unbindService;
      // BIND_AUTO_CREATE creates it if it is not running.
      this.context.startService(explicitService);
      this.context.bindService(explicitService, this.connection, Context.BIND_AUTO_CREATE);
      this.bound = true;
    }
  }
  
  // Turns an implicit service intent into an explicit one when exactly one service matches.
  public static Intent getExplicitService(Context context, Intent intent)
  {
    // Example: one matching service gives an intent aimed at that package and class, while zero or
    // two matches give null.
    List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
    if ((services != null) && (services.size() == 1))
    {
      ResolveInfo info = services.get(0);
      ComponentName component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
      Intent explicitIntent = new Intent(intent);
      explicitIntent.setComponent(component);
      return explicitIntent;
    }
    return null;
  }
  
  public static PadServiceBinder getInstance(Context context)
  {
    // Only the first caller's context is used; later calls return the same instance whatever
    // context they pass.
    if (instance == null) {
      instance = new PadServiceBinder(context);
    }
    return instance;
  }
  
  public void removeListener()
  {
    // Does nothing when no listener is set, so a second call is harmless.
    if (this.listener != null)
    {
      // Handler and listener are cleared before the service is told. Events still arriving then
      // run inline and are dropped by the runnables.
      this.handler = null;
      this.listener = null;
      String packageName = this.context.getPackageName();
      Log.e("PadServiceBinder", packageName);
      try
      {
        if (this.command != null) {
          this.command.unRegisterCallback(this.callback, packageName);
        }
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
      // Only a connection that bindService was given can be unbound.
      if (this.bound)
      {
        this.context.unbindService(this.connection);
        this.bound = false;
      }
    }
  }
  
  public void sendMessage(int message)
  {
    try
    {
      // Before the service connects, or after it disconnects, there is nothing to send to.
      if (this.command != null) {
        this.command.execCommand(message);
      }
      return;
    }
    catch (RemoteException e)
    {
      Log.e("PadServiceBinder", "sendMessage fail: " + e.toString());
      e.printStackTrace();
    }
  }
  
  public void setListener(ControllerListener listener, Handler handler)
  {
    // The service is bound only when a different listener is given; passing the same listener
    // again, even with a new handler, changes nothing.
    if (this.listener != listener)
    {
      bindPadService();
      this.handler = handler;
      this.listener = listener;
    }
  }
  
  class KeyEventRunnable
    implements Runnable
  {
    final PadKeyEvent event;
    
    public KeyEventRunnable(PadKeyEvent event)
    {
      this.event = event;
    }
    
    public void run()
    {
      // The listener is read when the runnable runs, not when the event arrived. Events posted
      // before removeListener are therefore dropped. It is read once, since removeListener may
      // clear it on another thread meanwhile.
      ControllerListener listener = PadServiceBinder.this.listener;
      if (listener != null)
      {
        // Action 0 goes to onKeyDown, 1 to onKeyUp, and -1 to onKeyPressure with the event's
        // pressure; any other action is dropped.
        if (this.event.getAction() == 0)
        {
          listener.onKeyDown(this.event.getKeyCode(), this.event);
          return;
        }
        if (this.event.getAction() == 1)
        {
          listener.onKeyUp(this.event.getKeyCode(), this.event);
          return;
        }
        if (this.event.getAction() == -1) {
          listener.onKeyPressure(this.event.getKeyCode(), this.event.getPressure(), this.event);
        }
      }
    }
  }
  
  class MotionEventRunnable
    implements Runnable
  {
    final PadMotionEvent event;
    
    public MotionEventRunnable(PadMotionEvent event)
    {
      this.event = event;
    }
    
    public void run()
    {
      ControllerListener listener = PadServiceBinder.this.listener;
      if (listener != null)
      {
        // 200 and 201 are the key codes of the left and right sticks
        if (this.event.getKeyCode() == 200)
        {
          listener.onLeftStick(this.event.getX(), this.event.getY(), this.event);
          return;
        }
        // Motion events with any other key code are dropped.
        if (this.event.getKeyCode() == 201) {
          listener.onRightStick(this.event.getX(), this.event.getY(), this.event);
        }
      }
    }
  }
}
