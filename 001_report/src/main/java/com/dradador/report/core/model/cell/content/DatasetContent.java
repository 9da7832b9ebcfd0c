/*
 * Describes a cell filled from one field of a named dataset. getValue turns one record into the
 * cell value, either by evaluating computedFieldExpression with the record set as the context
 * value, or by reading fieldName from the record. The other fields carry aggregation, ordering,
 * filter conditions, grouping and cache options that this class only stores. SingleCellCondition
 * reads datasetName from neighbouring cells to match datasets.
 */
package com.dradador.report.core.model.cell.content;

import com.dradador.report.core.definition.AggregateType;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.definition.cell.content.Order;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.cell.condition.CellCondition;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.util.List;
import java.util.Map;

/**
 * 数据集单元格内容，包括数据集字段分组汇总
 */
public class DatasetContent extends DataContent implements Content {

    /**
     * datasetName, fieldName, computedFieldExpression, aggregateType and percentileValue are set
     * only by the constructor and have no setters.
     */
    private String datasetName;
    private String fieldName;
    private Expression computedFieldExpression;
    // 汇总类型
    private AggregateType aggregateType;

    // 排序方式
    private Order order = Order.none;
    //表达式时，它的排序字段表达式
    private Expression orderFieldExpr;
    //表达式时，它的排序类型表达式
    private Expression orderTypeExpr;

    //百分位数值
    private int percentileValue;
    /**
     * Computed once in the constructor and used by getValue to pick the direct Map lookup.
     */
    private boolean simpleField;
    // 当前数据集单元格是否拥有上级数据
    private boolean leftParentAvailable;
    private boolean topParentAvailable;
    // 是否启用父级单元格过滤
    private boolean enabledParentCellFilter = true;

    //针对当前数据集值的过滤条件
    private CellCondition condition;
    private Expression groupExpression;

    /**
     * Not initialised, so it stays null until setConditionGroupItems is called and readers must
     * allow for null.
     */
    private List<ConditionGroupItem> conditionGroupItems;

    // 是否要求跳过缓存
    private boolean skipCache;

    /**
     * fieldName must be non-null, because indexOf is called on it even when a computed expression
     * is given. Example: "amount" makes simpleField true, and "customer.name" makes it false.
     */
    public DatasetContent(String datasetName, String fieldName, AggregateType aggregateType, Expression computedFieldExpression, int percentileValue) {
        this.datasetName = datasetName;
        this.fieldName = fieldName;
        this.aggregateType = aggregateType;
        this.computedFieldExpression = computedFieldExpression;
        this.percentileValue = percentileValue;
        //字段名不含"."时，可直接从Map中取值
        this.simpleField = fieldName.indexOf(".") == -1;
    }

    /**
     * 获取数据集某一行记录中当前单元格的值。
     */
    public Object getValue(Object field, ExecutionContext context) {
        // A computed expression takes priority over fieldName and runs even for a null record. The
        // record is placed in the context's value slot for the expression, then cleared so later
        // evaluations on the same context don't see it.
        if (this.computedFieldExpression != null) {
            context.setValue(field);
            ExpressionData data = ExpressionUtils.runExpression(this.computedFieldExpression, context);
            // The cast makes the call resolve to the Object-typed setValue.
            context.setValue((Object) null);
            return ExpressionUtils.buildExpressionData(data);
        }

        if (field == null) return null;

        // Fast path for plain names on Map records. Example: fieldName "amount" with the record
        // {amount=5} gives 5. A missing key returns null without calling getProperty.
        if (this.simpleField) {
            if (field instanceof Map) {
                return ((Map) field).get(fieldName);
            }
        }

        // Dotted names, and plain names on records that are not Maps, are read through
        // Tools.getProperty.
        return Tools.getProperty(field, this.fieldName);
    }

    @Override
    public ContentType getType() {
        return ContentType.dataset;
    }

    public String getDatasetName() {
        return this.datasetName;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public boolean isLeftParentAvailable() {
        return leftParentAvailable;
    }

    public void setLeftParentAvailable(boolean leftParentAvailable) {
        this.leftParentAvailable = leftParentAvailable;
    }

    public boolean isTopParentAvailable() {
        return topParentAvailable;
    }

    public void setTopParentAvailable(boolean topParentAvailable) {
        this.topParentAvailable = topParentAvailable;
    }

    public Expression getComputedFieldExpression() {
        return computedFieldExpression;
    }

    public AggregateType getAggregateType() {
        return aggregateType;
    }

    public int getPercentileValue() {
        return percentileValue;
    }

    public Expression getGroupExpression() {
        return groupExpression;
    }

    public void setGroupExpression(Expression groupExpression) {
        this.groupExpression = groupExpression;
    }

    public CellCondition getCondition() {
        return condition;
    }

    public void setCondition(CellCondition condition) {
        this.condition = condition;
    }

    public List<ConditionGroupItem> getConditionGroupItems() {
        return conditionGroupItems;
    }

    public void setConditionGroupItems(List<ConditionGroupItem> conditionGroupItems) {
        this.conditionGroupItems = conditionGroupItems;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Expression getOrderFieldExpr() {
        return orderFieldExpr;
    }

    public void setOrderFieldExpr(Expression orderFieldExpr) {
        this.orderFieldExpr = orderFieldExpr;
    }

    public Expression getOrderTypeExpr() {
        return orderTypeExpr;
    }

    public void setOrderTypeExpr(Expression orderTypeExpr) {
        this.orderTypeExpr = orderTypeExpr;
    }

    public boolean isEnabledParentCellFilter() {
        return enabledParentCellFilter;
    }

    public void setEnabledParentCellFilter(boolean enabledParentCellFilter) {
        this.enabledParentCellFilter = enabledParentCellFilter;
    }

    public boolean isSkipCache() {
        return skipCache;
    }

    public void setSkipCache(boolean skipCache) {
        this.skipCache = skipCache;
    }
}
