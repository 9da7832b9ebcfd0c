package com.dradador.report.core.model.chart.option;

import java.util.LinkedHashMap;

/**
 * echarts 配置组件：属性原样保存，原样输出到图表配置
 */
public class OptionPart extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    protected String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    protected Integer getInteger(String key) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.valueOf(value.toString());
    }
}
