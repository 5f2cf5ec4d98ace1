/*
 * Immutable state event that crosses processes as a Parcelable: a state and an action on top of
 * BaseEvent's time and id. writeToParcel appends state, then action, after BaseEvent's fields, and
 * the Parcel constructor reads them in that same order.
 */
package com.obvotor.pad;

import android.os.Parcel;
import android.os.Parcelable;

public class PadStateEvent
  extends BaseEvent
  implements Parcelable
{
  /**
   * IPadCallback.Stub builds incoming state events through this field.
   */
  public static final Parcelable.Creator<PadStateEvent> CREATOR = new StateEventCreator();
  final int action;
  final int state;
  
  public PadStateEvent(long time, int id, int state, int action)
  {
    super(time, id);
    this.state = state;
    this.action = action;
  }
  
  /**
   * Reads state before action, matching writeToParcel; swapping either side swaps the two values.
   */
  PadStateEvent(Parcel parcel)
  {
    super(parcel);
    this.state = parcel.readInt();
    this.action = parcel.readInt();
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public final int getAction()
  {
    return this.action;
  }
  
  public final int getState()
  {
    return this.state;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
    parcel.writeInt(this.state);
    parcel.writeInt(this.action);
  }
  
  /**
   * Both creator methods forward to createEvent and createEventArray.
   */
  static class StateEventCreator
    implements Parcelable.Creator<PadStateEvent>
  {
    public PadStateEvent createEvent(Parcel parcel)
    {
      return new PadStateEvent(parcel);
    }
    
    public PadStateEvent[] createEventArray(int size)
    {
      return new PadStateEvent[size];
    }
    
    @Override
    public PadStateEvent createFromParcel(Parcel parcel)
    {
      return createEvent(parcel);
    }
    
    @Override
    public PadStateEvent[] newArray(int size)
    {
      return createEventArray(size);
    }
  }
}
