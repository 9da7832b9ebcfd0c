/*
 * Report-level exception built either from a message or by wrapping another exception; both are
 * passed unchanged to BaskException.
 */
package com.dradador.report.core.exception;

import com.dradador.report.core.exception.BaskException;

public class BaskReportException extends BaskException {
	private static final long serialVersionUID = -8757106306597844487L;

	public BaskReportException(Exception exception) {
		super(exception);
	}

	public BaskReportException(String message) {
		super(message);
	}

}
