/*
 * Fans activity lifecycle events out to helper objects built by reflection from registered class
 * names. Names go into a static list through addSdkHelperClazz; the first getInstance call
 * instantiates each one, and each on* method then forwards to every helper with the most recently
 * supplied context.
 */
package com.solmetro.world2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SdkLifeCycleManager {
	private static SdkLifeCycleManager sInstance;
	private static Context sContext;
	/**
	 * Class names must be added here before the first getInstance call; names added later are
	 * never instantiated.
	 */
	private static List<String> clazzNameList = new ArrayList<String>();
	private List<ISdkLifeCycleHelper> sdkHelperList = new ArrayList<ISdkLifeCycleHelper>();

	/**
	 * A name that fails to load, construct or cast is printed and skipped, so there may be fewer
	 * helpers than names.
	 */
	private SdkLifeCycleManager(Context context) {
		sContext = context;

		for (String name : SdkLifeCycleManager.clazzNameList) {
			try {
				sdkHelperList.add((ISdkLifeCycleHelper) Class.forName(name).newInstance());
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void addSdkHelperClazz(String clazzName) {
		clazzNameList.add(clazzName);
	}

	/**
	 * The helpers are built on the first call; each call makes its context the one that they get,
	 * so an activity created again replaces the destroyed one.
	 */
	public static SdkLifeCycleManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SdkLifeCycleManager(context);
		}
		sContext = context;

		return sInstance;
	}

	/**
	 * Helpers are called in registration order.
	 */
	public void onCreate() {
		for (ISdkLifeCycleHelper sdkHelper : sdkHelperList) {
			sdkHelper.onCreate(sContext);
		}
	}

	public void onDestroy() {
		for (ISdkLifeCycleHelper sdkHelper : sdkHelperList) {
			sdkHelper.onDestroy(sContext);
		}
	}

	public void onPause() {
		for (ISdkLifeCycleHelper sdkHelper : sdkHelperList) {
			sdkHelper.onPause(sContext);
		}
	}

	public void onResume() {
		for (ISdkLifeCycleHelper sdkHelper : sdkHelperList) {
			sdkHelper.onResume(sContext);
		}
	}

	public void onStop() {
		for (ISdkLifeCycleHelper sdkHelper : sdkHelperList) {
			sdkHelper.onStop(sContext);
		}
	}
}
