package com.dradador.report.core.model.chart.option;

import java.util.List;
import java.util.Map;

/**
 * echarts 雷达图坐标系
 */
public class Radar extends OptionPart {

    private static final long serialVersionUID = 1L;

    public void setIndicator(List<Map<String, Object>> indicator) {
        put("indicator", indicator);
    }
}
