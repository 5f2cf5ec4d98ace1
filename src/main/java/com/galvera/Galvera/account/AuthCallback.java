/*
 * Result of making sure a service connection exists; every caller shown ignores the returned
 * booleans.
 */
package com.galvera.Galvera.account;

public interface AuthCallback {
	boolean onSuccess();
	boolean onError(Exception e);
}
