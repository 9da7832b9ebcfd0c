/*
 * Builds candlestick series data from tabular records. prepareFields caches the category, open,
 * close, lowest, highest and series field bindings from the chart item, so it must run before the
 * other methods read them. renderSeries derives the series names, then fillSeries fetches the rows
 * again and takes the category list from them. For each series, fillCategorySeries produces one
 * data point per category holding four aggregated values, and each finished series map is appended
 * to the target option's series list.
 */
package com.dradador.report.core.runtime.build.content.chart.builder;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.model.chart.ChartField;
import com.dradador.report.core.model.chart.ChartFields;
import com.dradador.report.core.model.chart.ChartInfo;
import com.dradador.report.core.model.chart.ChartItem;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蜡烛图数据构建器。
 */
public class CandlestickChartBuilder extends AbstractChartBuilder {
    /**
     * Optional grouping field; its values split rows into separate series only when more than one
     * series name exists.
     */
    private ChartField seriesField;
    private ChartField categoryField;
    private ChartField openField;
    private ChartField closeField;
    private ChartField lowestField;
    private ChartField highestField;

    public CandlestickChartBuilder(ExecutionContext context, ChartInfo chartInfo) {
        super(context, chartInfo);
    }

    @Override
    protected void prepareFields(ChartItem item) {
        ChartFields fields = item.getData().getFields();
        // The bindings are cached on the instance, so a builder holds those of the last item it
        // prepared; fetchData and fillCategorySeries read these fields.
        this.categoryField = fields.getCategoryField();
        this.openField = fields.getOpenField();
        this.closeField = fields.getCloseField();
        this.lowestField = fields.getLowestField();
        this.highestField = fields.getHighestField();
        this.seriesField = fields.getSeriesField();
    }

    @Override
    protected List<?> fetchData(ChartItem item) {
        // All five category and price columns must be named; the series column is optional and is
        // not checked here.
        boolean dataAvailable = StringUtils.isNotBlank(this.categoryField.getField())
                && StringUtils.isNotBlank(this.openField.getField())
                && StringUtils.isNotBlank(this.closeField.getField())
                && StringUtils.isNotBlank(this.lowestField.getField())
                && StringUtils.isNotBlank(this.highestField.getField());
        if (!dataAvailable) {
            // A fresh empty list lets callers iterate without a null check, so downstream loops
            // over records find no rows.
            return new ArrayList<>();
        }
        // Rows come from the dataset bound to the open field, and the other four columns are read
        // from these same rows.
        return super.getRecords(this.openField.getDataset());
    }

    @Override
    public void renderSeries(Map<String, Object> target, ChartItem chartItem, List<?> records) {
        chartInfo.getOption();
        this.categoryField.getFilter();
        this.categoryField.getField();

        // Series names come from the records passed in, whereas fillSeries reads its rows from a
        // fresh fetchData call.
        List<String> seriesNames = buildSeriesNames(chartItem, records, this.seriesField);

        fillSeries(target, chartItem, seriesNames);
    }

    /**
     * 按分类维度写入蜡烛图数据。
     *
     * @param target      图表选项
     * @param chartItem   图表配置
     * @param seriesRef   当前系列配置
     * @param seriesName  当前系列名称
     * @param seriesIndex 系列索引
     * @param records     数据集合
     * @param categories  分类集合
     * @param seriesNames 系列名称列表
     */
    private void fillCategorySeries(Map<String, Object> target, ChartItem chartItem, Map<String, Object> seriesRef,
                                    String seriesName, Integer seriesIndex, List<?> records, List<String> categories, List<String> seriesNames) {
        // Holds one entry per category, in category-list order, so index positions line up across
        // series that share the same categories.
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            String category = categories.get(i);
            Map<String, Object> dataItem = new HashMap<>();
            dataItem.put("name", category);
            List<Object> openValue = new ArrayList<>();
            List<Object> closeValue = new ArrayList<>();
            List<Object> lowestValue = new ArrayList<>();
            List<Object> highestValue = new ArrayList<>();
            // Every record is scanned for each category, so the cost grows as categories times
            // records.
            for (Map<?, ?> rawItem : (List<Map<?, ?>>) records) {
                String categoryName = resolveValue(rawItem, this.categoryField, categories, false);
                if (category.equals(categoryName)) {
                    // With one series name or none, every row of the category counts. For example,
                    // names [A, B] and current series A keep only rows whose series column
                    // resolves to A.
                    if (seriesNames.size() > 1) {
                        String name = resolveValue(rawItem, this.seriesField, seriesNames, false);
                        if (seriesName.equals(name)) {
                            openValue.add(rawItem.get(this.openField.getField()));
                            closeValue.add(rawItem.get(this.closeField.getField()));
                            lowestValue.add(rawItem.get(this.lowestField.getField()));
                            highestValue.add(rawItem.get(this.highestField.getField()));
                        }
                    } else {
                        openValue.add(rawItem.get(this.openField.getField()));
                        closeValue.add(rawItem.get(this.closeField.getField()));
                        lowestValue.add(rawItem.get(this.lowestField.getField()));
                        highestValue.add(rawItem.get(this.highestField.getField()));
                    }
                }
            }
            // The value array order is open, close, lowest, highest, and each column is aggregated
            // in "sum" mode over the rows gathered for this category.
            List<Object> value = new ArrayList<>();
            value.add(this.aggregate("sum", openValue));
            value.add(this.aggregate("sum", closeValue));
            value.add(this.aggregate("sum", lowestValue));
            value.add(this.aggregate("sum", highestValue));
            dataItem.put("value", value);

            // data.size() is the index this point will take, since the point is appended right
            // after.
            applyConditions(seriesIndex, seriesName, data.size(), chartItem, dataItem);
            data.add(dataItem);
        }

        seriesRef.put("data", data);
    }

    /**
     * 生成系列数据。
     *
     * @param target      图表选项
     * @param chartItem   图表配置
     * @param seriesNames 系列名称列表
     */
    private void fillSeries(Map<String, Object> target, ChartItem chartItem, List<String> seriesNames) {
        // Rows are fetched again rather than reusing the renderSeries records. When fetchData
        // returns its empty list, the categories and values come from no rows.
        List<?> data = fetchData(chartItem);
        List<String> categories = getValues(data, this.categoryField);
        List<Object> series = getOrCreateSeries(target);
        for (int i = 0; i < seriesNames.size(); i++) {
            String seriesName = seriesNames.get(i);
            // The loop index i serves as the series index for both the series options and the
            // conditions applied in fillCategorySeries.
            Map<String, Object> seriesRef = buildSeriesOptions(chartItem, this.seriesField, seriesName, i);
            fillCategorySeries(target, chartItem, seriesRef, seriesName, i, data, categories, seriesNames);
            series.add(seriesRef);
        }
    }
}
