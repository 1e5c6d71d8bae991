// Stand-in for the host server's error type.
package com.teamcenter.rac.kernel;

public class TCException extends Exception {
	private static final long serialVersionUID = 1L;

	public TCException() {
		super();
	}

	public TCException(String message) {
		super(message);
	}
}
