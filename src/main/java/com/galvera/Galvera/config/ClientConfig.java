package com.galvera.Galvera.config;

/**
 * The client credentials of the app using the SDK, set by the SDK's caller.
 */
public final class ClientConfig {
	/**
	 * Public static fields; nothing here checks that they are set before use.
	 */
	public static String clientId;
	public static String clientSecret;
	public static String redirectUri;
}
