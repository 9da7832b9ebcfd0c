/*
 * An InfoException carrying the ShareKeyInvalid code. Like every InfoException, it gets no stack
 * in the JSON error, and BaskReportFilter does not print it.
 */
package com.dradador.report.console;

import com.dradador.report.core.exception.ErrorCode;
import com.dradador.report.core.exception.InfoException;

public class InvalidShareKeyException extends InfoException {

    private static final long serialVersionUID = 1329542480436921395L;

    public InvalidShareKeyException(String msg) {
        super(ErrorCode.ShareKeyInvalid.getCode(), msg);
    }
}
