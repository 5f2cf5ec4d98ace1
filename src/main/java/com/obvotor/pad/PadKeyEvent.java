/*
 * Immutable key event that can cross processes as a Parcelable: a key code, an action and a
 * pressure on top of the time and id kept by BaseEvent. writeToParcel writes BaseEvent's part and
 * then keyCode, action and pressure. The Parcel constructor reads them back in that same order, so
 * the two must change together.
 */
package com.obvotor.pad;

import android.os.Parcel;
import android.os.Parcelable;

public class PadKeyEvent
  extends BaseEvent
  implements Parcelable
{
  /**
   * IPadCallback.Stub rebuilds incoming key events through this public static field.
   */
  public static final Parcelable.Creator<PadKeyEvent> CREATOR = new KeyEventCreator();
  final int action;
  final int keyCode;
  final float pressure;
  
  public PadKeyEvent(long time, int id, int keyCode, int action, float pressure)
  {
    super(time, id);
    this.keyCode = keyCode;
    this.action = action;
    this.pressure = pressure;
  }
  
  /**
   * Reads fields in write order; any mismatch shifts every later value.
   */
  PadKeyEvent(Parcel parcel)
  {
    super(parcel);
    this.keyCode = parcel.readInt();
    this.action = parcel.readInt();
    this.pressure = parcel.readFloat();
  }
  
  public int describeContents()
  {
    // 0 means the flattened form holds no file descriptors.
    return 0;
  }
  
  public final int getAction()
  {
    return this.action;
  }
  
  public final int getKeyCode()
  {
    return this.keyCode;
  }
  
  public final float getPressure()
  {
    return this.pressure;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
    parcel.writeInt(this.keyCode);
    parcel.writeInt(this.action);
    parcel.writeFloat(this.pressure);
  }
  
  /**
   * createFromParcel and newArray only forward to createEvent and createEventArray.
   */
  static class KeyEventCreator
    implements Parcelable.Creator<PadKeyEvent>
  {
    public PadKeyEvent createEvent(Parcel parcel)
    {
      return new PadKeyEvent(parcel);
    }
    
    public PadKeyEvent[] createEventArray(int size)
    {
      return new PadKeyEvent[size];
    }
    
    @Override
    public PadKeyEvent createFromParcel(Parcel parcel)
    {
      return createEvent(parcel);
    }
    
    @Override
    public PadKeyEvent[] newArray(int size)
    {
      return createEventArray(size);
    }
  }
}
