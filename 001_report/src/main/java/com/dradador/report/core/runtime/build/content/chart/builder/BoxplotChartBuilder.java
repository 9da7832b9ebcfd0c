/*
 * Builds boxplot series in which each point carries five numbers taken from five configured record
 * fields. It loads rows from the category field's dataset, then, for every series name and
 * category, sums those five numbers across the rows belonging to that pair. Each series gets one
 * data entry per category. The category list is also written into the category axis that the
 * series points to. prepareFields must run before fetchData and renderSeries, because both read
 * the field references it stores.
 */
package com.dradador.report.core.runtime.build.content.chart.builder;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.model.chart.ChartField;
import com.dradador.report.core.model.chart.ChartFields;
import com.dradador.report.core.model.chart.ChartInfo;
import com.dradador.report.core.model.chart.ChartItem;
import com.dradador.report.core.model.chart.option.axis.XAxis;
import com.dradador.report.core.model.chart.option.axis.YAxis;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图表配置构建（箱线图）。
 */
public class BoxplotChartBuilder extends AbstractChartBuilder {


    /**
     * Field references read by prepareFields. The five after seriesField name the record keys
     * whose values fill the five value slots, in the order min, q1, q2, q3, max.
     */
    private ChartField categoryField;
    private ChartField seriesField;
    private ChartField min;
    private ChartField q1;
    private ChartField q2;
    private ChartField q3;
    private ChartField max;

    public BoxplotChartBuilder(ExecutionContext context, ChartInfo reportChart) {
        super(context, reportChart);
    }

    @Override
    protected void renderSeries(Map<String, Object> chartOptions, ChartItem dataItem, List<?> dataSource) {
        renderBoxplot(chartOptions, dataSource, dataItem);
    }


    private void renderBoxplot(Map<String, Object> chartOptions, List<?> dataSource, ChartItem dataItem) {
        // 计算所有seriesNames、categoryNames
        List<String> seriesNames = buildSeriesNames(dataItem, dataSource, seriesField);
        List<String> categoryNames = getValues(dataSource, categoryField);

        // Series are appended to the list already held in chartOptions, so earlier series stay in
        // place.
        List<Map<String, Object>> series = getOrCreateList(chartOptions, "series");
        // 五数字组成
        for (int seriesIndex = 0; seriesIndex < seriesNames.size(); seriesIndex++) {
            String seriesName = seriesNames.get(seriesIndex);
            Map<String, Object> seriesMap = buildSeriesOptions(dataItem, seriesField, seriesName, seriesIndex);
            List<Map<String, Object>> data = new ArrayList<>();

            // 按类别逐个统计
            for (int itemIndex = 0; itemIndex < categoryNames.size(); itemIndex++) {
                String category = categoryNames.get(itemIndex);
                List<List<Double>> seriesData = new ArrayList<>();
                // Every row is scanned once per series and category pair, so the work grows with
                // series × categories × rows.
                for (Map<String, Object> dataItem1 : (List<Map<String, Object>>) dataSource) {
                    List<Double> values = new ArrayList<>();
                    // All five values are parsed before the row is checked against the category,
                    // so every row needs five numeric values, even rows that end up unused.
                    values.add(toDouble(dataItem1, this.min.getField()));
                    values.add(toDouble(dataItem1, this.q1.getField()));
                    values.add(toDouble(dataItem1, this.q2.getField()));
                    values.add(toDouble(dataItem1, this.q3.getField()));
                    values.add(toDouble(dataItem1, this.max.getField()));

                    // With category names to check against, a row outside the kept categories
                    // resolves to OTHER, to null, or to another name, and so matches no category.
                    String categoryValue = this.resolveValue(dataItem1, categoryField, categoryNames, false);
                    String rowSeriesName = resolveValue(dataItem1, seriesField, seriesNames, false);
                    // A row in this category is added when there are several series names and its
                    // series value equals this one. Otherwise it is added whenever the series
                    // field has no dataset set.
                    if (category.equals(categoryValue)) {
                        if (seriesNames.size() > 1 && seriesName.equals(rowSeriesName)) {
                            seriesData.add(values);
                            continue;
                        }
                        if (StringUtils.isBlank(seriesField.getDataset())) {
                            seriesData.add(values);
                        }
                    }
                }

                // 按位置累加五个数值
                List<Double> seriesItem = Arrays.asList(new Double(0.0), new Double(0.0), new Double(0.0), new Double(0.0), new Double(0.0));
                // Matching rows are summed position by position. For example, [1,2,3,4,5] and
                // [2,3,4,5,6] give [3,5,7,9,11]. A category with no matching rows keeps
                // [0,0,0,0,0].
                for (List<Double> _val : seriesData) {
                    seriesItem.set(0, seriesItem.get(0) + _val.get(0));
                    seriesItem.set(1, seriesItem.get(1) + _val.get(1));
                    seriesItem.set(2, seriesItem.get(2) + _val.get(2));
                    seriesItem.set(3, seriesItem.get(3) + _val.get(3));
                    seriesItem.set(4, seriesItem.get(4) + _val.get(4));
                }
                Map<String, Object> _data = new HashMap<>();
                _data.put(NAME, category);
                _data.put(VALUE, seriesItem);
                data.add(_data);
            }
            seriesMap.put("data", data);
            series.add(seriesMap);
            // The axis index comes from the series' yAxisIndex or xAxisIndex setting, and defaults
            // to 0.
            int axisIndex = 0;
            if (isYCategory(dataItem)) {
                if (seriesMap.containsKey("yAxisIndex")) {
                    axisIndex = Integer.parseInt(seriesMap.get("yAxisIndex").toString());
                }
                // chartOptions must already hold an axis list containing an axis object at that
                // index; its data is set to the categories once for each series.
                YAxis xAxis = (YAxis) ((List<?>) chartOptions.get("yAxis")).get(axisIndex);
                xAxis.setData(categoryNames);
            } else {
                if (seriesMap.containsKey("xAxisIndex")) {
                    axisIndex = Integer.parseInt(seriesMap.get("xAxisIndex").toString());
                }
                XAxis xAxis = (XAxis) ((List<?>) chartOptions.get("xAxis")).get(axisIndex);
                xAxis.setData(categoryNames);
            }
        }

    }

    @Override
    protected void prepareFields(ChartItem dataItem) {
        ChartFields dataFields = dataItem.getData().getFields();
        categoryField = dataFields.getCategoryField();
        seriesField = dataFields.getSeriesField();
        min = dataFields.getMinField();
        q1 = dataFields.getQ1Field();
        q2 = dataFields.getQ2Field();
        q3 = dataFields.getQ3Field();
        max = dataFields.getMaxField();
    }

    @Override
    protected List<?> fetchData(ChartItem dataItem) {
        // If the category field or any of the five value fields has no name, an empty list is
        // returned, so fillOption renders nothing.
        boolean enable = !(StringUtils.isNotBlank(categoryField.getField()) &&
                StringUtils.isNotBlank(min.getField()) &&
                StringUtils.isNotBlank(q1.getField()) &&
                StringUtils.isNotBlank(q2.getField()) &&
                StringUtils.isNotBlank(q3.getField()) &&
                StringUtils.isNotBlank(max.getField()));
        if (enable) {
            return new ArrayList<>();
        }

        // Rows are loaded from the category field's dataset, and any computed fields are filled in
        // by getRecords.
        List<?> dataSource = super.getRecords(categoryField.getDataset());
        return dataSource;
    }


}
