// Stand-in for the host's error for a property that was not loaded from the server.
package com.teamcenter.soa.exceptions;

public class NotLoadedException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotLoadedException(String message) {
		super(message);
	}
}
