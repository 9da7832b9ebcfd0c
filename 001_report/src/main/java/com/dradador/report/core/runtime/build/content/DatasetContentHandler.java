/*
 * Works out which records a dataset cell expands over. With parent filtering off, or with no
 * usable left or top parent binding, the whole named dataset is loaded. With one usable parent, or
 * when both parents are the same cell, that parent's binding is reused. With two different
 * parents, two collection bindings are returned as a CollectionPair, and a single record is kept
 * only when it matches the other side. sortRecords orders each List result in place using the
 * cell's order settings. evaluateOrderExpression supplies the expression-driven sort field and
 * order type.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.definition.cell.content.Order;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.BuildHelper;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 数据集内容处理器。
 */
public class DatasetContentHandler implements ContentHandler<Object> {

    public static DatasetContentHandler INSTANCE = new DatasetContentHandler();

    private DatasetContentHandler() {
    }

    @Override
    public Object handle(ExecutionContext context) {
        RealCell cell = context.getCell();

        if (cell.isIndependentCreateCell()) {
            return new BuildHelper();
        }

        DatasetContent datasetContent = (DatasetContent) cell.getContent();
        if (!datasetContent.isEnabledParentCellFilter()) {
            return loadDataset(context);
        }

        RealCell leftCell = cell.getLeftCell();
        RealCell topCell = cell.getTopCell();

        Object leftObj = null;
        if (leftCell != null) {
            leftObj = leftCell.getBindingData();
        }

        Object topObj = null;
        if (topCell != null) {
            topObj = topCell.getBindingData();
        }

        // A parent binding is dropped when the content marks that side as unavailable, so the cell
        // then behaves as if that parent had no data.
        leftObj = filterParentValue(datasetContent, leftObj, true);
        topObj = filterParentValue(datasetContent, topObj, false);

        if (leftObj == null && topObj == null) {
            return loadDataset(context);
        }

        if (leftObj == null) {
            // A LinkedHashSet binding is copied into an ArrayList so that sortRecords, which only
            // sorts Lists, can order it without reordering the parent's set.
            Object result = unwrapLinkedHashSet(topObj);
            sortRecords(context, result);
            return result;
        }

        if (topObj == null) {
            Object result = unwrapLinkedHashSet(leftObj);
            sortRecords(context, result);
            return result;
        }

        // When both parents are one cell there is only one binding, so no matching between the two
        // sides is needed.
        if (leftCell == topCell) {
            Object result = unwrapLinkedHashSet(leftObj);
            sortRecords(context, result);
            return result;
        }

        if (leftObj instanceof Collection && topObj instanceof Collection) {
            Collection leftList = (Collection) leftObj;
            Collection topList = (Collection) topObj;
            Collection first = null;
            Collection last = null;
            // The smaller collection goes first in the pair. Unlike the single-parent paths, this
            // result is not unwrapped or sorted here.
            if (leftList.size() > topList.size()) {
                first = topList;
                last = leftList;
            } else {
                first = leftList;
                last = topList;
            }

            return new CollectionPair(first, last);
        } else if (leftObj instanceof Collection) {
            // A single record from one side is returned only if the other side's collection
            // contains it.
            if (((Collection) leftObj).contains(topObj)) {
                return topObj;
            }
        } else if (topObj instanceof Collection) {
            if (((Collection) topObj).contains(leftObj)) {
                return leftObj;
            }
        } else if (leftObj == topObj) {
            return leftObj;
        }

        // Any mismatch between the two parent bindings yields an empty list, so the cell gets no
        // records.
        return new ArrayList<>();
    }

