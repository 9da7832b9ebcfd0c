/*
 * Unchecked report exception built from a message or by wrapping another exception as its cause.
 */
package com.dradador.report.core.exception;

public class BaskException extends RuntimeException {

    private static final long serialVersionUID = 2970559370876740683L;

    public BaskException(String message) {
        super(message);
    }

    public BaskException(Exception e) {
        super(e);
    }
}
