/*
 * Unchecked exception that pairs a wrapped failure with the ExpressionLog recorded for it, which
 * handlers read through getLog.
 */
package com.dradador.report.core.exception;

import com.dradador.report.core.runtime.build.ExpressionLog;

public class ExpressionException extends RuntimeException {

    private static final long serialVersionUID = 5967349600420104930L;

    private ExpressionLog log;

    public ExpressionException(ExpressionLog log, Exception e) {
        super(e);
        this.log = log;
    }

    public ExpressionLog getLog() {
        return log;
    }
}
