/*
 * Wraps a request entity so that writing its body reports upload progress. Every method delegates
 * to the wrapped entity; only writeTo differs, routing output through a ProgressOutputStream tied
 * to the listener. RequestRunnable installs this wrapper around any non-null body before the task
 * runs.
 */
package com.galvera.Galvera.communication.request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public final class ProgressHttpEntity implements HttpEntity {
	private HttpEntity wrapped;
	private JsonArrayCallback listener;

	public ProgressHttpEntity(HttpEntity wrapped, JsonArrayCallback listener) {
		this.wrapped = wrapped;
		this.listener = listener;
	}

	@Override
	public final void consumeContent() throws IOException {
		wrapped.consumeContent();
	}

	@Override
	public final InputStream getContent() throws IOException {
		return wrapped.getContent();
	}

	@Override
	public final Header getContentEncoding() {
		return wrapped.getContentEncoding();
	}

	@Override
	public final long getContentLength() {
		return wrapped.getContentLength();
	}

	@Override
	public final Header getContentType() {
		return wrapped.getContentType();
	}

	@Override
	public final boolean isChunked() {
		return wrapped.isChunked();
	}

	@Override
	public final boolean isRepeatable() {
		return wrapped.isRepeatable();
	}

	@Override
	public final boolean isStreaming() {
		return wrapped.isStreaming();
	}

	@Override
	public final void writeTo(OutputStream outstream) throws IOException {
		// A new stream is created on each call, so the byte count starts from zero every time the
		// body is written.
		wrapped.writeTo(new ProgressOutputStream(this, outstream, listener));
	}
}
