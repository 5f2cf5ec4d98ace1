/*
 * Forwards all writes to out and keeps a running total of bytes written. It passes that total to
 * the listener's onProgress once enough new bytes have built up.
 */
package com.galvera.Galvera.communication.request;

import java.io.IOException;
import java.io.OutputStream;

final class ProgressOutputStream extends OutputStream {
	final ProgressHttpEntity owner;
	private OutputStream out;
	private JsonArrayCallback listener;
	private long lastReported;
	private long bytesWritten;

	public ProgressOutputStream(ProgressHttpEntity owner, OutputStream out, JsonArrayCallback listener) {
		this.owner = owner;
		this.out = out;
		this.listener = listener;
	}

	// report progress at most every 1000 bytes
	private void reportProgress() {
		// The gap must exceed 1000. Writes of 600 and 600 report 1200 after the second write.
		// Bytes written after the last report are never reported, not even on close.
		if (listener != null && bytesWritten - lastReported > 1000L) {
			lastReported = bytesWritten;
			listener.onProgress(bytesWritten);
		}
	}

	@Override
	public final void close() throws IOException {
		out.close();
	}

	@Override
	public final void flush() throws IOException {
		out.flush();
	}

	@Override
	public final void write(int oneByte) throws IOException {
		out.write(oneByte);
		bytesWritten += 1L;
		reportProgress();
	}

	@Override
	public final void write(byte[] buffer) throws IOException {
		out.write(buffer);
		bytesWritten += (long)buffer.length;
		reportProgress();
	}

	@Override
	public final void write(byte[] buffer, int offset, int count)
			throws IOException {
		out.write(buffer, offset, count);
		// Adds count rather than buffer.length, because only that slice is written.
		bytesWritten += (long)count;
		reportProgress();
	}
}
