/*
 * Builds pie series data in one of two modes chosen by the item's series-name type. In "value"
 * mode, each value of the series column becomes a pie whose slices are categories, with values
 * aggregated from one value column. Otherwise, each configured series field becomes a pie whose
 * slices aggregate that field's own column per category. When there is more than one category,
 * slices get title and detail offsets from setPieLabels. Several pies without their own series
 * settings get side-by-side centers and radii from setPieCenter. prepareFields must run first,
 * since the other methods read the cached bindings.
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
 * 饼图数据构建器。
 */
public class PieChartBuilder extends AbstractChartBuilder {
    private ChartField categoryField;
    private ChartField seriesField;
    private ChartField valueField;
    private List<ChartField> seriesFields;

    public PieChartBuilder(ExecutionContext context, ChartInfo chartInfo) {
        super(context, chartInfo);
    }

    @Override
    public void renderSeries(Map<String, Object> target, ChartItem chartItem, List<?> records) {
        String seriesNameType = chartItem.getData().getSeriesNameType();
        // Any type other than "value", including null, selects the per-field layout.
        if ("value".equals(seriesNameType)) {
            buildNestedSeries(target, chartItem, records);
        } else {
            buildFlatSeries(target, chartItem, records);
        }
    }

    @Override
    protected void prepareFields(ChartItem item) {
        ChartFields fields = item.getData().getFields();
        this.categoryField = fields.getCategoryField();
        this.seriesField = fields.getSeriesField();
        this.valueField = fields.getValueField();
        this.seriesFields = fields.getSeriesFields();
    }

    @Override
    protected List<?> fetchData(ChartItem item) {
        String seriesNameType = item.getData().getSeriesNameType();
        if ("value".equals(seriesNameType)) {
            // Value mode needs both the category and the value column; the series column is
            // optional.
            boolean dataAvailable = StringUtils.isNotBlank(this.categoryField.getField())
                    && StringUtils.isNotBlank(this.valueField.getField());
            if (!dataAvailable) {
                return new ArrayList<>();
            }
            return super.getRecords(this.valueField.getDataset());
        } else {
            boolean dataAvailable = this.seriesFields.size() > 0;
            if (!dataAvailable) {
                return new ArrayList<>();
            }
            // All series fields are read from the dataset of the first configured field.
            return super.getRecords(this.seriesFields.get(0).getDataset());
        }
    }

    /**
     * 设置饼图中心位置（多系列）。
     *
     * @param seriesList 系列名称列表
     * @param i          当前索引
     * @param seriesRef  系列配置
     */
    private void setPieCenter(List<String> seriesList, int i, Map<String, Object> seriesRef) {
        // A single pie keeps whatever center and radius buildSeriesOptions set.
        if (seriesList.size() > 1) {
            // The layout applies only when the shared series field has no series settings; in
            // per-field mode this still checks this.seriesField, not the current field.
            if (this.seriesField.getSeries() == null) {
                //默认从左到右平铺
                float px = 100 / seriesList.size();
                // 100 / size is integer division before widening. Four pies give px 25.0 and
                // centers 12.5%, 37.5%, 62.5%, 87.5%; three pies give px 33.0 and centers 16.5%,
                // 49.5%, 82.5%.
                float centerPercentX = px / 2 + px * i;
                List<Object> center = new ArrayList<>();
                center.add(centerPercentX + "%");
                center.add("50%");
                seriesRef.put("center", center);
                // The radius equals one column width, for example "25.0%" for four pies.
                seriesRef.put("radius", px + "%");
            }
        }
    }

    /**
     * 设置饼图标签位置（多系列）。
     *
     * @param categories 分组数据名称列表
     * @param i          当前索引
     * @param seriesRef  系列配置
     */
    private void setPieLabels(List<String> categories, int i, Map<String, Object> seriesRef) {
        // 余数
        int yu = categories.size() % 2;
        //整数
        double zheng = Math.floor(categories.size() / 2);

        // zheng is half the category count rounded down, since the division is done on ints before
        // Math.floor. A single category or none gets no label offsets.
        if (categories.size() > 1) {
            //间距
            double stepX = 100 / zheng;

            double labelX = 0;

            // Odd counts put the middle slice at 0: five categories give stepX 50 and offsets
            // -100, -50, 0, 50, 100 for indexes 0 to 4.
            if (yu == 1) {
                if (i < zheng) {
                    labelX = stepX * i - 100;
                } else if (i == zheng) {
                    labelX = 0;
                } else {
                    labelX = stepX * (i - zheng);
                }
            } else {
                // Even counts skip the center: four categories give stepX 50 and offsets -75, -25,
                // 25, 75.
                if (i < zheng) {
                    labelX = stepX * i - 75;
                } else {
                    labelX = stepX * (i - zheng) + 25;
                }
            }

            //设置title 标签
            Map<String, Object> title = new HashMap<>();
            // The title sits at 80% down and the detail at 95%, and both share the horizontal
            // offset, for example "-75.0%".
            List<String> l = new ArrayList<>();
            l.add(labelX + "%");
            l.add("80%");
            title.put("offsetCenter", l);
            seriesRef.put("title", title);

            //设置detail 标签
            Map<String, Object> detail = new HashMap<>();
            List<String> v = new ArrayList<>();
            v.add(labelX + "%");
            v.add("95%");
            detail.put("offsetCenter", v);
            seriesRef.put("detail", detail);
        }
    }

