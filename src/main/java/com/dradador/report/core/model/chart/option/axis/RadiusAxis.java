package com.dradador.report.core.model.chart.option.axis;

import com.dradador.report.core.model.chart.option.OptionPart;

import java.util.List;

/**
 * echarts 极坐标轴 radiusAxis
 */
public class RadiusAxis extends OptionPart {

    private static final long serialVersionUID = 1L;

    public String getType() {
        return getString("type");
    }

    public Integer getPolarIndex() {
        return getInteger("polarIndex");
    }

    public void setData(List<?> data) {
        put("data", data);
    }
}
