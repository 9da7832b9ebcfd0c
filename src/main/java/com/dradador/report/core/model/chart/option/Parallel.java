package com.dradador.report.core.model.chart.option;

/**
 * echarts 配置组件 parallel
 */
public class Parallel extends OptionPart {

    private static final long serialVersionUID = 1L;
}
