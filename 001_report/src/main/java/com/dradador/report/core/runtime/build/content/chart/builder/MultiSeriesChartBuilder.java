/*
 * Builds series data for charts on cartesian or polar axes, in one of two modes chosen by the
 * item's series-name type. In "value" mode, the values of one series column name the series and a
 * single value column supplies the numbers. Otherwise, each configured series field becomes its
 * own series that reads its own column. For every series, the axis type decides the path: a
 * category axis gets one aggregated point per category, and any other axis gets one point per
 * matching row. Both paths write the category list onto the bound cartesian axis and emit
 * [category, value] pairs, flipped to [value, category] when y is the category axis.
 */
package com.dradador.report.core.runtime.build.content.chart.builder;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.model.chart.ChartField;
import com.dradador.report.core.model.chart.ChartFields;
import com.dradador.report.core.model.chart.ChartInfo;
import com.dradador.report.core.model.chart.ChartItem;
import com.dradador.report.core.model.chart.option.axis.AngleAxis;
import com.dradador.report.core.model.chart.option.axis.RadiusAxis;
import com.dradador.report.core.model.chart.option.axis.XAxis;
import com.dradador.report.core.model.chart.option.axis.YAxis;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多系列图表构建器。
 */
public class MultiSeriesChartBuilder extends AbstractChartBuilder {
    /**
     * These bindings are cached by prepareFields, which must run before fetchData or renderSeries
     * reads them. seriesField and valueField serve "value" mode, and seriesFields serves the
     * per-field mode.
     */
    private ChartField categoryField;
    private ChartField seriesField;
    private ChartField valueField;
    private List<ChartField> seriesFields;

    public MultiSeriesChartBuilder(ExecutionContext context, ChartInfo chartInfo) {
        super(context, chartInfo);
    }

    @Override
    public void renderSeries(Map<String, Object> target, ChartItem chartItem, List<?> records) {
        String seriesNameType = chartItem.getData().getSeriesNameType();
        // Any type other than "value", including null, takes the per-field path.
        if ("value".equals(seriesNameType)) {
            buildByValueSeries(target, chartItem, records);
        } else {
            buildByFieldSeries(target, chartItem, records);
        }
    }

    /**
     * 按数值字段构建多系列数据。
     *
     * @param target    图表选项
     * @param chartItem 图表配置
     * @param records   数据集合
     */
    private void buildByValueSeries(Map<String, Object> target, ChartItem chartItem, List<?> records) {
        List<String> seriesNames = buildSeriesNames(chartItem, records, this.seriesField);
        buildValueSeries(target, chartItem, seriesNames, records);
    }

    /**
     * 按多字段构建多系列数据。
     *
     * @param target    图表选项
     * @param chartItem 图表配置
     * @param records   数据集合
     */
    private void buildByFieldSeries(Map<String, Object> target, ChartItem chartItem, List<?> records) {
        buildMultiFieldSeries(target, chartItem, records);
    }

    @Override
    protected boolean isYCategory(ChartItem chartItem) {
        // The coordinate system is read from the item's series template; a missing or unknown
        // value falls through to the final false.
        String coordinateSystem = (String) chartItem.getSeries().get("coordinateSystem");
        if ("cartesian2d".equals(coordinateSystem)) {
            return super.isYCategory(chartItem);
        }
        if ("polar".equals(coordinateSystem)) {
            String axisType = null;
            Integer polarIndex = (Integer) chartItem.getSeries().get("polarIndex");
            // An absent polarIndex means polar system 0; angle axes without one are treated the
            // same way.
            if (polarIndex == null) {
                polarIndex = 0;
            }
            List<AngleAxis> angleAxiss = chartInfo.getOption().getAngleAxiss();
            if (angleAxiss != null) {
                AngleAxis axis = null;
                // There is no break, so when several angle axes share the polar index, the last
                // one decides.
                for (AngleAxis it : angleAxiss) {
                    Integer xPolarIndex = it.getPolarIndex();
                    if (xPolarIndex == null) {
                        xPolarIndex = 0;
                    }

                    if (xPolarIndex == polarIndex) {
                        axis = it;
                    }
                }

                if (axis != null) {
                    axisType = axis.getType();
                }
            }

            // True only when a matching angle axis exists and its type is "category"; no match
            // leaves axisType null and yields false.
            return "category".equals(axisType);
        }

        return false;
    }

