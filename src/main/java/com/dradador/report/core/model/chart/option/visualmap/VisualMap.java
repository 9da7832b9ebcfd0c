package com.dradador.report.core.model.chart.option.visualmap;

import com.dradador.report.core.model.chart.option.OptionPart;

/**
 * echarts 视觉映射组件
 */
public class VisualMap extends OptionPart {

    private static final long serialVersionUID = 1L;
}
