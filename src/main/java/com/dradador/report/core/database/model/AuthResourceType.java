package com.dradador.report.core.database.model;

/**
 * 授权资源类型
 */
public enum AuthResourceType {

    report,
    dashboard
}
