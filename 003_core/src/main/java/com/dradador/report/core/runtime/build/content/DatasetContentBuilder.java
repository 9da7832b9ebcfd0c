/*
 * Resolves the rows a dataset cell iterates over. Without parent-cell filtering, or when neither
 * enabled parent is bound, the whole named dataset is loaded and sorted. Otherwise the rows come
 * from the left and/or top parent's binding data and are intersected when both are collections.
 * The intersection is returned lazily as an IntersectionResult, which sorts through sortData when
 * it is computed. Other results are lists, single rows, or an empty list when the parents share no
 * row.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.definition.cell.content.Order;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.IndependentCreateResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class DatasetContentBuilder implements ContentBuilder<Object> {
    public static DatasetContentBuilder INSTANCE = new DatasetContentBuilder();

    private DatasetContentBuilder() {

    }

    @Override
    public Object build(ExecutionContext context) {
        RealCell cell = context.getCell();
        if (cell.isIndependentCreateCell()) {
            return new IndependentCreateResult();
        }

        DatasetContent datasetContent = (DatasetContent) cell.getContent();
        if (!datasetContent.isEnabledParentCellFilter()) {
            return loadDataset(context);
        }

        RealCell leftCell = cell.getLeftCell();
        RealCell topCell = cell.getTopCell();

        Object leftCellBindingData = null;
        if (leftCell != null) {
            leftCellBindingData = leftCell.getBindingData();
        }

        Object topCellBindingData = null;
        if (topCell != null) {
            topCellBindingData = topCell.getBindingData();
        }

        // A parent that the content disables is treated as unbound, so it takes no part in
        // choosing rows.
        leftCellBindingData = filterParent(datasetContent, leftCellBindingData, true);
        topCellBindingData = filterParent(datasetContent, topCellBindingData, false);

        if (leftCellBindingData != null || topCellBindingData != null) {
            if (leftCellBindingData == null) {
                Object data = toList(topCellBindingData);
                sortData(context, data);
                return data;
            } else if (topCellBindingData != null) {
                // When the same cell is both parents, the two bindings are identical, so no
                // intersection is needed.
                if (leftCell == topCell) {
                    Object data = toList(leftCellBindingData);
                    sortData(context, data);
                    return data;
                }
                if (leftCellBindingData instanceof Collection) {
                    if (topCellBindingData instanceof Collection) {
                        Collection leftData = (Collection) leftCellBindingData;
                        Collection topData = (Collection) topCellBindingData;

                        // The smaller collection goes first, so IntersectionResult iterates the
                        // shorter one and probes the longer one.
                        Collection firstData = null;
                        Collection secondData = null;
                        if (leftData.size() > topData.size()) {
                            firstData = topData;
                            secondData = leftData;
                        } else {
                            firstData = leftData;
                            secondData = topData;
                        }

                        return new IntersectionResult(firstData, secondData);
                    } else {
                        Collection leftData = (Collection) leftCellBindingData;
                        if (leftData.contains(topCellBindingData)) {
                            // A single top row is returned as it is, unsorted, when the left
                            // collection contains it.
                            return topCellBindingData;
                        }
                    }
                } else if (topCellBindingData instanceof Collection) {
                    Collection topData = (Collection) topCellBindingData;
                    if (topData.contains(leftCellBindingData)) {
                        return leftCellBindingData;
                    }
                } else {
                    // Single rows match only by reference identity.
                    if (leftCellBindingData == topCellBindingData) {
                        return leftCellBindingData;
                    }
                }
                // Both parents are bound but share no row, so an empty list leaves the cell with
                // no rows.
                return new ArrayList<>();
            } else {
                Object data = toList(leftCellBindingData);
                sortData(context, data);
                return data;
            }
        } else {
            return loadDataset(context);
        }
    }

    /**
     * Copies a LinkedHashSet into an ArrayList, keeping insertion order, so that sortData can sort
     * it. Any other value, including other collection types, passes through unchanged.
     */
    private Object toList(Object datasetValue) {
        if (datasetValue == null) {
            return datasetValue;
        }
        Object data = datasetValue;
        if (datasetValue instanceof LinkedHashSet) {
            LinkedHashSet datasetValueHashSet = (LinkedHashSet) datasetValue;
            data = new ArrayList(datasetValueHashSet);
        }
        return data;
    }

    /**
     * Throws InfoException naming the dataset when the context has none by that name. Otherwise it
     * sorts the record set's own list in place and returns it.
     */
    private List<?> loadDataset(ExecutionContext context) {
        DatasetContent content = (DatasetContent) context.getCell().getContent();

        String datasetName = content.getDatasetName();
        RecordSet recordSet = context.getDataset(datasetName);
        if (recordSet == null) {
            throw new InfoException("数据集 [" + datasetName + "] 不存在");
        }

        List<?> data = recordSet.getData();
        sortData(context, data);

        return data;
    }

    private Object filterParent(DatasetContent datasetContent, Object parentCellBindingData, boolean left) {
        if (parentCellBindingData == null) {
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

        return parentCellBindingData;
    }

    /**
     * Sorts a list in place by the cell's field, or by the field named by orderFieldExpr when that
     * expression yields non-null. Non-lists and a null or none order are left untouched. For a
     * custom order, the type expression must yield exactly asc, desc or none: none skips sorting,
     * and null or any other value throws InfoException naming the cell. The field name and
     * direction are passed to FClosure for the comparison.
     */
    public void sortData(ExecutionContext context, Object data) {
        if (!(data instanceof List)) {
            return;
        }
        RealCell cell = context.getCell();
        DatasetContent contentObj = (DatasetContent) cell.getContent();

        Order order = contentObj.getOrder();
        if (order == null || order.equals(Order.none)) {
            return;
        }

        String orderName = contentObj.getFieldName();
        if (contentObj.getOrderFieldExpr() != null) {
            String orderFieldVal = evaluateExpression(context, contentObj.getOrderFieldExpr());
            if (orderFieldVal != null) {
                orderName = orderFieldVal;
            }
        }
        if (order.equals(Order.custom)) {
            String orderTypeVal = evaluateExpression(context, contentObj.getOrderTypeExpr());

            if (orderTypeVal == null) {
                throw new InfoException("单元格【" + cell.getName() + "】的排序方式为“自定义”，但排序方式表达式返回null，无法进行排序.");
            }
            // contentEquals is case-sensitive, so an expression returning "ASC" is rejected by the
            // check below.
            if (orderTypeVal.contentEquals(Order.none.name())) {
                return;
            }
            if (!(orderTypeVal.contentEquals(Order.asc.name())
                    || orderTypeVal.contentEquals(Order.desc.name()))) {
                throw new InfoException("单元格【" + cell.getName() + "】的排序方式为“自定义”，但排序方式表达式返回“" + orderTypeVal + "”，无法进行排序.");
            }
            order = Order.valueOf(orderTypeVal);
        }
        boolean asc = order.equals(Order.asc);

        List list = (List) data;
        Collections.sort(list, new FClosure(this, orderName, asc));
    }

    /**
     * Runs the expression, unwraps an ExpressionData result, and returns its toString, or null
     * when the result is null.
     */
    private String evaluateExpression(ExecutionContext context, Expression contentExpr) {
        Object value = ExpressionUtils.runExpression(contentExpr, context);
        if (value instanceof ExpressionData) {
            value = ExpressionUtils.buildExpressionData((ExpressionData) value);
        }

        String val = null;

        if (value != null) {
            val = value.toString();
        }
        return val;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.dataset;
    }
}
