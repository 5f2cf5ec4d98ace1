/*
 * Native activity hosting a UnityPlayer view: onCreate checks the signing signature, builds the
 * player, hands the context to W2DeviceImpl and starts SDK helpers through SdkLifeCycleManager.
 * Input events are injected into the player, and pause, resume and destroy notify the helpers
 * before the player.
 */
package com.solmetro.world2;

import android.annotation.SuppressLint;
import android.app.NativeActivity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class World2MainActivity extends NativeActivity {
	protected UnityPlayer mUnityPlayer;
	private SdkLifeCycleManager sdkManager;


	/**
	 * Compares the hash of the first signing signature with a fixed value and kills this process
	 * on a mismatch; should the kill return, the division by zero throws, and any throwable is
	 * rethrown unchecked through sneakyThrow.
	 */
	private void verifySignature() {
		int i = 1961694519;
		try {
			// get signature and check they are the same

			Signature[] signatures = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (signatures[0].hashCode() != i) {
				// kill the current process if signature check fails
				Process.killProcess(Process.myPid());
				@SuppressWarnings({ "unused", "divzero" })
				int j = 0 / 0;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Only ACTION_MULTIPLE events go straight to the player; the rest take the default path, which
	 * reaches onKeyDown and onKeyUp.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE){
			return mUnityPlayer.injectEvent(event);
		}else{
			return super.dispatchKeyEvent(event);

		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@SuppressLint({ "NewApi", "InlinedApi" })
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
        verifySignature();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Stops NativeActivity from claiming the window surface so the player can render into it.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);

		mUnityPlayer = new UnityPlayer(this);
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(mUnityPlayer);
		W2DeviceImpl.init(this);

		//load sdk
		SdkLoader.OnLoad();
		sdkManager = SdkLifeCycleManager.getInstance(this);
		sdkManager.onCreate();
		
		mUnityPlayer.requestFocus();
	}

	protected void onDestroy() {
		super.onDestroy();
		
		//sdk on destroy event
		sdkManager.onDestroy();
		mUnityPlayer.quit();
	}

	public boolean onGenericMotionEvent(MotionEvent event) {
		return this.mUnityPlayer.injectEvent(event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return this.mUnityPlayer.injectEvent(event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return this.mUnityPlayer.injectEvent(event);
	}

	protected void onPause() {
		super.onPause();
		
		//sdk on pause event
		sdkManager.onPause();
		mUnityPlayer.pause();
	}

	protected void onResume() {
		super.onResume();
		
		//sdk on resume event
		sdkManager.onResume();
		mUnityPlayer.resume();
	}
	
	protected void onStop() {
		super.onStop();
		
		// The player itself gets no stop call here.
		sdkManager.onStop();
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
