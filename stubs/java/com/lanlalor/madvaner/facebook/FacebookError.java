/*
 * Sign-in stand-in for the Facebook SDK (stubs/): an error answer of the graph.
 */
package com.lanlalor.madvaner.facebook;

public class FacebookError extends RuntimeException {
	/**
	 * Message only; the SDK's error also carries a type and code.
	 */
	public FacebookError(String message) {
		super(message);
	}
}
