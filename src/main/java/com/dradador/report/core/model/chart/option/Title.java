package com.dradador.report.core.model.chart.option;

/**
 * echarts 配置组件 title
 */
public class Title extends OptionPart {

    private static final long serialVersionUID = 1L;
}
