/*
 * Callback taking two strings; Storage.download passes a path and its MD5 hex.
 */
package com.galvera.Galvera.events;

public interface StringListener {
	void onResult(String first, String second);
}
