/*
 * Posted to a Handler by PrefetchResource.onSuccess, it starts a SaveStreamTask that copies the
 * downloaded stream into the resource's cache file in the background.
 */
package com.galvera.Galvera.communication.prefetch;

import java.io.InputStream;

final class DownloadRunnable implements Runnable {
	
	final PrefetchResource owner;
	final InputStream stream;
	
	DownloadRunnable(PrefetchResource owner, InputStream stream) {
		this.owner = owner;
		this.stream = stream;
	}

	@Override
	public final void run() {
		SaveStreamTask streamer = new SaveStreamTask(owner, this.stream);
		Void[] params = (Void[])(new Void[0]);
		streamer.execute(params);
	}

}
