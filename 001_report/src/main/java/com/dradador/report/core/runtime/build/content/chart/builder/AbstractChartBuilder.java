/*
 * Builds chart option maps in a fixed order: fillOption calls prepareFields, then fetchData, and
 * runs renderSeries only when the fetched list is non-empty, with all three steps supplied by a
 * subclass. The shared helpers load dataset rows from the execution context and add computed
 * fields to each row. They derive series names and category lists through ChartHelper, format
 * values through a field's facade, and merge per-series settings into nested option maps under the
 * "series" and "dataset" keys. The context and chartInfo passed to the constructor are held for
 * the builder's lifetime and read by these helpers. aggregate reduces a list of raw values to a
 * single float or count.
 */
package com.dradador.report.core.runtime.build.content.chart.builder;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.model.chart.ChartField;
import com.dradador.report.core.model.chart.ChartInfo;
import com.dradador.report.core.model.chart.ChartItem;
import com.dradador.report.core.model.chart.FieldValueSeries;
import com.dradador.report.core.model.chart.condition.ItemCondition;
import com.dradador.report.core.model.dataset.Dataset;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图表配置构建。
 */
public abstract class AbstractChartBuilder implements ChartDataHandler {

    /**
     * Label for the catch-all bucket; it must equal ChartHelper.OTHER, because collectCategories
     * appends that text to the series names and resolveValue returns this one, so a row is found
     * in its merged series only when the two match.
     */
    public static final String OTHER = "其它";
    // 维度定义
    protected static final String CATEGORY = "category"; // 维度
    protected static final String VALUE = "value"; // 指标
    protected static final String NAME = "name"; // 显示字段
    protected static final String NONE = "none";
    /**
     * Keys under which option maps hold their dataset list and series list.
     */
    private static final String DATASET = "dataset";
    private static final String SERIES = "series";
    /**
     * Aggregate names recognised by aggregate(); any other name falls back to the first value.
     */
    private static final String SUM = "sum";
    private static final String MIN = "min";
    private static final String MAX = "max";
    private static final String COUNT = "count";
    private static final String AVG = "avg";
    private static final String FIRST = "first";
    private static final String LAST = "last";
    protected ChartInfo chartInfo = null;
    /**
     * Used for dataset lookup, row fetching and facade label mapping.
     */
    private ExecutionContext context = null;

    public AbstractChartBuilder(ExecutionContext context, ChartInfo reportChart) {
        this.context = context;
        this.chartInfo = reportChart;
    }

    /**
     * Uses the facade's mapping label when the field has a facade and the label is non-null;
     * otherwise the value's own text, or an empty string for a null value. For example, 3 on a
     * field without a facade gives "3".
     */
    @Override
    public String formatValue(Object value, ChartField fieldData) {
        Object mapping = value;
        if (fieldData.getFacade() != null) {
            mapping = fieldData.getFacade().getMappingLabel(value, context);
        }
        return mapping == null ? (value == null ? "" : value.toString()) : mapping.toString();
    }

    /**
     * BigDecimal and String values are converted explicitly and any other type goes through
     * toString, so a missing key (null) throws NullPointerException and non-numeric text throws
     * NumberFormatException.
     */
    protected Double toDouble(Map<String, Object> record, String key) {
        Object val = record.get(key);
        if (val instanceof BigDecimal) {
            val = ((BigDecimal) val).doubleValue();
        }
        if (val instanceof String) {
            val = Double.parseDouble(val.toString());
        }
        return Double.valueOf(val.toString());
    }

    /**
     * Finds the dataset definition on the report instance, or on the dashboard when there is no
     * report instance, then fetches rows from the context; a missing RecordSet or null data yields
     * an empty list. When the definition has computed fields, each computed expression is
     * evaluated against every row and its result is put into that row map under the field's key.
     */
    public List<?> getRecords(String dataset) {
        Dataset reportDataset = null;
        if (this.context.getReportInstance() != null) {
            reportDataset = this.context.getReportInstance().getDatasetMap().get(dataset);
        } else {
            reportDataset = this.context.getDashboard().getDatasetMap().get(dataset);
        }
        // False when the definition is missing, which also keeps the later loop from dereferencing
        // a null reportDataset.
        boolean computedItem = (reportDataset == null ? 0 : reportDataset.getComputedFieldMap().size()) > 0;
        List<?> records = new ArrayList<>();
        RecordSet rs = this.context.fetchDataset(dataset);
        if (null != rs) {
            records = rs.getData();
            if (null == records) {
                records = new ArrayList<>();
            }
        }
        if (computedItem) {
            // Rows are cast to maps, so the record set must hold Map rows for computed fields to
            // be filled.
            for (Map<String, Object> item : (List<Map<String, Object>>) records) {
                for (String fk : reportDataset.getComputedFieldMap().keySet()) {
                    Expression fieldExpr = reportDataset.getComputedFieldMap().get(fk);
                    DatasetContent content = new DatasetContent(dataset, fk, null, fieldExpr, 0);
                    item.put(fk, content.getValue(item, this.context));
                }
            }
        }
        return records;
    }

