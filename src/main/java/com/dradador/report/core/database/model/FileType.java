package com.dradador.report.core.database.model;

/**
 * 文件类型
 */
public enum FileType {

    report,
    dashboard,
    adapt
}
