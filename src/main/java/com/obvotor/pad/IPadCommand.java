/*
 * Lets a client in another process send commands to a pad service and register or drop a callback
 * that receives pad events. The Proxy packs each call into a Parcel after the interface token and
 * sends it with code 1 for registerCallback, 2 for unRegisterCallback or 3 for execCommand.
 * Stub.onTransact reads the same fields in the same order and calls the abstract method. A
 * callback travels as a strong binder and comes back through IPadCallback.Stub.asInterface. The
 * service side therefore gets a Proxy that can call into the client process.
 */
package com.obvotor.pad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IPadCommand
  extends IInterface
{
  public abstract void execCommand(int command)
    throws RemoteException;
  
  public abstract void registerCallback(IPadCallback callback, String packageName)
    throws RemoteException;
  
  public abstract void unRegisterCallback(IPadCallback callback, String packageName)
    throws RemoteException;
  
  /**
   * The service side extends this and implements the three commands.
   */
  public static abstract class Stub
    extends Binder
    implements IPadCommand
  {
    public Stub()
    {
      attachInterface(this, "com.obvotor.pad.IPadCommand");
    }
    
    /**
     * A null binder yields null; a binder from this process is returned as is, and any other
     * binder is wrapped in a Proxy.
     */
    public static IPadCommand asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.obvotor.pad.IPadCommand");
      if ((localInterface != null) && ((localInterface instanceof IPadCommand)))
      {
        return (IPadCommand)localInterface;
      }
      return new Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      // Answers with the descriptor.
      case INTERFACE_TRANSACTION: 
        reply.writeString("com.obvotor.pad.IPadCommand");
        return true;
      case 1: 
        data.enforceInterface("com.obvotor.pad.IPadCommand");
        // Arguments are read in the order the Proxy wrote them: binder first, then package name. A
        // null binder becomes a null callback, since asInterface returns null for it.
        registerCallback(IPadCallback.Stub.asInterface(data.readStrongBinder()), data.readString());
        reply.writeNoException();
        return true;
      case 2: 
        data.enforceInterface("com.obvotor.pad.IPadCommand");
        unRegisterCallback(IPadCallback.Stub.asInterface(data.readStrongBinder()), data.readString());
        reply.writeNoException();
        return true;
      case 3: 
        data.enforceInterface("com.obvotor.pad.IPadCommand");
        // The int is passed on unchanged; its meaning is left to the implementation.
        execCommand(data.readInt());
        reply.writeNoException();
        return true;
      }
    }
    
    private static class Proxy
      implements IPadCommand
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
      
      public void execCommand(int command)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The receiving side checks this token with enforceInterface before it reads the int.
          data.writeInterfaceToken("com.obvotor.pad.IPadCommand");
          data.writeInt(command);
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
      
      public String getInterfaceDescriptor()
      {
        return "com.obvotor.pad.IPadCommand";
      }
      
      public void registerCallback(IPadCallback callback, String packageName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.obvotor.pad.IPadCommand");
          // A null callback is sent as a null binder instead of failing here.
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          data.writeString(packageName);
          // Blocks until the service has run registerCallback and written its reply.
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void unRegisterCallback(IPadCallback callback, String packageName)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.obvotor.pad.IPadCommand");
          IBinder binder = null;
          if (callback != null) {
            binder = callback.asBinder();
          }
          data.writeStrongBinder(binder);
          data.writeString(packageName);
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
    }
  }
}
