package com.dradador.report.core.model.chart;

import com.dradador.report.core.model.chart.option.Option;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图表定义：公共配置项及数据项（系列）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Option option = new Option();
    private List<ChartItem> items = new ArrayList<>();

    public Option getOption() {
        return this.option;
    }

    public List<ChartItem> getItems() {
        return this.items;
    }

    public void setOption(final Option option) {
        this.option = option;
    }

    public void setItems(final List<ChartItem> items) {
        this.items = items;
    }
}
