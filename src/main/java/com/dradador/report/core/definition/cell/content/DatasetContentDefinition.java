package com.dradador.report.core.definition.cell.content;

import com.dradador.report.core.definition.AggregateType;
import com.dradador.report.core.definition.cell.condition.ConditionDefinition;
import java.util.List;

/**
 * 数据集字段内容定义
 */
public class DatasetContentDefinition extends DataContentDefinition {
    private String datasetName;
    private String fieldName;
    private AggregateType aggregateType;
    private boolean enabledParentCellFilter = true;
    private Order order = Order.none;
    private String orderFieldExpr;
    private String orderTypeExpr;
    private String groupExpression;
    private Integer percentileValue = 0;
    private List<ConditionDefinition> conditions;
    private List<ConditionGroupItemDefinition> conditionGroupItems;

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

    public AggregateType getAggregateType() {
        return this.aggregateType;
    }

    public boolean isEnabledParentCellFilter() {
        return this.enabledParentCellFilter;
    }

    public Order getOrder() {
        return this.order;
    }

    public String getOrderFieldExpr() {
        return this.orderFieldExpr;
    }

    public String getOrderTypeExpr() {
        return this.orderTypeExpr;
    }

    public String getGroupExpression() {
        return this.groupExpression;
    }

    public Integer getPercentileValue() {
        return this.percentileValue;
    }

    public List<ConditionDefinition> getConditions() {
        return this.conditions;
    }

    public List<ConditionGroupItemDefinition> getConditionGroupItems() {
        return this.conditionGroupItems;
    }

    public void setDatasetName(final String datasetName) {
        this.datasetName = datasetName;
    }

    public void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
    }

    public void setAggregateType(final AggregateType aggregateType) {
        this.aggregateType = aggregateType;
    }

    public void setEnabledParentCellFilter(final boolean enabledParentCellFilter) {
        this.enabledParentCellFilter = enabledParentCellFilter;
    }

    public void setOrder(final Order order) {
        this.order = order;
    }

    public void setOrderFieldExpr(final String orderFieldExpr) {
        this.orderFieldExpr = orderFieldExpr;
    }

    public void setOrderTypeExpr(final String orderTypeExpr) {
        this.orderTypeExpr = orderTypeExpr;
    }

    public void setGroupExpression(final String groupExpression) {
        this.groupExpression = groupExpression;
    }

    public void setPercentileValue(final Integer percentileValue) {
        this.percentileValue = percentileValue;
    }

    public void setConditions(final List<ConditionDefinition> conditions) {
        this.conditions = conditions;
    }

    public void setConditionGroupItems(final List<ConditionGroupItemDefinition> conditionGroupItems) {
        this.conditionGroupItems = conditionGroupItems;
    }
}
