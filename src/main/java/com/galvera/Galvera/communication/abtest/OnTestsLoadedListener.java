package com.galvera.Galvera.communication.abtest;

/**
 * A listener interface for registering to be notified when the tests have been loaded
 */
public interface OnTestsLoadedListener {
	/**
	 * Called after each successful load, once for each registration. Not called when loading gives
	 * up.
	 */
	void onTestsLoaded();
}
