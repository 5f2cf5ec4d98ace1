/*
 * Bridges a gamepad controller service to a Unity scene. While the host is resumed, this object is
 * registered as the service's listener, and each supported button press or release is turned into
 * a numeric string code sent to the "OnKeyDown" or "OnKeyUp" method of the Unity object "Main".
 * Stick motion goes to "OnLeftThumbStick" or "OnRightThumbStick" as a small JSON text holding both
 * axis values. The lifecycle hooks set the order: onCreate looks up the Bluetooth adapter,
 * onResume attaches the listener, and onPause detaches it so no input reaches Unity while paused.
 */
package net.lanralor.world2.gamepad;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.solmetro.world2.ISdkLifeCycleHelper;
import com.obvotor.pad.ControllerListener;
import com.obvotor.pad.PadKeyEvent;
import com.obvotor.pad.PadMotionEvent;
import com.obvotor.pad.PadServiceBinder;
import com.obvotor.pad.PadStateEvent;
import com.unity3d.player.UnityPlayer;

public class GamePad implements ISdkLifeCycleHelper, ControllerListener
{
	private static final String TAG = GamePad.class.getSimpleName();

	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Message codes sent to Unity, "1" through "18"; the receiving script must map the same
	 * numbers, so changing one here changes what the scene sees.
	 */
	String ButtonA = "1";
	String ButtonB = "2";
	String ButtonX = "3";
	String ButtonY = "4";
	String LeftShoulder = "5";
	String RightShoulder = "6";
	String LeftTrigger = "7";
	String RightTrigger = "8";
	String ButtonBack = "9";
	String ButtonStart = "10";
	String ButtonLeftThumb = "11";
	String ButtonRightThumb = "12";
	String DpadLeft = "13";
	String DpadRight = "14";
	String DpadUp = "15";
	String DpadDown = "16";
	String LeftThumbStick = "17";
	String RightThumbStick = "18";

