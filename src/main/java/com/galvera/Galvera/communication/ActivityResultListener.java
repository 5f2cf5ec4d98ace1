package com.galvera.Galvera.communication;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the result of a view started through ViewNavigator.startForResult.
 */
public interface ActivityResultListener {
	/**
	 * extras is null when the activity finished with no data Intent.
	 */
	void onResult(int resultCode, Intent data, Bundle extras);
}