    private String getAxisType(Map<String, Object> target, ChartItem chartItem) {
        String coordinateSystem = (String) chartItem.getSeries().get("coordinateSystem");
        if ("cartesian2d".equals(coordinateSystem)) {
            // Axis indices default to 0 when the series template leaves them out.
            Integer xAxisIndex = (Integer) chartItem.getSeries().get("xAxisIndex");
            if (xAxisIndex == null) {
                xAxisIndex = 0;
            }
            Integer yAxisIndex = (Integer) chartItem.getSeries().get("yAxisIndex");
            if (yAxisIndex == null) {
                yAxisIndex = 0;
            }

            // When y is the category axis, the y axis type is what matters, otherwise the x axis
            // type. For example, a horizontal bar with yAxis[0] of type category returns
            // "category".
            if (isYCategory(chartItem)) {
                List<YAxis> yAxiss = (List<YAxis>) target.get("yAxis");
                if (yAxiss != null) {
                    return yAxiss.get(yAxisIndex).getType();
                }

                // Without an axis list in the target option, the category layout is assumed.
                return "category";
            } else {
                List<XAxis> xAxiss = (List<XAxis>) target.get("xAxis");
                if (xAxiss != null) {
                    return xAxiss.get(xAxisIndex).getType();
                }

                return "category";
            }
        }

        if ("polar".equals(coordinateSystem)) {
            return getPolarAxisType(chartItem);
        }

        // Coordinate systems other than cartesian2d and polar are handled as category layouts.
        return "category";
    }

    /**
     * Reports the angle axis type when it is "category", otherwise falls back to the radius axis
     * bound to the same polar index. It returns null when neither list has a match, and callers
     * then treat the axis as non-category.
     */
    private String getPolarAxisType(ChartItem chartItem) {
        String axisType = null;
        Integer polarIndex = (Integer) chartItem.getSeries().get("polarIndex");
        if (polarIndex == null) {
            polarIndex = 0;
        }
        List<AngleAxis> angleAxiss = chartInfo.getOption().getAngleAxiss();
        if (angleAxiss != null) {
            AngleAxis axis = null;
            for (AngleAxis it : angleAxiss) {
                Integer xPolarIndex = it.getPolarIndex();
                if (xPolarIndex == null) {
                    xPolarIndex = 0;
                }

                if (xPolarIndex == polarIndex) {
                    axis = it;
                }
            }

            if (axis != null) {
                axisType = axis.getType();
            }
        }

        // This branch is also entered when no angle axis matched, since axisType is then null.
        if (!"category".equals(axisType)) {
            List<RadiusAxis> radiusAxiss = chartInfo.getOption().getRadiusAxiss();
            if (radiusAxiss != null) {
                RadiusAxis axis = null;
                for (RadiusAxis it : radiusAxiss) {
                    Integer xPolarIndex = it.getPolarIndex();
                    if (xPolarIndex == null) {
                        xPolarIndex = 0;
                    }

                    if (xPolarIndex == polarIndex) {
                        axis = it;
                    }
                }

                if (axis != null) {
                    axisType = axis.getType();
                }
            }
        }

        return axisType;
    }

