/*
 * Exception raised while saving filled report data, such as for an unknown submit name or data
 * source.
 */
package com.dradador.report.console.report.fill;

import com.dradador.report.core.exception.BaskReportException;

/**
 * 报表填报异常。
 */
public class ReportFillException extends BaskReportException {

    private static final long serialVersionUID = 1L;

    public ReportFillException(String message) {
        super(message);
    }
}