    /**
     * Substring match, so any type text containing "y-category" counts.
     */
    protected boolean isYCategory(ChartItem dataItem) {
        return dataItem.getType().indexOf("y-category") > -1;
    }

    @Override
    public void fillOption(Map<String, Object> chartOptions, ChartItem dataItem) {
        prepareFields(dataItem);
        List<?> dataSource = fetchData(dataItem);
        if (dataSource.size() == 0) {
            return;
        }
        renderSeries(chartOptions, dataItem, dataSource);
    }

    abstract List<?> fetchData(ChartItem dataItem);


    protected abstract void renderSeries(Map<String, Object> chartOptions, ChartItem dataItem, List<?> dataSource);

    protected abstract void prepareFields(ChartItem dataItem);

    /**
     * Zero when the series has no "dataset" key or the value there is not a list.
     */
    protected int countDatasets(Map<String, Object> series) {
        return countList(series, DATASET);
    }

    /**
     * Returns the list stored under "series"; getOrCreateList has already turned a missing key
     * into an empty list and a single map into a one-element list, and stored that list in
     * chartOptions.
     */
    protected List getOrCreateSeries(Map<String, Object> chartOptions) {
        List<Map<String, Object>> seriesList = getOrCreateList(chartOptions, SERIES);
        if (null == seriesList) {
            seriesList = new ArrayList<>();
            chartOptions.put(SERIES, seriesList);
        }
        return seriesList;
    }


    /**
     * The configured series name wins; a missing or empty name falls back to the item type.
     */
    protected String seriesName(ChartItem dataItem, String seriesKey) {
        String name = null;
        if (dataItem.getSeries().containsKey(NAME)) {
            name = (String) dataItem.getSeries().get(NAME);
        }
        if (StringUtils.isEmpty(name)) {
            name = dataItem.getType();
        }
        return name;
    }


    /**
     * With a series field, names are the field's values across the data source, with duplicates
     * skipped and filtering applied, possibly ending with the OTHER bucket. For example, rows with
     * regions A, B, A give ["A", "B"]. When no value is collected the item type is used, and
     * without a field the single configured name is used. Each name is then passed through
     * formatValue whenever a field is given.
     */
    public List<String> buildSeriesNames(ChartItem dataItem, List<?> dataSource, ChartField seriesField) {
        List<String> names = new ArrayList<>();
        if (seriesField != null && StringUtils.isNotBlank(seriesField.getField())) {
            names = this.getValues(dataSource, seriesField);
            if (names.size() == 0) {
                names.add(dataItem.getType());
            }
        } else {
            String name = null;
            if (dataItem.getSeries().containsKey(NAME)) {
                name = (String) dataItem.getSeries().get(NAME);
            }
            if (StringUtils.isEmpty(name)) {
                name = dataItem.getType();
            }
            names.add(name);
        }
        // 格式化名称显示
        List<String> labels = new ArrayList<>();
        for (String name : names) {
            labels.add(seriesField == null ? name : this.formatValue(name, seriesField));
        }
        return labels;
    }

    /**
     * Passes distinct=true and reusable=true, so every row's value is kept, duplicates included,
     * and the OTHER bucket is never appended: rows A, B, A give [A, B, A].
     */
    public List<String> getDistinctValues(List<?> dataSource, ChartField seriesField) {
        return ChartHelper.collectCategories(dataSource, seriesField, true, true, this);
    }

    public List<String> getValues(List<?> dataSource, ChartField seriesField) {
        return getFieldValues(dataSource, seriesField, false);
    }

    /**
     * The flag goes through as collectCategories' distinct argument; true switches off merging
     * into OTHER, while duplicates are always skipped here.
     */
    public List<String> getFieldValues(List<?> dataSource, ChartField seriesField, boolean disable) {
        return ChartHelper.collectCategories(dataSource, seriesField, disable, false, this);
    }

    /**
     * Chooses the series label for one row. A null field value gives "". Otherwise the value is
     * formatted through the facade when there is one, and returned as is when no series names are
     * known or when it appears among them. For example, with names [A, B], value C and an enabled
     * merge-other filter the result is OTHER; without that filter it is null.
     */
    protected String resolveValue(Map<?, ?> dataItem, ChartField seriesField, List<String> seriesNames, boolean yCategory) {
        Object seriesValue = dataItem.get(seriesField.getField());
        if (seriesValue == null) {
            return "";
        }
        if (null != seriesField.getFacade()) {
            seriesValue = this.formatValue(seriesValue, seriesField);
        }
        if (seriesNames.size() == 0) {
            return seriesValue.toString();
        }
        if (seriesNames.indexOf(seriesValue.toString()) > -1) {
            return seriesValue.toString();
        }
        if (seriesField.getFilter() != null && seriesField.getFilter().isEnable() && seriesField.getFilter().isMergeOther()) {
            return OTHER;
        }
        return null;
    }

    /**
     * getOrCreateList ensures the "dataset" key holds a list before the items are appended to it.
     */
    protected void addAllDatasets(Map<String, Object> series, List<Map<String, Object>> items) {
        getOrCreateList(series, DATASET).addAll(items);
    }

