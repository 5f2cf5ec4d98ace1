package com.galvera.Galvera.communication.abtest;

import com.galvera.Galvera.communication.request.JsonCallback;

import java.util.Timer;

/**
 * Every failed conversion POST schedules a resend 5 seconds later. Success and progress are
 * ignored.
 */
final class ConversionCallback implements JsonCallback {
	final String testId;

	ConversionCallback(String testId) {
		this.testId = testId;
	}

	@Override
	public final void onProgress(long bytes) {
	}

	@Override
	public final void onError(Exception e) {
		// resend after 5 seconds
		Timer timer = new Timer();
		ConversionRetryTask task = new ConversionRetryTask(this);
		timer.schedule(task, 5000);
	}

	@Override
	public final void onSuccess(Object response) {
	}
}
