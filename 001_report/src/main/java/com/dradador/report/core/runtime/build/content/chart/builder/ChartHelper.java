/*
 * Provides stateless static helpers for chart builders, covering filter matching, series and
 * data-item condition checks, category collection with top-N limiting and merging into "其它", and
 * label formatting. Every comparison goes through compareValue, which matches an operator string
 * and compares either text or float values. ChartDataHandler is called back for value formatting
 * in collectCategories and for custom left-hand values in applyItemCondition. matchesSeries
 * chooses series-level overrides, and applyItemCondition merges conditional settings into a data
 * item map.
 */
package com.dradador.report.core.runtime.build.content.chart.builder;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.model.chart.ChartField;
import com.dradador.report.core.model.chart.ChartItem;
import com.dradador.report.core.model.chart.FieldValueSeries;
import com.dradador.report.core.model.chart.condition.Condition;
import com.dradador.report.core.model.chart.condition.ItemCondition;
import com.dradador.report.core.model.chart.filter.Filter;
import com.dradador.report.core.model.chart.filter.FilterValue;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图表构建辅助类。
 */
public class ChartHelper {

    public static final String OTHER = "其它";

    /**
     * With "and", every non-empty filter value must pass, and a filter with no non-empty values
     * passes. With "or", one pass suffices, and if every value is empty the filter passes. Any
     * other join type fails. For example, "or" with ">5" and "<1" on 3 fails both and returns
     * false.
     */
    public static boolean matchesFilter(Filter filter, Object fieldObject) {
        if ("and".equals(filter.getAndorType())) {
            boolean isPass = true;
            for (FilterValue filterValue : filter.getValues()) {
                if (StringUtils.isEmpty(filterValue.getValue())) {
                    continue;
                }
                isPass = ChartHelper.matchesFilterValue(filterValue, fieldObject);
                if (!isPass) {
                    break;
                }

            }
            return isPass;
        }
        if ("or".equals(filter.getAndorType())) {
            boolean isPass = false;
            boolean flag = false;
            for (FilterValue filterValue1 : filter.getValues()) {
                if (StringUtils.isEmpty(filterValue1.getValue())) {
                    continue;
                }
                flag = true;
                isPass = ChartHelper.matchesFilterValue(filterValue1, fieldObject);
                if (isPass) {
                    break;
                }
            }
            if (flag) {
                return isPass;
            }
            return true;

        }
        return false;

    }

    /**
     * The second argument is the actual field value and the filter value's text is the expected
     * side.
     */
    public static boolean matchesFilterValue(FilterValue filterValue, Object filterValue2) {
        return compareValue(filterValue.getOp(), filterValue2, filterValue.getValue());
    }

    public static boolean matchesCondition(Condition condition, Object rightValue) {
        return compareValue(condition.getOp(), rightValue, condition.getRightExpression());
    }

    /**
     * Operator names must match exactly as written, and an unknown operator gives false. Ordering
     * operators parse both sides as float, so non-numeric text throws NumberFormatException; for
     * example ">" with actual "12" and expected "9.5" gives 12.0 > 9.5, true. The text operators
     * compare the actual value's toString against the expected text.
     */
    private static boolean compareValue(String op, Object rightValue, String expectedRightValue) {
        boolean result = false;
        if ("==".equals(op)) {
            result = expectedRightValue.equals(rightValue.toString());
        } else if (">".equals(op)) {
            result = Float.parseFloat(rightValue.toString()) > Float.parseFloat(expectedRightValue);
        } else if ("<".equals(op)) {
            result = Float.parseFloat(rightValue.toString()) < Float.parseFloat(expectedRightValue);
        } else if (">=".equals(op)) {
            result = Float.parseFloat(rightValue.toString()) >= Float.parseFloat(expectedRightValue);
        } else if ("<=".equals(op)) {
            result = Float.parseFloat(rightValue.toString()) <= Float.parseFloat(expectedRightValue);
        } else if ("!=".equals(op)) {
            result = !expectedRightValue.equals(rightValue.toString());
        } else if ("contains".equals(op)) {
            result = rightValue.toString().indexOf(expectedRightValue) > -1;
        } else if ("notContains".equals(op)) {
            result = rightValue.toString().indexOf(expectedRightValue) == -1;
        } else if ("startsWidth".equals(op)) {
            result = rightValue.toString().indexOf(expectedRightValue) == 0;
        } else if ("notStartsWidth".equals(op)) {
            result = rightValue.toString().indexOf(expectedRightValue) != 0;
        } else if ("endsWith".equals(op)) {
            result = rightValue.toString().endsWith(expectedRightValue);
        } else if ("notEndsWith".equals(op)) {
            result = !rightValue.toString().endsWith(expectedRightValue);
        }
        return result;
    }

