package com.dradador.report.core.model.cell.content;

import com.dradador.report.core.definition.AggregateType;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.definition.cell.content.Order;
import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.cell.condition.CellCondition;
import com.dradador.report.core.runtime.build.CellEvalContext;
import com.dradador.report.core.util.Tools;

import java.util.List;
import java.util.Map;

/**
 * 数据集单元格内容，包括数据集字段分组汇总
 */
public class DatasetContent extends DataContent implements Content {

    private String datasetName;
    private String fieldName;
    private ReportExpression computedFieldExpression;
    // 汇总类型
    private AggregateType aggregateType;

    // 排序方式
    private Order order = Order.none;
    //表达式时，它的排序字段表达式
    private ReportExpression orderFieldExpr;
    //表达式时，它的排序类型表达式
    private ReportExpression orderTypeExpr;

    //百分位数值
    private int percentileValue;
    private boolean simpleField;
    // 当前数据集单元格是否拥有上级数据
    private boolean leftParentAvailable;
    private boolean topParentAvailable;
    // 是否启用父级单元格过滤
    private boolean enabledParentCellFilter = true;

    //针对当前数据集值的过滤条件
    private CellCondition condition;
    private ReportExpression groupExpression;

    private List<ConditionGroupItem> conditionGroupItems;

    // 是否要求跳过缓存
    private boolean skipCache;

    public DatasetContent(String datasetName, String fieldName, AggregateType aggregateType, ReportExpression computedFieldExpression, int percentileValue) {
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
    public Object getValue(Object field, CellEvalContext context) {
        if (this.computedFieldExpression != null) {
            context.setValue(field);
            ExpressionData data = ReportExpressionBuilder.evaluateWithLog(this.computedFieldExpression, context);
            context.setValue((Object) null);
            return ReportExpressionBuilder.toValue(data);
        }

        if (field == null) return null;

        if (this.simpleField) {
            if (field instanceof Map) {
                return ((Map) field).get(fieldName);
            }
        }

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

    public ReportExpression getComputedFieldExpression() {
        return computedFieldExpression;
    }

    public AggregateType getAggregateType() {
        return aggregateType;
    }

    public int getPercentileValue() {
        return percentileValue;
    }

    public ReportExpression getGroupExpression() {
        return groupExpression;
    }

    public void setGroupExpression(ReportExpression groupExpression) {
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

    public ReportExpression getOrderFieldExpr() {
        return orderFieldExpr;
    }

    public void setOrderFieldExpr(ReportExpression orderFieldExpr) {
        this.orderFieldExpr = orderFieldExpr;
    }

    public ReportExpression getOrderTypeExpr() {
        return orderTypeExpr;
    }

    public void setOrderTypeExpr(ReportExpression orderTypeExpr) {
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
