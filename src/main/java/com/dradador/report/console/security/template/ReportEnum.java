package com.dradador.report.console.security.template;

/**
 * 报表文件的操作
 */
public enum ReportEnum {
    print, exportRes
}
