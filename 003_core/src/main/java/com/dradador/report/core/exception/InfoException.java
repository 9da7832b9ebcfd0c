/*
 * BaskException carrying an integer code next to the message; the code defaults to
 * ErrorCode.Common's code and can be changed later with setCode.
 */
package com.dradador.report.core.exception;

public class InfoException extends BaskException {
    private static final long serialVersionUID2 = -7107639014168662372L;
    private int code;

    public InfoException(String message) {
        super(message);
        this.code = ErrorCode.Common.getCode();
    }

    public InfoException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
