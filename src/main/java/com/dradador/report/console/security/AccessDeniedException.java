package com.dradador.report.console.security;

import com.dradador.report.core.exception.BaskException;

/**
 * 权限不足
 */
public class AccessDeniedException extends BaskException {

    public AccessDeniedException(String message) {
        super(message);
    }
}
