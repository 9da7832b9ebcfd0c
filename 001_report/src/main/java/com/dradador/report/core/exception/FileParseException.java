/*
 * Parse-failure exception with no state of its own; both constructors pass straight through to
 * BaskReportException.
 */
package com.dradador.report.core.exception;

public class FileParseException extends BaskReportException {
	private static final long serialVersionUID = -8757106306597844487L;

	public FileParseException(Exception exception) {
		super(exception);
	}

	public FileParseException(String message) {
		super(message);
	}

}