    protected void addDataset(Map<String, Object> series, Map<String, Object> dataset) {
        getOrCreateList(series, DATASET).add(dataset);
    }


    /**
     * Copies by a Java serialization round-trip, so later edits to the copy leave the source
     * configuration unchanged. Every nested value must be Serializable; on any failure the stack
     * trace is printed and null is returned.
     */
    protected static <T extends Serializable> T deepCopy(Map<String, Object> original) {
        T copy = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(original);
            oos.close();
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            copy = (T) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copy;
    }

    protected int countList(Map<String, Object> series, String datasets) {
        int count = 0;
        if (series.containsKey(datasets)) {
            Object datasetsObj = series.get(datasets);
            if (datasetsObj instanceof List) {
                count = ((List<?>) datasetsObj).size();
            }
        }
        return count;
    }

    /**
     * Always writes a list back under the key: an existing list is kept as the same instance, so
     * additions are visible through the map. A single non-list value is wrapped in a new list, and
     * a missing key gets an empty list.
     */
    protected List getOrCreateList(Map<String, Object> map, String key) {
        List<Map<String, Object>> datasets = new ArrayList<>();
        if (map.containsKey(key)) {
            Object datasetsObj = map.get(key);
            if (datasetsObj instanceof List) {
                datasets = (List<Map<String, Object>>) datasetsObj;
            } else {
                datasets.add((Map<String, Object>) datasetsObj);
            }
        }
        map.put(key, datasets);
        return datasets;
    }

    /**
     * Values are parsed from their text as floats. On an empty list, sum gives 0, avg gives NaN
     * (0/0), min and max give 0 and count gives 0, while first, last and unknown names throw
     * IndexOutOfBoundsException. Example: avg of [1, 2, 4] is 7/3 ≈ 2.3333333.
     */
    protected Object aggregate(String aggregate, List<Object> records) {
        if (SUM.equals(aggregate)) {
            float sum = 0;
            for (Object record : records) {
                sum += Float.parseFloat(record.toString());
            }
            return sum;
        }
        if (AVG.equals(aggregate)) {
            float total = 0;
            for (Object record : records) {
                total += Float.parseFloat(record.toString());
            }
            return total / records.size();
        }
        if (MIN.equals(aggregate)) {
            float min = records.isEmpty() ? 0 : Float.parseFloat(records.get(0).toString());
            for (Object record : records) {
                float val = Float.parseFloat(record.toString());
                if (val <= min) {
                    min = val;
                }
            }
            return min;
        }
        if (MAX.equals(aggregate)) {
            float max = records.isEmpty() ? 0 : Float.parseFloat(records.get(0).toString());
            for (Object record : records) {
                float val = Float.parseFloat(record.toString());
                if (val >= max) {
                    max = val;
                }
            }
            return max;
        }
        if (COUNT.equals(aggregate)) {
            return records.size();
        }
        if (FIRST.equals(aggregate)) {
            return Float.parseFloat(records.get(0).toString());
        }
        if (LAST.equals(aggregate)) {
            return Float.parseFloat(records.get(records.size() - 1).toString());
        }
        return Float.parseFloat(records.get(0).toString());
    }

    /**
     * Starts from a serialized copy of the item's series settings. When a series field is set, the
     * name becomes the formatted series name. Each value-series whose conditions match replaces
     * the whole map, so the last match wins, and a field-level series config overrides even that.
     * The name is put last, so no replacement changes it. A failed copy makes put throw, the error
     * is printed, and null is returned.
     */
    public Map<String, Object> buildSeriesOptions(ChartItem dataItem,
                                                  ChartField seriesField,
                                                  String seriesName, Integer seriesIndex) {
        Map<String, Object> series = new HashMap<>();
        try {
            series = deepCopy(dataItem.getSeries());
            String name = (String) series.get(NAME);

            if (seriesField != null && StringUtils.isNotEmpty(seriesField.getField())) {
                name = this.formatValue(seriesName, seriesField);
            }

            // 如果valueSeries中有符合条件，则替换值
            if (seriesField != null && seriesField.getValueSeries() != null && seriesField.getValueSeries().size() > 0) {
                for (FieldValueSeries valueSerie : seriesField.getValueSeries()) {
                    if (ChartHelper.matchesSeries(valueSerie, name, seriesIndex)) {
                        series = new HashMap<>();
                        series = deepCopy(valueSerie.getSeries());
                    }
                }
            }
            // 字段自带series配置时直接使用
            if (seriesField != null && seriesField.getSeries() != null) {
                series = new HashMap<>();
                series = deepCopy(seriesField.getSeries());
            }
            series.put(NAME, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return series;
    }

    // 逐个应用数据项条件
    protected void applyConditions(Integer seriesIndex, String seriesName, Integer dataIndex, ChartItem dataItem, Map<String, Object> series) {
        if (dataItem.getConditions().size() == 0) {
            return;
        }
        for (ItemCondition itemCondition : dataItem.getConditions()) {
            ChartHelper.applyItemCondition(seriesIndex, seriesName, dataIndex, series, itemCondition, dataItem, this);
        }
    }


    @Override
    public Object resolveValue(ChartItem dataItem, Map<String, Object> item) {
        return item;
    }


}