    /**
     * 构建嵌套饼图数据。
     *
     * @param target    图表选项
     * @param chartItem 图表配置
     * @param data      数据集合
     */
    private void buildNestedSeries(Map<String, Object> target, ChartItem chartItem, List<?> data) {
        // Pie names come from the series column values, and the pies are added to the target's
        // "series" list obtained through getOrCreateList.
        List<String> seriesList = buildSeriesNames(chartItem, data, this.seriesField);
        List<Object> series = getOrCreateList(target, "series");
        List<String> categories = getValues(data, this.categoryField);

        //构建多序列
        for (int i = 0; i < seriesList.size(); i++) {
            String seriesName = seriesList.get(i);
            List<Object> seriesData = new ArrayList<>();
            Map<String, Object> seriesRef = buildSeriesOptions(chartItem, this.seriesField, seriesName, i);
            // The name set by buildSeriesOptions is replaced by the formatted series value.
            seriesRef.put("name", formatValue(seriesName, this.seriesField));

            //构建序列
            for (int j = 0; j < categories.size(); j++) {
                String category = categories.get(j);
                Map<String, Object> pieItem = new HashMap<>();
                pieItem.put("name", category);
                List<Object> values = new ArrayList<>();
                for (Map<?, ?> rawItem : (List<Map<?, ?>>) data) {
                    String categoryName = resolveValue(rawItem, this.categoryField, categories, false);
                    Object itemSeriesName = rawItem.get(this.seriesField.getField());
                    Object itemValue = rawItem.get(this.valueField.getField());

                    if (StringUtils.isNotBlank(this.seriesField.getField())) {
                        // Rows match on category and on the raw series column compared as text,
                        // with a null cell read as an empty string.
                        if (category.equals(categoryName) && seriesName.equals(itemSeriesName == null ? "" : itemSeriesName.toString())) {
                            values.add(itemValue);
                        }
                    } else {
                        // With no series column bound, each pie aggregates every row of the
                        // category, so all pies carry the same values.
                        if (category.equals(categoryName)) {
                            values.add(itemValue);
                        }
                    }
                }

                Object value = this.aggregate(this.valueField.getSumType(), values);
                pieItem.put("value", value);
                // Label offsets go on the slice map itself and are indexed by the slice's category
                // position.
                setPieLabels(categories, j, pieItem);
                seriesData.add(pieItem);
            }
            seriesRef.put("data", seriesData);

            // 设置饼图中心
            setPieCenter(seriesList, i, seriesRef);
            series.add(seriesRef);
        }
    }

    /**
     * 构建平面饼图数据。
     *
     * @param target    图表选项
     * @param chartItem 图表配置
     * @param data      数据集合
     */
    private void buildFlatSeries(Map<String, Object> target, ChartItem chartItem, List<?> data) {
        List<Object> series = getOrCreateList(target, "series");
        List<String> categories = getValues(data, this.categoryField);
        List<String> seriesList = new ArrayList<>();
        // Pie names are the configured fields' names and serve only to count pies for
        // setPieCenter.
        for (ChartField field : this.seriesFields) {
            seriesList.add(field.getName());
        }

        //构建多序列
        for (int i = 0; i < this.seriesFields.size(); i++) {
            ChartField seriesField = this.seriesFields.get(i);

            Map<String, Object> seriesRef = buildSeriesOptions(chartItem, seriesField, seriesField.getName(), i);
            List<Object> seriesData = new ArrayList<>();

            //构建序列
            for (int j = 0; j < categories.size(); j++) {
                String category = categories.get(j);
                List<Object> values = new ArrayList<>();
                for (Map<?, ?> rawItem : (List<Map<?, ?>>) data) {
                    String categoryName = resolveValue(rawItem, this.categoryField, categories, false);
                    // Each pie reads its own column, and rows are filtered by category only. Each
                    // value passes through the field's filter before aggregation.
                    Object itemValue = rawItem.get(seriesField.getField());
                    if (category.equals(categoryName)) {
                        values.add(ChartHelper.applyFilter(itemValue, seriesField.getFilter()));
                    }
                }
                Object tvalue = this.aggregate(seriesField.getSumType(), values);

                Map<String, Object> itemData = new HashMap<>();
                itemData.put("name", category);
                itemData.put("value", tvalue);
                setPieLabels(categories, j, itemData);
                seriesData.add(itemData);
            }
            seriesRef.put("data", seriesData);

            // 设置饼图中心
            setPieCenter(seriesList, i, seriesRef);
            series.add(seriesRef);
        }
    }
}
