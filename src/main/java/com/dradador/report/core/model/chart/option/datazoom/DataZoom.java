package com.dradador.report.core.model.chart.option.datazoom;

import com.dradador.report.core.model.chart.option.OptionPart;

/**
 * echarts 区域缩放组件
 */
public class DataZoom extends OptionPart {

    private static final long serialVersionUID = 1L;
}
