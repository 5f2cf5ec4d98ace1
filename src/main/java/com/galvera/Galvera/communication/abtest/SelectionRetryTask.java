/*
 * Runnable posted after a failed selection POST. It resends the testId and alternative held by the
 * failed callback.
 */
package com.galvera.Galvera.communication.abtest;

import java.util.TimerTask;

final class SelectionRetryTask extends TimerTask {
	final SelectionCallback callback;

	SelectionRetryTask(SelectionCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		AbTests.postSelection(callback.testId, callback.alternative);
	}
}
