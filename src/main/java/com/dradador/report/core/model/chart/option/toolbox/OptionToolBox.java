package com.dradador.report.core.model.chart.option.toolbox;

import com.dradador.report.core.model.chart.option.OptionPart;

/**
 * echarts 工具栏
 */
public class OptionToolBox extends OptionPart {

    private static final long serialVersionUID = 1L;
}
