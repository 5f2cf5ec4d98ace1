package com.galvera.Galvera.view;

/**
 * The pages that GalveraWebActivity opens.
 */
public enum ViewType {
	/**
	 * GalveraWebActivity matches these by name() in the "type" extra.
	 */
	AUTH,
	ADD_CONNECTION
}
