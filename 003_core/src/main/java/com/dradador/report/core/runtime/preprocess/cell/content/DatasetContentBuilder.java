/*
 * Builds the runtime DatasetContent for a cell that shows a field from a dataset. The dataset is
 * looked up by name in the report returned by ReportHolder, and an unknown name fails with
 * BaskException. The field's expression is taken from that dataset's computed-field map. Group,
 * order-field and order-type strings are parsed into Expressions. Condition definitions, whether
 * flat lists or nested trees, are turned recursively into SingleCellCondition and
 * MultiCellCondition objects, both for the cell's own filter and for each named condition group
 * item. ReportHolder must return a report before toContent is called, or the map lookup fails.
 */
package com.dradador.report.core.runtime.preprocess.cell.content;

import com.dradador.report.core.definition.cell.condition.ConditionDefinition;
import com.dradador.report.core.definition.cell.condition.MultiConditionDefinition;
import com.dradador.report.core.definition.cell.condition.SingleConditionDefinition;
import com.dradador.report.core.definition.cell.condition.ValueType;
import com.dradador.report.core.definition.cell.content.ConditionGroupItemDefinition;
import com.dradador.report.core.definition.cell.content.ContentDefinition;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.definition.cell.content.DatasetContentDefinition;
import com.dradador.report.core.definition.cell.content.Order;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.condition.CellCondition;
import com.dradador.report.core.model.cell.condition.MultiCellCondition;
import com.dradador.report.core.model.cell.condition.SingleCellCondition;
import com.dradador.report.core.model.cell.content.ConditionGroupItem;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.model.dataset.Dataset;
import com.dradador.report.core.runtime.preprocess.ReportHolder;
import com.dradador.report.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DatasetContentBuilder implements ContentBuilder {

    protected static final DatasetContentBuilder INSTANCE = new DatasetContentBuilder();

    private DatasetContentBuilder() {

    }

    public DatasetContent toDatasetContent(ContentDefinition definition) {
        DatasetContentDefinition datasetContentDefinition = (DatasetContentDefinition) definition;
        Report report = ReportHolder.getReport();
        Dataset dataset = report.getDatasetMap().get(datasetContentDefinition.getDatasetName());
        if (dataset == null) {
            throw new BaskException("数据集【" + datasetContentDefinition.getDatasetName() + "】未定义！");
        }
        // The value is null when the field name has no entry in the computed-field map, and that
        // null is passed to the constructor unchanged.
        Expression fieldExpr = dataset.getComputedFieldMap().get(datasetContentDefinition.getFieldName());
        DatasetContent datasetContent = new DatasetContent(datasetContentDefinition.getDatasetName(), datasetContentDefinition.getFieldName(), datasetContentDefinition.getAggregateType(), fieldExpr, datasetContentDefinition.getPercentileValue());
        datasetContent.setWordWrap(datasetContentDefinition.isWordWrap());
        String groupExpr = datasetContentDefinition.getGroupExpression();
        // A null or empty group expression leaves the group expression unset rather than parsing
        // an empty string.
        if (StringUtils.isNotEmpty(groupExpr)) {
            Expression groupFormatExpr = ExpressionUtils.parseExpr(groupExpr);
            datasetContent.setGroupExpression(groupFormatExpr);
        }
        List<ConditionGroupItemDefinition> conditionGroupItem = datasetContentDefinition.getConditionGroupItems();
        // A null list leaves the group items unset. A non-null list, even an empty one, is
        // converted and replaces them.
        if (conditionGroupItem != null) {
            datasetContent.setConditionGroupItems(toConditionGroupItems(conditionGroupItem));
        }
        List<ConditionDefinition> conditions = datasetContentDefinition.getConditions();
        // A null list means no filter. An empty, non-null list still yields an empty
        // MultiCellCondition through toCondition.
        if (conditions != null) {
            datasetContent.setCondition(toCondition(conditions));
        }

        datasetContent.setEnabledParentCellFilter(datasetContentDefinition.isEnabledParentCellFilter());
        datasetContent.setOrder(datasetContentDefinition.getOrder());

        // For asc or desc, the order-field expression is optional and is parsed only when present.
        // For custom, both the field and the type expressions are parsed with no emptiness check.
        // Any other order leaves both unset.
        if (datasetContent.getOrder() != null) {
            if (datasetContent.getOrder().equals(Order.asc) || datasetContent.getOrder().equals(Order.desc)) {
                if (!StringUtils.isEmpty(datasetContentDefinition.getOrderFieldExpr())) {
                    datasetContent.setOrderFieldExpr(ExpressionUtils.parseExpr(datasetContentDefinition.getOrderFieldExpr()));
                }
            }

            if (datasetContent.getOrder().equals(Order.custom)) {
                datasetContent.setOrderFieldExpr(ExpressionUtils.parseExpr(datasetContentDefinition.getOrderFieldExpr()));
                datasetContent.setOrderTypeExpr(ExpressionUtils.parseExpr(datasetContentDefinition.getOrderTypeExpr()));
            }
        }

        return datasetContent;
    }

    /**
     * Keeps the definitions' order. Each item keeps its name, and its condition list is collapsed
     * through toCondition just like the cell's own conditions.
     */
    private List<ConditionGroupItem> toConditionGroupItems(List<ConditionGroupItemDefinition> conditionGroupItems) {
        List<ConditionGroupItem> condition = new ArrayList<>();
        for (ConditionGroupItemDefinition conditionGroupItemDefinition : conditionGroupItems) {
            ConditionGroupItem conditionGroupItem = new ConditionGroupItem(conditionGroupItemDefinition.getName());
            conditionGroupItem.setCondition(toCondition(conditionGroupItemDefinition.getConditions()));
            condition.add(conditionGroupItem);
        }
        return condition;
    }

    /**
     * A one-element list returns that single converted condition directly, with no wrapper. For
     * example, [A] gives A, [A, B] gives a MultiCellCondition holding A then B, and [] gives an
     * empty MultiCellCondition. No join is set on this top-level wrapper.
     */
    private CellCondition toCondition(List<ConditionDefinition> conditions) {
        if (conditions.size() == 1) {
            return toSingleOrMultiCondition(conditions.get(0));
        }

        MultiCellCondition condition = new MultiCellCondition();

        for (ConditionDefinition conditionDefinition : conditions) {
            condition.addCondition(toSingleOrMultiCondition(conditionDefinition));
        }
        return condition;
    }

    /**
     * Recursive: any definition that is not a SingleConditionDefinition is cast to
     * MultiConditionDefinition, and its children are converted in turn. A nested tree of any depth
     * therefore turns into the same shape.
     */
    private CellCondition toSingleOrMultiCondition(ConditionDefinition conditionDefinition) {
        if (conditionDefinition instanceof SingleConditionDefinition) {
            SingleConditionDefinition singleConditionDefinition = (SingleConditionDefinition) conditionDefinition;
            // The operator text is converted to an Op before the condition is built, because
            // SingleCellCondition takes the Op in its constructor.
            Op op = Op.parse(singleConditionDefinition.getOp());
            ValueType valueType = singleConditionDefinition.getValueType();
            SingleCellCondition cellCondition = new SingleCellCondition(singleConditionDefinition.getLeftField(), op, valueType);
            cellCondition.setJoin(singleConditionDefinition.getJoin());
            cellCondition.setDataset(singleConditionDefinition.getDataset());
            cellCondition.setField(singleConditionDefinition.getField());
            // When the value type is dataset, the comparison uses the dataset and field set above,
            // so no expression is parsed. For every other value type, the expression text is
            // parsed here.
            if (!valueType.equals(ValueType.dataset)) {
                cellCondition.setExpr(ExpressionUtils.parseExpr(singleConditionDefinition.getExpression()));
            }
            return cellCondition;
        } else {
            MultiConditionDefinition multiConditionDefinition = (MultiConditionDefinition) conditionDefinition;
            MultiCellCondition multiCellCondition = new MultiCellCondition();
            for (ConditionDefinition condition : multiConditionDefinition.getConditions()) {
                multiCellCondition.addCondition(toSingleOrMultiCondition(condition));
            }
            // The group's join is set after all its children are added. Each child keeps the join
            // from its own definition.
            multiCellCondition.setJoin(multiConditionDefinition.getJoin());
            return multiCellCondition;
        }
    }

    @Override
    public ContentType getContentType() {
        return ContentType.dataset;
    }

    @Override
    public Content toContent(ContentDefinition definition) {
        return this.toDatasetContent(definition);
    }
}
