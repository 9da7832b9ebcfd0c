/*
 * Tests one property of a value against a comparison value using op. The property is read from the
 * value with Tools.getProperty. The comparison value comes from one of two sources: an expression,
 * or, for dataset-typed conditions, the field values of records bound to the context cell's left
 * and top cells whose dataset name equals the configured one. When both sides match, those records
 * are intersected. The two operands and op then go to EvaluatorRegistry.evaluate.
 */
package com.dradador.report.core.model.cell.condition;

import com.dradador.report.core.definition.cell.condition.ValueType;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.SimpleExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.evaluator.EvaluatorRegistry;
import com.dradador.report.core.util.Tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 单一单元格条件
 */
public class SingleCellCondition extends CellCondition {

    /**
     * 数据集属性
     */
    private String property;
    /**
     * Comparison operator passed to EvaluatorRegistry; it stays null after the one-argument
     * constructor until setOp is called.
     */
    private Op op;
    /**
     * Chooses where the comparison value comes from. resolveValue reads it first, so it must be
     * set before match is called.
     */
    private ValueType valueType;
    /**
     * Used only when valueType is not dataset. A SimpleExpression supplies its data directly; any
     * other expression is executed on each match call.
     */
    private Expression expr;
    /**
     * Dataset name compared with the dataset names of the neighbouring cells; field is the
     * property read from each matched record.
     */
    private String dataset;
    private String field;

    public SingleCellCondition(String property, Op op, ValueType valueType) {
        this.property = property;
        this.op = op;
        this.valueType = valueType;
    }

    @Override
    public boolean match(Object value, ExecutionContext context) {
        // The comparison value is resolved again on every call, so a complex expression or a
        // dataset lookup runs once per tested value.
        Object o = Tools.getProperty(value, property);
        Object v = resolveValue(context);

        return EvaluatorRegistry.evaluate(o, op, v);
    }

    /**
     * 解析条件值
     */
    private Object resolveValue(ExecutionContext context) {
        RealCell cell = context.getCell();

        // The dataset branch ignores expr completely.
        if (valueType.equals(ValueType.dataset)) {
            return resolveDatasetValue(cell);
        }

        if (expr instanceof SimpleExpression) {
            SimpleExpression se = (SimpleExpression) expr;
            return se.getData();
        }

        // Any expression that is not simple is cast to ComplexExpression and run in the given
        // context, so its result can depend on the current cell.
        ComplexExpression ce = (ComplexExpression) expr;
        ExpressionData data = (ExpressionData) ce.doExecute(context);

        return ExpressionUtils.buildExpressionData(data);
    }

    /**
     * 解析数据集条件值
     */
    private Object resolveDatasetValue(RealCell cell) {
        // A side counts only when its cell exists, its content is a DatasetContent and its binding
        // data is a Collection.
        RealCell leftCell = cell.getLeftCell();
        RealCell topCell = cell.getTopCell();

        String leftDataset = (leftCell != null && leftCell.getContent() instanceof DatasetContent) ? ((DatasetContent) leftCell.getContent()).getDatasetName() : null;
        String topDataset = (topCell != null && topCell.getContent() instanceof DatasetContent) ? ((DatasetContent) topCell.getContent()).getDatasetName() : null;

        Collection<?> leftCollection = getBindingCollection(leftCell);
        Collection<?> topCollection = getBindingCollection(topCell);

        // When both sides qualify, matchBothDatasets decides alone and may return null; there is
        // no fallback to the single-side checks.
        if (leftDataset != null && topDataset != null && leftCollection != null && topCollection != null) {
            return matchBothDatasets(leftDataset, topDataset, leftCollection, topCollection);
        }

        if (leftDataset != null && leftCollection != null) {
            return matchSingleDataset(leftDataset, leftCollection);
        }

        if (topDataset != null && topCollection != null) {
            return matchSingleDataset(topDataset, topCollection);
        }

        // No qualifying side gives null, and that null is passed to evaluate as the comparison
        // value.
        return null;
    }

    /**
     * 匹配单数据集
     */
    private Object matchSingleDataset(String dataset, Collection<?> collection) {
        // Returns the collected field values only when the side's dataset name equals the
        // configured dataset; otherwise it returns null.
        if (dataset.contentEquals(this.dataset)) {
            return collectFieldValues(collection);
        }

        return null;
    }

    /**
     * 匹配双数据集
     */
    private Object matchBothDatasets(String leftDataset, String topDataset, Collection<?> leftCollection, Collection<?> topCollection) {
        List<Object> intersection = null;

        if (leftDataset.contentEquals(dataset) && topDataset.contentEquals(dataset)) {
            Collection<?> larger, smaller;
            // Only the smaller collection is iterated, so the number of contains lookups equals
            // its size. With equal sizes the top collection is iterated. Example: 3 left records
            // and 10 top records give 3 lookups into the top collection.
            if (leftCollection.size() < topCollection.size()) {
                smaller = leftCollection;
                larger = topCollection;
            } else {
                smaller = topCollection;
                larger = leftCollection;
            }

            intersection = new ArrayList<>();
            for (Object o : smaller) {
                // contains relies on the records' equals method. A record is kept only if an equal
                // record is in the other collection, and duplicates on the smaller side stay in
                // the list.
                if (larger.contains(o)) {
                    intersection.add(o);
                }
            }
        } else if (leftDataset.contentEquals(dataset)) {
            intersection = copyToList(leftCollection);
        } else if (topDataset.contentEquals(dataset)) {
            intersection = copyToList(topCollection);
        }

        if (intersection == null) {
            return null;
        }

        return collectFieldValues(intersection);
    }

    private List<Object> copyToList(Collection<?> collection) {
        List<Object> result = new ArrayList<>();
        result.addAll(collection);
        return result;
    }

    /**
     * 收集字段值
     */
    private Object collectFieldValues(Collection<?> intersection) {
        // Exactly one record returns its field value itself, not a set. Any other count returns a
        // HashSet of distinct values: values 1, 1 and 2 give {1, 2}, and no records give an empty
        // set.
        if (intersection.size() == 1) {
            Object next = intersection.iterator().next();
            return Tools.getProperty(next, field);
        }
        Set<Object> fields = new HashSet<>();
        for (Object o : intersection) {
            fields.add(Tools.getProperty(o, field));
        }
        return fields;
    }

    /**
     * Returns null for a missing cell, missing binding data, or binding data that is not a
     * Collection, so that side is skipped.
     */
    private Collection<?> getBindingCollection(RealCell cell) {
        if (cell == null) return null;

        Object bindingData = cell.getBindingData();
        if (bindingData == null) return null;

        if (bindingData instanceof Collection) {
            return (Collection<?>) bindingData;
        }

        return null;
    }

    /**
     * Leaves op and valueType null; they must be filled in through their setters before match is
     * called.
     */
    public SingleCellCondition(String property) {
        this.property = property;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public Op getOp() {
        return op;
    }

    public void setOp(Op op) {
        this.op = op;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    public Expression getExpr() {
        return expr;
    }

    public void setExpr(Expression expr) {
        this.expr = expr;
    }

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
