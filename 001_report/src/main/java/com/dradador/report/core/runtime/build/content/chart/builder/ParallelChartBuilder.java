/*
 * Turns each record into one line of a parallel-coordinates series, taking one value per
 * configured parallel field in field order from the dataset of the first field. prepareFields must
 * run first to cache the field list, and renderSeries adds a single series to the target.
 */
package com.dradador.report.core.runtime.build.content.chart.builder;

import com.dradador.report.core.model.chart.ChartField;
import com.dradador.report.core.model.chart.ChartInfo;
import com.dradador.report.core.model.chart.ChartItem;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 平行坐标系图表构建器。
 */
public class ParallelChartBuilder extends AbstractChartBuilder {
    List<ChartField> parallelFields;

    public ParallelChartBuilder(ExecutionContext context, ChartInfo chartInfo) {
        super(context, chartInfo);
    }

    @Override
    List<?> fetchData(ChartItem item) {
        if (this.parallelFields.isEmpty()) {
            return new ArrayList<>();
        }
        return super.getRecords(this.parallelFields.get(0).getDataset());
    }

    @Override
    protected void renderSeries(Map<String, Object> target, ChartItem chartItem, List<?> records) {
        // With no fields, no series at all is added to the target.
        if (this.parallelFields.size() == 0) {
            return;
        }

        Map<String, Object> seriesRef = (Map<String, Object>) deepCopy(chartItem.getSeries());

        // seriesName receives the item and a fixed label to settle the series name.
        seriesRef.put("name", seriesName(chartItem, "平行坐标轴"));

        List<Object> parallelData = new ArrayList<>();

        for (Map<?, ?> rawItem : (List<Map<?, ?>>) records) {
            List<Object> line = new ArrayList<>();
            // Values line up with parallelFields order; for example, fields [a, b, c] and a row
            // {a: 1, b: 2, c: 3} give the line [1, 2, 3].
            for (ChartField seriesField : this.parallelFields) {
                line.add(rawItem.get(seriesField.getField()));
            }
            parallelData.add(line);
        }

        seriesRef.put("data", parallelData);
        List<Object> series = getOrCreateSeries(target);
        series.add(seriesRef);
    }

    @Override
    protected void prepareFields(ChartItem item) {
        this.parallelFields = item.getData().getFields().getParallelFields();
    }
}
