/*
 * Handles the reply to a conversion POST. Success and progress are ignored, and any error
 * schedules a ConversionRetryTask for the same testId 5000 ms later.
 */
package com.galvera.Galvera.communication.abtest;

import com.galvera.Galvera.communication.request.JsonCallback;
import com.galvera.Galvera.config.ConfigStrings;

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
		ConversionRetryTask task = new ConversionRetryTask(this);
		ConfigStrings.getHandler().postDelayed(task, 5000);
	}

	@Override
	public final void onSuccess(Object response) {
	}
}
