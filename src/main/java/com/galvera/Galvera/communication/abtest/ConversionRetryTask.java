/*
 * Runnable posted after a failed conversion POST. It resends the conversion for the failed
 * callback's testId.
 */
package com.galvera.Galvera.communication.abtest;

import java.util.TimerTask;

final class ConversionRetryTask extends TimerTask {
	final ConversionCallback callback;

	ConversionRetryTask(ConversionCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		AbTests.sendConversion(callback.testId);
	}
}
