/*
 * Handles the reply to a selection POST. Success and progress are ignored, and an error reposts
 * the same testId and alternative through a SelectionRetryTask.
 */
package com.galvera.Galvera.communication.abtest;

import com.galvera.Galvera.communication.request.JsonCallback;
import com.galvera.Galvera.config.ConfigStrings;

final class SelectionCallback implements JsonCallback {
	final String testId;
	final String alternative;

	SelectionCallback(String testId, String alternative) {
		this.testId = testId;
		this.alternative = alternative;
	}

	@Override
	public final void onProgress(long bytes) {
	}

	@Override
	public final void onError(Exception e) {
		// resend after 5 seconds
		SelectionRetryTask task = new SelectionRetryTask(this);
		// Each retry goes through postSelection, which builds a fresh SelectionCallback, so a
		// retry that fails schedules another one 5 s later.
		ConfigStrings.getHandler().postDelayed(task, 5000);
	}

	@Override
	public final void onSuccess(Object response) {
	}
}
