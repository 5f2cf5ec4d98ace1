/*
 * Carries three kinds of pad event notification from one process to another over Binder. A caller
 * gets an IPadCallback from asInterface. When the binder lives in the same process, that is the
 * object itself. Otherwise it is a Proxy that writes the interface token, a presence flag and the
 * event into a Parcel, then sends it with a transaction code. On the receiving side,
 * Stub.onTransact checks the token, rebuilds the event through its CREATOR and calls the matching
 * abstract method. Codes 1, 2 and 3 (key, motion, state) must stay the same in Proxy and Stub.
 */
package com.obvotor.pad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IPadCallback
  extends IInterface
{
  public abstract void onKeyEvent(PadKeyEvent event)
    throws RemoteException;
  
  public abstract void onMotionEvent(PadMotionEvent event)
    throws RemoteException;
  
  public abstract void onStateEvent(PadStateEvent event)
    throws RemoteException;
  
  /**
   * Implementations extend this and supply the three handlers; as a Binder, it is the object
   * handed to the other process.
   */
  public static abstract class Stub
    extends Binder
    implements IPadCallback
  {
    public Stub()
    {
      // Registering the descriptor lets queryLocalInterface on this binder return the object
      // itself, so asInterface skips the Proxy for callers in the same process.
      attachInterface(this, "com.obvotor.pad.IPadCallback");
    }
    
    /**
     * Returns null for a null binder, so callers must check the result.
     */
    public static IPadCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.obvotor.pad.IPadCallback");
      if ((localInterface != null) && ((localInterface instanceof IPadCallback)))
      {
        return (IPadCallback)localInterface;
      }
      return new Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Returns true for the codes handled here and leaves any other code to Binder's own handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      // Answers with the descriptor.
      case INTERFACE_TRANSACTION: 
        reply.writeString("com.obvotor.pad.IPadCallback");
        return true;
      case 1: 
        // Throws SecurityException if the caller's token does not match this descriptor, so a
        // transaction meant for another interface is rejected before any data is read.
        data.enforceInterface("com.obvotor.pad.IPadCallback");
        PadKeyEvent keyEvent;
        // The sender writes 1 before a non-null event and 0 for null, so a null event reaches
        // onKeyEvent as null.
        if (data.readInt() != 0) {
          keyEvent = PadKeyEvent.CREATOR.createFromParcel(data);
        } else {
          keyEvent = null;
        }
        onKeyEvent(keyEvent);
        // An empty exception header in the reply lets the Proxy's readException return normally.
        reply.writeNoException();
        return true;
      case 2: 
        data.enforceInterface("com.obvotor.pad.IPadCallback");
        PadMotionEvent motionEvent;
        if (data.readInt() != 0) {
          motionEvent = PadMotionEvent.CREATOR.createFromParcel(data);
        } else {
          motionEvent = null;
        }
        onMotionEvent(motionEvent);
        reply.writeNoException();
        return true;
      case 3: 
        data.enforceInterface("com.obvotor.pad.IPadCallback");
        PadStateEvent stateEvent;
        if (data.readInt() != 0) {
          stateEvent = PadStateEvent.CREATOR.createFromParcel(data);
        } else {
          stateEvent = null;
        }
        onStateEvent(stateEvent);
        reply.writeNoException();
        return true;
      }
    }
    
    private static class Proxy
      implements IPadCallback
    {
      private IBinder remote;
      
      Proxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      public String getInterfaceDescriptor()
      {
        return "com.obvotor.pad.IPadCallback";
      }
      
      public void onKeyEvent(PadKeyEvent event)
        throws RemoteException
      {
        // Parcels come from a pool and are returned in the finally block, even when transact or
        // readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.obvotor.pad.IPadCallback");
          if (event != null)
          {
            data.writeInt(1);
            event.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 1 must match case 1 in onTransact; flags 0 make this a blocking call that returns
          // after the receiver's onTransact has finished.
          this.remote.transact(1, data, reply, 0);
          // Rethrows, as a local exception, an exception that the receiving side wrote into the
          // reply.
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void onMotionEvent(PadMotionEvent event)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.obvotor.pad.IPadCallback");
          if (event != null)
          {
            data.writeInt(1);
            event.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 2 pairs with case 2 in onTransact, which rebuilds a PadMotionEvent.
          this.remote.transact(2, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void onStateEvent(PadStateEvent event)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.obvotor.pad.IPadCallback");
          if (event != null)
          {
            data.writeInt(1);
            event.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 3 pairs with case 3 in onTransact, which rebuilds a PadStateEvent.
          this.remote.transact(3, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
