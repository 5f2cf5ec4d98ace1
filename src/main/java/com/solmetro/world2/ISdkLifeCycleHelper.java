/*
 * Callbacks that a loaded SDK helper receives, each with a context, for lifecycle events.
 */
package com.solmetro.world2;

import android.content.Context;

public interface ISdkLifeCycleHelper {

	void onCreate(Context context);

	void onDestroy(Context context);

	void onPause(Context context);

	void onResume(Context context);
	
	void onStop(Context context);
}
