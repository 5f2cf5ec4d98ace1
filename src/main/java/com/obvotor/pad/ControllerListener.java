/*
 * Callback set for pad input: key presses and releases, analog key pressure, the two axes of each
 * stick, and pad state changes, each passed with its event object.
 */
package com.obvotor.pad;

/**
 * Receives the pad events that PadServiceBinder forwards.
 */
public interface ControllerListener
{
  void onKeyDown(int keyCode, PadKeyEvent event);
  
  void onKeyUp(int keyCode, PadKeyEvent event);
  
  void onKeyPressure(int keyCode, float pressure, PadKeyEvent event);
  
  void onLeftStick(float xAxis, float yAxis, PadMotionEvent event);
  
  void onRightStick(float xAxis, float yAxis, PadMotionEvent event);
  
  void onStateEvent(PadStateEvent state);
}