    /**
     * 构建多字段系列数据。
     *
     * @param target    图表选项
     * @param chartItem 图表配置
     * @param records   数据集合
     */
    private void buildMultiFieldSeries(Map<String, Object> target, ChartItem chartItem, List<?> records) {
        List<Object> series = getOrCreateSeries(target);
        List<String> seriesNames = new ArrayList<>();
        // Series names are the fields' display names, in configuration order.
        for (ChartField field : this.seriesFields) {
            seriesNames.add(field.getName());
        }
        for (int i = 0; i < this.seriesFields.size(); i++) {
            ChartField seriesField = this.seriesFields.get(i);
            Map<String, Object> seriesRef = buildSeriesOptions(chartItem, seriesField, seriesField.getName(), i);
            List<Map<String, Object>> data = new ArrayList<>();
            // The axis type is looked up for each series. A category axis aggregates per category,
            // while any other axis keeps each row as its own point.
            if ("category".equals(getAxisType(target, chartItem))) {
                // In "name" mode, the value is read from this field's own column, and the series
                // test never excludes a row because both compared names are this field's name.
                fillSeriesData(target, seriesRef, chartItem, seriesNames, records, i, seriesField.getName(), data, seriesField, "name");
            } else {
                fillCartesianSeries(target, seriesRef, chartItem, seriesNames, records, i, seriesField.getName(), data, seriesField, "name");
            }

            seriesRef.put("data", data);
            series.add(seriesRef);
        }
    }

    /**
     * 构建按数值字段划分的多系列数据。
     *
     * @param target      图表选项
     * @param chartItem   图表配置
     * @param seriesNames 系列名称列表
     * @param records     数据集合
     */
    private void buildValueSeries(Map<String, Object> target, ChartItem chartItem, List<String> seriesNames,
                                  List<?> records) {
        List<Object> series = getOrCreateSeries(target);
        for (int i = 0; i < seriesNames.size(); i++) {
            String seriesName = seriesNames.get(i);
            Map<String, Object> seriesRef = buildSeriesOptions(chartItem, this.seriesField, seriesName, i);
            List<Map<String, Object>> data = new ArrayList<>();
            if ("category".equals(getAxisType(target, chartItem))) {
                // In "value" mode, rows are kept only if their series column resolves to this
                // series name, and the numbers come from the shared value column.
                fillSeriesData(target, seriesRef, chartItem, seriesNames, records, i, seriesName, data, this.seriesField, "value");
            } else {
                fillCartesianSeries(target, seriesRef, chartItem, seriesNames, records, i, seriesName, data, this.seriesField, "value");
            }

            seriesRef.put("data", data);
            series.add(seriesRef);
        }
    }

    private void fillSeriesData(Map<String, Object> target, Map<String, Object> seriesRef, ChartItem chartItem,
                                List<String> seriesNames, List<?> records, int seriesIndex, String seriesName,
                                List<Map<String, Object>> data, ChartField seriesField, String type) {
        // The category list is computed again on each series call, and setAxisData overwrites the
        // axis data with it each time.
        List<String> categories = getValues(records, this.categoryField);
        setAxisData(categories, target, seriesRef, chartItem);
        for (int j = 0; j < categories.size(); j++) {
            String category = categories.get(j);
            List<Object> values = new ArrayList<>();
            for (Map<?, ?> rawItem : (List<Map<?, ?>>) records) {
                String categoryName = resolveValue(rawItem, this.categoryField, categories, false);
                // In "name" mode, the series name is the field's own name, so it equals the
                // current series name for every row.
                String seriesFieldName = type == "value" ? resolveValue(rawItem, seriesField, seriesNames, false) : seriesField.getName();
                Object value = type == "value" ? rawItem.get(this.valueField.getField()) : rawItem.get(seriesField.getField());
                if (category.equals(categoryName)) {
                    // A blank series column disables series filtering, so every row of the
                    // category contributes.
                    if (StringUtils.isBlank(seriesField.getField())) {
                        values.add(ChartHelper.applyFilter(value, (type == "value" ? this.valueField : seriesField).getFilter()));
                    } else {
                        if (seriesName.equals(seriesFieldName)) {
                            values.add(ChartHelper.applyFilter(value, (type == "value" ? this.valueField : seriesField).getFilter()));
                        }
                    }
                }
            }

            // Collected values are aggregated with the sum type of the column that supplied them.
            // For example, rows (Mon, 3) and (Mon, 5) put [3, 5] into one aggregate call for the
            // Mon point.
            Object itemValue = this.aggregate((type == "value" ? this.valueField : seriesField).getSumType(), values);
            Map<String, Object> itemData = new HashMap<>();
            itemData.put("name", category);

            // The pair order follows the category axis: [category, value] normally and [value,
            // category] when y holds the categories. resolveValue relies on this order.
            if (isYCategory(chartItem)) {
                itemData.put("value", Arrays.asList(itemValue, category));
            } else {
                itemData.put("value", Arrays.asList(category, itemValue));
            }

            applyConditions(seriesIndex, seriesName, data.size(), chartItem, itemData);

            data.add(itemData);
        }
    }