	@Override
	public void onCreate(Context context)
	{
		Log.i(TAG,"GamePad onCreate(Context"+context+")");
		// getDefaultAdapter returns null on a device without Bluetooth; in that case a long toast
		// is shown and setup simply continues.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter == null){
			Toast.makeText(context,"无蓝牙连接", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Nothing is released here; the listener is already removed in onPause.
	 */
	@Override
	public void onDestroy(Context context) 
	{		
	}

	@Override
	public void onKeyDown(int keyCode, PadKeyEvent event)
	{
		// Only the keys listed below are forwarded and every other code is ignored; the mapping
		// mirrors onKeyUp, so a change must be made in both, e.g. KEYCODE_BUTTON_L2 sends "7" on
		// press and on release.
		switch (keyCode)
        {
        case KeyEvent.KEYCODE_BUTTON_A: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyDown", ButtonA);
            break;
        
        case KeyEvent.KEYCODE_BUTTON_B:
            UnityPlayer.UnitySendMessage("Main", "OnKeyDown", ButtonB);
            break;
        
        case KeyEvent.KEYCODE_BUTTON_X:
            UnityPlayer.UnitySendMessage("Main", "OnKeyDown", ButtonX);
            break;
        
        case KeyEvent.KEYCODE_BUTTON_Y: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyDown", ButtonY);
            break;
        
        case KeyEvent.KEYCODE_BUTTON_START: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyDown", ButtonStart);
            break;
        
        case KeyEvent.KEYCODE_DPAD_LEFT: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyDown", DpadLeft);
            break;
        
        case KeyEvent.KEYCODE_DPAD_RIGHT: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyDown", DpadRight);
            break;
        
        case KeyEvent.KEYCODE_DPAD_UP: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyDown", DpadUp);
            break;
        
        case KeyEvent.KEYCODE_DPAD_DOWN: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyDown", DpadDown);
            break;
        
        case KeyEvent.KEYCODE_BUTTON_L1: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyDown", LeftShoulder);
            break;
        
        case KeyEvent.KEYCODE_BUTTON_R1: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyDown", RightShoulder);
            break;
            
        case KeyEvent.KEYCODE_BUTTON_L2: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyDown", LeftTrigger);
            break;
    
        case KeyEvent.KEYCODE_BUTTON_R2: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyDown", RightTrigger);
            break;
        
        // The system Back key, not a gamepad button code, is what produces code "9".
        case KeyEvent.KEYCODE_BACK: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyDown", ButtonBack);
            break;
        
        default:
            //DO NOTHING
            break;
        }
	
	}

	/**
	 * The switch has no cases, so analog pressure is dropped and triggers reach Unity only as the
	 * press and release codes "7" and "8".
	 */
	public void onKeyPressure(int keyCode, float pressure, PadKeyEvent event)
	{
		// Trigger pressure is not forwarded
		switch (keyCode)
        {
        default:
            break;
        }
	}

	public void onKeyUp(int keyCode, PadKeyEvent event)
	{
		
		// Same key-to-code table as onKeyDown, sent to "OnKeyUp" so the scene can pair each
		// release with its press.
		switch (keyCode)
        {
        
        case KeyEvent.KEYCODE_BUTTON_A: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyUp", ButtonA);
            break;
        
        case KeyEvent.KEYCODE_BUTTON_B:
            UnityPlayer.UnitySendMessage("Main", "OnKeyUp", ButtonB);
            break;
        
        case KeyEvent.KEYCODE_BUTTON_X:
            UnityPlayer.UnitySendMessage("Main", "OnKeyUp", ButtonX);
            break;
        
        case KeyEvent.KEYCODE_BUTTON_Y: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyUp", ButtonY);
            break;
        
        case KeyEvent.KEYCODE_BUTTON_START: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyUp", ButtonStart);
            break;
        
        case KeyEvent.KEYCODE_DPAD_LEFT: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyUp", DpadLeft);
            break;
        
        case KeyEvent.KEYCODE_DPAD_RIGHT: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyUp", DpadRight);
            break;
        
        case KeyEvent.KEYCODE_DPAD_UP: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyUp", DpadUp);
            break;
        
        case KeyEvent.KEYCODE_DPAD_DOWN: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyUp", DpadDown);
            break;
        
        case KeyEvent.KEYCODE_BUTTON_L1: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyUp", LeftShoulder);
            break;
        
        case KeyEvent.KEYCODE_BUTTON_R1: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyUp", RightShoulder);
            break;
            
        case KeyEvent.KEYCODE_BUTTON_L2: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyUp", LeftTrigger);
            break;
    
        case KeyEvent.KEYCODE_BUTTON_R2: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyUp", RightTrigger);
            break;
        
        case KeyEvent.KEYCODE_BACK: 
            UnityPlayer.UnitySendMessage("Main", "OnKeyUp", ButtonBack);
            break;
        default:
            //DO NOTHING
            break;
		}
	
	}

	public void onLeftStick(float xAxis, float yAxis, PadMotionEvent event)
	{
		// Float concatenation uses Float.toString, so xAxis 0.5 and yAxis -1.0 produce
		// {"xAxis":0.5,"yAxis":-1.0}.
		UnityPlayer.UnitySendMessage("Main", "OnLeftThumbStick", "{\"xAxis\":"+xAxis+",\"yAxis\":"+yAxis+"}");
	}

	/**
	 * Controller state events are received but not forwarded.
	 */
	@Override
	public void onStateEvent(PadStateEvent state)
	{
		
		
	}
	
	@Override
	public void onPause(Context context)
	{
		Log.i(TAG,"GamePad onPause(Context"+context+")");
	    try
	    {
	        // Any exception from removal is swallowed without logging, so onPause always returns
	        // normally.
	        PadServiceBinder.getInstance(context).removeListener();
	    }
	    catch(Exception e)
	    {	
	    	
	    }
	}
	
	@Override
	public void onResume(Context context)
	{
		Log.i(TAG,"GamePad onResume(Context"+context+")");
		try
		{
			// new Handler() binds to the Looper of the thread calling onResume; if that thread has
			// none, the constructor throws and the catch below only prints the trace, leaving no
			// listener set.
			PadServiceBinder.getInstance(context).setListener(this, new Handler());
		}
		catch(Exception e)
		{
            e.printStackTrace();
		}
	}
	
	@Override
	public void onRightStick(float xAxis, float yAxis, PadMotionEvent event) 
	{
		// Same JSON layout as the left stick, sent to a separate Unity method.
		UnityPlayer.UnitySendMessage("Main", "OnRightThumbStick", "{\"xAxis\":"+xAxis+",\"yAxis\":"+yAxis+"}");
	}
	
	 /**
	  * Nothing happens on stop; detaching already took place in onPause.
	  */
	 @Override
	 public void onStop(Context context)
	 {
		 
	 }

}