    /**
     * Returns null and non-set values unchanged. A LinkedHashSet comes back as a new ArrayList in
     * the set's iteration order.
     */
    private Object unwrapLinkedHashSet(Object o) {
        if (o == null) {
            return o;
        }

        if (o instanceof LinkedHashSet) {
            LinkedHashSet set = (LinkedHashSet) o;
            return new ArrayList<>(set);
        }

        return o;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private List<?> loadDataset(ExecutionContext context) {
        DatasetContent datasetContent = (DatasetContent) context.getCell().getContent();
        String datasetName = datasetContent.getDatasetName();

        RecordSet recordSet = context.fetchDataset(datasetName);
        if (recordSet == null) {
            throw new InfoException("数据集 [" + datasetName + "] 不存在");
        }

        List dataList = recordSet.getData();
        sortRecords(context, dataList);
        return dataList;
    }

    /**
     * Returns the parent binding only when it is non-null and the content allows that side: the
     * left side when left is true, the top side otherwise.
     */
    private Object filterParentValue(DatasetContent datasetContent, Object parentObj, boolean left) {
        if (parentObj == null) {
            return null;
        }

        if (left) {
            if (!datasetContent.isLeftParentAvailable()) {
                return null;
            }
        } else {
            if (!datasetContent.isTopParentAvailable()) {
                return null;
            }
        }

        return parentObj;
    }

    @SuppressWarnings("unchecked")
    public void sortRecords(ExecutionContext context, Object value) {
        if (!(value instanceof List)) {
            return;
        }

        RealCell cell = context.getCell();
        DatasetContent content = (DatasetContent) cell.getContent();

        Order order = content.getOrder();
        if (order == null || order.equals(Order.none)) {
            return;
        }

        String sortField = content.getFieldName();
        // A non-null result from the order field expression replaces the content's field name as
        // the sort key.
        if (content.getOrderFieldExpr() != null) {
            String orderField = evaluateOrderExpression(context, content.getOrderFieldExpr());
            if (orderField != null) {
                sortField = orderField;
            }
        }

        // For a custom order, the order type expression must yield none, asc or desc. none skips
        // sorting, and asc or desc replaces the order. null or any other text throws InfoException
        // naming the cell.
        if (order.equals(Order.custom)) {
            String orderType = evaluateOrderExpression(context, content.getOrderTypeExpr());

            if (orderType == null) {
                throw new InfoException("单元格【" + cell.getName() + "】的排序方式为“自定义”，但排序方式表达式返回null，无法进行排序.");
            }

            if (orderType.contentEquals(Order.none.name())) {
                return;
            } else if (orderType.contentEquals(Order.asc.name()) || orderType.contentEquals(Order.desc.name())) {
                order = Order.valueOf(orderType);
            } else {
                throw new InfoException("单元格【" + cell.getName() + "】的排序方式为“自定义”，但排序方式表达式返回“" + orderType + "”，无法进行排序.");
            }
        }

        String finalSortField = sortField;
        // Any order other than asc, including desc, sorts descending here.
        final boolean ascending = order.equals(Order.asc);
        Collections.sort((List<Object>) value,
                new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        int result = 0;

                        // The key may list several comma-separated fields, compared in turn until
                        // one differs. For example, with "dept,age", records with an equal dept
                        // are ordered by age.
                        String[] sortFields = finalSortField.split(",");
                        for (String field : sortFields) {
                            result = compareProperty(field, ascending, o1, o2);
                            if (result != 0)
                                break;
                        }

                        return result;
                    }

                    private int compareProperty(String sortField, boolean ascending, Object obj1, Object obj2) {
                        Object value1 = Tools.getProperty(obj1, sortField);
                        Object value2 = Tools.getProperty(obj2, sortField);

                        // Null values sort before all others when ascending and after them when
                        // descending. Two nulls count as equal.
                        if (value1 == null) {
                            if (value2 == null) {
                                return 0;
                            }
                            if (ascending) {
                                return -1;
                            } else {
                                return 1;
                            }
                        }

                        if (value2 == null) {
                            if (ascending) {
                                return 1;
                            } else {
                                return -1;
                            }
                        }

                        // The type of value1 picks the comparison. A String compares against
                        // value2's text. A Date expects value2 to be a Date too. A Number compares
                        // as BigDecimal through Tools.toBigDecimal. Other types count as equal and
                        // keep their relative order, since Collections.sort is stable.
                        if (value1 instanceof String) {
                            if (ascending) {
                                return ((String) value1).compareTo(value2.toString());
                            } else {
                                return ((String) value2).compareTo(value1.toString());
                            }
                        } else if (value1 instanceof Date) {
                            if (ascending) {
                                return ((Date) value1).compareTo((Date) value2);
                            } else {
                                return ((Date) value2).compareTo((Date) value1);
                            }
                        } else if (value1 instanceof Number) {
                            BigDecimal d1 = Tools.toBigDecimal(value1);
                            BigDecimal d2 = Tools.toBigDecimal(value2);

                            if (ascending) {
                                return d1.compareTo(d2);
                            }
                            return d2.compareTo(d1);
                        }

                        return 0;
                    }
                });
    }

    /**
     * Runs the expression and unwraps ExpressionData with buildExpressionData. Returns the text of
     * the result, or null when the result is null.
     */
    private String evaluateOrderExpression(ExecutionContext context, Expression textExpr) {
        Object data = ExpressionUtils.runExpression(textExpr, context);
        if (data instanceof ExpressionData) {
            data = ExpressionUtils.buildExpressionData((ExpressionData) data);
        }

        if (data == null) {
            return null;
        }

        return data.toString();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.dataset;
    }

}
