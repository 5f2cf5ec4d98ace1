/*
 * Delayed retry of the tests GET. loadTests only sends a request because onError clears
 * loadingTests first.
 */
package com.galvera.Galvera.communication.abtest;

import java.util.TimerTask;

final class LoadTestsRetryTask extends TimerTask {
	final TestsLoadCallback loadListener;

	LoadTestsRetryTask(TestsLoadCallback listener) {
		loadListener = listener;
	}

	@Override
	public final void run() {
		AbTests.loadTests();
	}
}
