package com.galvera.Galvera.communication.prefetch;

import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a downloaded stream into the owner's cache file on a background thread.
 */
final class SaveStreamTask extends AsyncTask<Void, Void, Void> {

    final PrefetchResource owner;
	private InputStream stream;

	public SaveStreamTask(PrefetchResource owner, InputStream stream) {
		this.owner = owner;
		this.stream = stream;
	}

	private Void saveStream() {
		int count;
		FileOutputStream output = null;

		String message = "Prefetch data received for " + this.owner.name + " saving to " + this.owner.getFile().getAbsolutePath();

		try {
			output = new FileOutputStream(this.owner.getFile());
			byte[] data =  new byte[1024];

			// Copies 1024-byte chunks until end of stream.
			while((count = this.stream.read(data)) != -1){
				output.write(data, 0, count);
			}

			// The resource is marked loaded and notified only after the full copy; after an
			// IOException loading stays set, so the partial file is never served, and the
			// listeners get the error.
			this.owner.loading = false;
			this.owner.notifyLoaded();
		}
		catch (IOException e) {
			this.owner.onError(e);
		}
		finally {
			// Both streams are closed whether or not the copy succeeded.
			if (this.stream != null) {
				try {
					this.stream.close();
				}
				catch (IOException e) {
					;
				}
			}

			if (output != null) {
				try {
					output.close();
				}
				catch (IOException e) {
					;
				}
			}

		}

		return null;
	}


	@Override
    protected Void doInBackground(Void[] params) {
		return saveStream();
    }

}
