package com.dradador.report.console.security;

import com.dradador.report.core.exception.BaskException;

/**
 * 用户没有登录
 */
public class UserNotLoginException extends BaskException {

    public UserNotLoginException() {
        this("请先登录!");
    }

    public UserNotLoginException(String message) {
        super(message);
    }
}
