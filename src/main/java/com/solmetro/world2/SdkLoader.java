package com.solmetro.world2;

public class SdkLoader {

	/**
	 * Must run before SdkLifeCycleManager.getInstance, or this helper is never created.
	 */
	public static void OnLoad() {
		//load game pad sdk
		SdkLifeCycleManager.addSdkHelperClazz("net.lanralor.world2.gamepad.GamePad");
	}
}
