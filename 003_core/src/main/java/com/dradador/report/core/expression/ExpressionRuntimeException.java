/*
 * Unchecked exception for failures while expressions run. Each of its four constructors passes the
 * message and cause straight to RuntimeException, so callers need not declare it.
 */
package com.dradador.report.core.expression;

public class ExpressionRuntimeException extends RuntimeException {

	private static final long SERIAL_ID = 5224696788505678598L;

	public ExpressionRuntimeException() {
		super();
	}

	public ExpressionRuntimeException(String message) {
		super(message);
	}

	public ExpressionRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public ExpressionRuntimeException(Throwable cause) {
		super(cause);
	}

}
