package com.dradador.report.core.runtime.build.content.chart.builder;

import com.dradador.report.core.model.chart.ChartField;
import com.dradador.report.core.model.chart.ChartItem;

import java.util.Map;

/**
 * 图表数据处理接口。
 */
public interface ChartDataHandler {
    /**
     * 填充图表 option。
     *
     * @param target    图表选项
     * @param chartItem 图表配置
     */
    void fillOption(Map<String, Object> target, ChartItem chartItem);

    /**
     * 提取当前值。
     *
     * @param chartItem 图表配置
     * @param item      系列数据项
     * @return 当前值
     */
    Object resolveValue(ChartItem chartItem, Map<String, Object> item);

    /**
     * 按字段配置格式化值。
     *
     * @param value     原始值
     * @param seriesRef 字段配置
     * @return 格式化后的字符串
     */
    String formatValue(Object value, ChartField seriesRef);
}
