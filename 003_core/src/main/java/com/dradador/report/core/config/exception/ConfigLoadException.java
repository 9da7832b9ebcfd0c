/*
 * Signals a failure while loading configuration, carrying either a message or a wrapped cause
 * through the base exception.
 */
package com.dradador.report.core.config.exception;

import com.dradador.report.core.exception.BaskException;

public class ConfigLoadException extends BaskException {
    private static final long serialVersionUID = -6344469287551676573L;

    public ConfigLoadException(String message) {
        super(message);
    }

    public ConfigLoadException(Exception ex){
        super(ex);
    }
}
