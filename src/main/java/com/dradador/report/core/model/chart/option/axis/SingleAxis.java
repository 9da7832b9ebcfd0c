package com.dradador.report.core.model.chart.option.axis;

import com.dradador.report.core.model.chart.option.OptionPart;

import java.util.List;

/**
 * echarts 坐标轴 singleAxis
 */
public class SingleAxis extends OptionPart {

    private static final long serialVersionUID = 1L;

    public String getType() {
        return getString("type");
    }

    public void setData(List<?> data) {
        put("data", data);
    }
}