    /**
     * A null or disabled filter returns the value unchanged; an empty value with ignoreNull set,
     * or a value that fails the filter, becomes 0 instead of being removed.
     */
    public static Object applyFilter(Object value, Filter filter) {
        if (filter == null || !filter.isEnable()) {
            return value;
        }
        if (filter.isIgnoreNull() && StringUtils.isEmpty(value)) {
            return 0;
        }
        boolean isPass = matchesFilter(filter, value);
        return isPass ? value : 0;
    }

    /**
     * Walks the rows in order and reads the field from each row map, using "" for a null value.
     * With reusable false, duplicates are skipped before any limit is counted. A "number" filter
     * caps the list at rowNumber, or at rowNumber - 1 plus a trailing OTHER when merging. For
     * example, rowNumber 3 with merging turns A, B, C, D into [A, B, 其它], and without merging into
     * [A, B, C]. A "value" filter keeps only matching values, and a facade reformats the whole
     * list through the handler at the end.
     */
    public static List<String> collectCategories(
            List<?> dataSource,
            ChartField field,
            boolean distinct,
            boolean reusable,
            ChartDataHandler dataHandler) {
        List<String> tempList = new ArrayList<>();
        if (field == null) {
            return tempList;
        }
        String fieldName = field.getField();
        Filter filter = field.getFilter();
        boolean mergeOther = filter != null ? filter.isMergeOther() : false;
        // Distinct collection never merges into OTHER, whatever the filter says.
        if (distinct) {
            mergeOther = false;
        }
        for (Object record : dataSource) {
            Object fieldValueObj = ((Map<?, ?>) record).get(fieldName);
            String fieldValue = fieldValueObj == null ? "" : fieldValueObj.toString();
            if (null != filter) {
                // ignoreNull is honoured even when the filter itself is disabled.
                if (filter.isIgnoreNull() && StringUtils.isEmpty(fieldValue)) {
                    continue;
                }
            }
            if (!reusable && tempList.contains(fieldValue)) {
                continue;
            }
            if (filter != null && filter.isEnable()) {
                if ("number".equals(filter.getType())) {
                    if (tempList.size() < filter.getRowNumber() && !mergeOther) {
                        tempList.add(fieldValue);
                    }
                    if (tempList.size() < filter.getRowNumber() - 1 && mergeOther) {
                        tempList.add(fieldValue);
                    }
                } else if ("value".equals(filter.getType())) {
                    boolean isPass = matchesFilter(filter, fieldValue);
                    if (isPass) {
                        tempList.add(fieldValue);
                    }
                }
            } else {
                tempList.add(fieldValue);
            }
        }
        // OTHER is appended whenever merging is on, even when no row was cut off by the limit.
        if (filter != null && filter.isEnable()) {
            if ("number".equals(filter.getType())) {
                if (mergeOther) {
                    tempList.add(OTHER);
                }
            }
        }
        // 重新处理一遍，提取结果
        if (null != field.getFacade()) {
            List<String> items = new ArrayList<>();
            for (Object value : tempList) {
                items.add(dataHandler.formatValue(value, field));
            }
            return items;
        } else {
            return tempList;
        }
    }

    /**
     * Like AbstractChartBuilder.formatValue, but a null value with no mapping throws
     * NullPointerException here instead of giving an empty string.
     */
    public static String formatLabel(Object value, ChartField seriesField, ExecutionContext context) {
        Object mapping = value;
        if (seriesField.getFacade() != null) {
            mapping = seriesField.getFacade().getMappingLabel(value, context);
        }
        return mapping == null ? value.toString() : mapping.toString();
    }


