/*
 * Collects ANTLR syntax errors reported by a parser into one text, each entry naming the offending
 * symbol and the message and ending with CRLF.
 */
package com.dradador.report.core.expression;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;

public class ExprErrorListener extends BaseErrorListener {

	private StringBuffer errors;

	public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine,
			String msg, RecognitionException e) {
		if (errors == null) {
			errors = new StringBuffer();
		}
		errors.append("[" + offendingSymbol + "] is invalid:" + msg);
		errors.append("\r\n");
	}

	/**
	 * Returns null until the first syntax error is reported, so null means no error was recorded.
	 */
	public String getErrorMessage() {
		if (errors == null) {
			return null;
		}
		return errors.toString();
	}
}
