package com.obvotor.pad;

import android.os.Parcel;

/**
 * Fields shared by every pad event: when it happened and which pad sent it.
 */
public class BaseEvent
{
  final long time;
  final int id;
  
  public BaseEvent(long time, int id)
  {
    this.time = time;
    this.id = id;
  }
  
  /**
   * Reads the fields in the order writeToParcel writes them.
   */
  BaseEvent(Parcel parcel)
  {
    this.time = parcel.readLong();
    this.id = parcel.readInt();
  }
  
  /**
   * Time is written before id, and the Parcel constructor reads them in the same order and width;
   * any change must be made in both places.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeLong(this.time);
    parcel.writeInt(this.id);
  }
}
