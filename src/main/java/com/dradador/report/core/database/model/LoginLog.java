package com.dradador.report.core.database.model;

/**
 * 用户登录日志
 */
public class LoginLog extends Log {
}
