/*
 * Immutable stick motion event that crosses processes as a Parcelable: a key code plus x and y on
 * top of BaseEvent's time and id. writeToParcel appends keyCode, x and y after BaseEvent's fields,
 * and the Parcel constructor reads them back in that order. PadServiceBinder routes it by keyCode
 * to a left or right stick handler.
 */
package com.obvotor.pad;

import android.os.Parcel;
import android.os.Parcelable;

public class PadMotionEvent
  extends BaseEvent
  implements Parcelable
{
  /**
   * IPadCallback.Stub rebuilds incoming motion events through this field.
   */
  public static final Parcelable.Creator<PadMotionEvent> CREATOR = new MotionEventCreator();
  final int keyCode;
  final float x;
  final float y;
  
  public PadMotionEvent(long time, int id, int keyCode, float x, float y)
  {
    super(time, id);
    this.keyCode = keyCode;
    this.x = x;
    this.y = y;
  }
  
  /**
   * Must read in exactly the order writeToParcel writes: base fields, keyCode, x, y.
   */
  PadMotionEvent(Parcel parcel)
  {
    super(parcel);
    this.keyCode = parcel.readInt();
    this.x = parcel.readFloat();
    this.y = parcel.readFloat();
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public final int getKeyCode()
  {
    return this.keyCode;
  }
  
  public final float getX()
  {
    return this.x;
  }
  
  public final float getY()
  {
    return this.y;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
    parcel.writeInt(this.keyCode);
    parcel.writeFloat(this.x);
    parcel.writeFloat(this.y);
  }
  
  /**
   * Both creator methods forward to createEvent and createEventArray.
   */
  static class MotionEventCreator
    implements Parcelable.Creator<PadMotionEvent>
  {
    public PadMotionEvent createEvent(Parcel parcel)
    {
      return new PadMotionEvent(parcel);
    }
    
    public PadMotionEvent[] createEventArray(int size)
    {
      return new PadMotionEvent[size];
    }
    
    @Override
    public PadMotionEvent createFromParcel(Parcel parcel)
    {
      return createEvent(parcel);
    }
    
    @Override
    public PadMotionEvent[] newArray(int size)
    {
      return createEventArray(size);
    }
  }
}
