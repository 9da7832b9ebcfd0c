/*
 * BaskException subtype for parse failures, carrying either a message or a wrapped cause.
 */
package com.dradador.report.core.exception;

public class FileParseException extends BaskException {

    private static final long serialVersionUID = -8757106306597844487L;

    public FileParseException(Exception e) {
        super(e);
    }

    public FileParseException(String message) {
        super(message);
    }

}
