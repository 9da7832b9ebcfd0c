/*
 * Signals a failure during setup, built either from a message or by wrapping another exception.
 */
package com.dradador.report.core.config.exception;

import com.dradador.report.core.exception.BaskException;

public class SetupException extends BaskException {
    private static final long serialVersionUID = 2581947117309088737L;

    public SetupException(Exception ex){
        super(ex);
    }

    public SetupException(String message){
        super(message);
    }
}
