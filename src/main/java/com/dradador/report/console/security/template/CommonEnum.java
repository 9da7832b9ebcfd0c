package com.dradador.report.console.security.template;

/**
 * 文件的通用操作
 */
public enum CommonEnum {
    view, update
}
