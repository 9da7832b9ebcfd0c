package com.dradador.report;

/**
 * 报表的处理器基类（仪表盘的是DashboardServletHandler），按参数处理请求
 */
public abstract class ReportServletHandler extends ParameterServletHandler {
}
