package com.dradador.report.core.model.chart.option;

/**
 * echarts 配置组件 polar
 */
public class Polar extends OptionPart {

    private static final long serialVersionUID = 1L;
}