    /**
     * Serialization round-trip copy; every nested value must be Serializable, and on failure the
     * trace is printed and null is returned.
     */
    protected static <T extends Serializable> T deepCopyMap(Map<String, Object> original) {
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

    /**
     * Conditions with a blank right expression are skipped. A left expression of "seriesName" (any
     * case) tests the name, and anything else tests the series index as text. With "and" and
     * nothing left to test the result is true; with "or" it is false, and any other join gives
     * false. Example: an "or" rule with "==" and right expression "1" matches series index 1.
     */
    public static boolean matchesSeries(FieldValueSeries valueSeries, String name, Integer seriesIndex) {
        if ("and".equalsIgnoreCase(valueSeries.getJoin())) {
            boolean flag = true;

            for (Condition condition : valueSeries.getConditions()) {
                if (StringUtils.isBlank(condition.getRightExpression())) {
                    continue;
                }
                flag = ("seriesName".equalsIgnoreCase(condition.getLeftExpression())) ?
                        matchesCondition(condition, name) : matchesCondition(condition, seriesIndex);
                if (!flag) {
                    break;
                }
            }

            return flag;
        }
        if ("or".equalsIgnoreCase(valueSeries.getJoin())) {
            boolean flag = false;
            for (Condition condition : valueSeries.getConditions()) {
                if (StringUtils.isBlank(condition.getRightExpression())) {
                    continue;
                }
                flag = ("seriesName".equalsIgnoreCase(condition.getLeftExpression())) ?
                        matchesCondition(condition, name) : matchesCondition(condition, seriesIndex);
                if (flag) {
                    break;
                }
            }
            return flag;
        }
        return false;
    }

    /**
     * With join "and", evaluation stops at the first failing condition; with any other join it
     * stops at the first passing one. The result is that of the last condition evaluated, and an
     * empty condition list counts as a match. On a match each content map is applied: contents
     * with "mergeParent" are merged into the item, and any other content is stored whole under the
     * value of its own "name" key.
     */
    public static void applyItemCondition(Integer seriesIndex,
                                          String seriesName,
                                          Integer dataIndex,
                                          Map<String, Object> item,
                                          ItemCondition itemCondition,
                                          ChartItem dataItem,
                                          ChartDataHandler dataHandler
    ) {

        String join = itemCondition.getJoin();
        Boolean result = true;
        for (Condition condition : itemCondition.getConditions()) {
            String express = condition.getLeftExpression();
            Object value = null;
            // Built-in left expressions read the data index, the item's "name", the series index
            // or the series name; every other expression asks the handler for a value.
            if ("categoryIndex".equals(express)) {
                value = dataIndex;
            } else if ("categoryName".equals(express)) {
                value = item.get("name");
            } else if ("seriesIndex".equals(express)) {
                value = seriesIndex;
            } else if ("seriesName".equals(express)) {
                value = seriesName;
            } else {
                // 其余表达式交给处理器取值
                value = dataHandler.resolveValue(dataItem, item);
            }
            result = matchesCondition(condition, value);
            // or条件下任一条件符合即结束
            if (result) {
                result = true;
                if ("and".equals(join)) {
                    continue;
                }
                break;
            }
            result = false;
            // 如果and则任一条件不符合
            if ("and".equals(join)) {
                break;
            }
        }
        if (result) {
            // 终于符合条件，可以进行赋值
            for (Map<String, Object> content : itemCondition.getContents()) {
                // 合并到当前数据项设置
                if (content.containsKey("mergeParent")) {
                    // The original name is saved first because putAll would otherwise replace it
                    // with the content's name; the mergeParent marker is removed so it does not
                    // end up in the output.
                    String itemName = (String) item.get("name");
                    item.putAll(content);
                    // name属性不替换
                    item.put("name", itemName);
                    // 移除mergeParent属性设置
                    item.remove("mergeParent");
                } else {
                    item.put((String) content.get("name"), content);
                }

            }
        }
    }

}
