package com.galvera.Galvera.communication.request;

/**
 * Usable request methods for api calls
 */
public enum HttpMethod {
	/**
	 * createRequest has a case for each constant. A new constant without a case makes execute
	 * report an error.
	 */
	GET, POST, PUT, DELETE
}