    private void setAxisData(List<String> categories, Map<String, Object> target, Map<String, Object> seriesRef, ChartItem chartItem) {
        // Only cartesian2d axes receive data; polar charts leave their axes untouched here.
        String coordinateSystem = (String) chartItem.getSeries().get("coordinateSystem");

        if (isYCategory(chartItem)) {
            if ("cartesian2d".equals(coordinateSystem)) {
                List<YAxis> yAxis = (List<YAxis>) target.get("yAxis");

                int yAxisIndex = 0;
                // The axis index comes from the built series options, not the item template, and
                // defaults to 0. The target must already hold an axis list long enough for that
                // index.
                if (seriesRef.containsKey("yAxisIndex")) {
                    yAxisIndex = (int) seriesRef.get("yAxisIndex");
                }

                YAxis axis = yAxis.get(yAxisIndex);
                axis.setData(categories);
            }
        } else {
            if ("cartesian2d".equals(coordinateSystem)) {
                List<XAxis> xAxis = (List<XAxis>) target.get("xAxis");
                int xAxisIndex = 0;
                if (seriesRef.containsKey("xAxisIndex")) {
                    xAxisIndex = (int) seriesRef.get("xAxisIndex");
                }
                XAxis axis = xAxis.get(xAxisIndex);
                axis.setData(categories);
            }
        }
    }

    private void fillCartesianSeries(Map<String, Object> target, Map<String, Object> seriesRef, ChartItem chartItem,
                                     List<String> seriesNames, List<?> records, int seriesIndex, String seriesName,
                                     List<Map<String, Object>> data, ChartField seriesField, String type) {
        // Distinct categories are written to the axis, but points are emitted per row, in record
        // order, without aggregation.
        List<String> categories = getDistinctValues(records, this.categoryField);
        setAxisData(categories, target, seriesRef, chartItem);

        for (Map<?, ?> rawItem : (List<Map<?, ?>>) records) {
            String categoryName = resolveValue(rawItem, this.categoryField, categories, false);
            String seriesFieldName = type == "value" ? resolveValue(rawItem, seriesField, seriesNames, false) : seriesField.getName();
            Object value = type == "value" ? rawItem.get(this.valueField.getField()) : rawItem.get(seriesField.getField());

            // A row is kept when no series column is bound or when the row's resolved series
            // equals this series; in "name" mode, the second test matches every row.
            if (StringUtils.isBlank(seriesField.getField()) || seriesName.equals(seriesFieldName)) {
                Map<String, Object> itemData = new HashMap<>();
                itemData.put("name", categoryName);
                if (isYCategory(chartItem)) {
                    itemData.put("value", Arrays.asList(value, categoryName));
                } else {
                    itemData.put("value", Arrays.asList(categoryName, value));
                }

                applyConditions(seriesIndex, seriesName, data.size(), chartItem, itemData);
                data.add(itemData);
            }
        }
    }

    @Override
    public Object resolveValue(ChartItem chartItem, Map<String, Object> item) {
        // Returns the value half of a point built by fillSeriesData or fillCartesianSeries.
        if (isYCategory(chartItem)) {
            //返回x轴的值
            return ((List<Object>) item.get("value")).get(0);
        }

        // The default layout stores [category, value], so the value sits at index 1.
        return ((List<Object>) item.get("value")).get(1);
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
            // In "value" mode only the value column must be bound; the category and series columns
            // are not checked here.
            boolean dataAvailable = StringUtils.isNotBlank(this.valueField.getField());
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
}
