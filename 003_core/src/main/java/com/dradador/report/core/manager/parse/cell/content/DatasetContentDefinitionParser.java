/*
 * Turns a dataset-content element into a DatasetContentDefinition. Dataset, field, aggregation,
 * ordering and wrapping come from attributes. Child elements supply filter conditions, named
 * condition groups, a group expression and a percentile value. parseCondition handles conditions
 * recursively, and a condition without a left attribute becomes a container of nested conditions.
 * The condition and group lists are created lazily and passed on as null when no such child
 * exists.
 */
package com.dradador.report.core.manager.parse.cell.content;

import com.dradador.report.core.definition.AggregateType;
import com.dradador.report.core.definition.cell.condition.ConditionDefinition;
import com.dradador.report.core.definition.cell.condition.MultiConditionDefinition;
import com.dradador.report.core.definition.cell.condition.SingleConditionDefinition;
import com.dradador.report.core.definition.cell.condition.ValueType;
import com.dradador.report.core.definition.cell.content.ConditionGroupItemDefinition;
import com.dradador.report.core.definition.cell.content.DatasetContentDefinition;
import com.dradador.report.core.definition.cell.content.Order;
import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class DatasetContentDefinitionParser implements Parser<DatasetContentDefinition> {

    public static final String NAME = "dataset-content";
    public static final DatasetContentDefinitionParser ins = new DatasetContentDefinitionParser();

    private DatasetContentDefinitionParser() {
    }

    @Override
    public DatasetContentDefinition parse(Element element) {
        DatasetContentDefinition content = new DatasetContentDefinition();

        content.setDatasetName(element.attributeValue("dataset"));
        content.setFieldName(element.attributeValue("field"));

        // word-wrap is applied only when non-empty, while enabled-parent-cell-filter below is
        // applied whenever present, so an empty value for it sets false.
        String wordWrap = element.attributeValue("word-wrap");
        if (StringUtils.isNotEmpty(wordWrap)) {
            content.setWordWrap(Boolean.valueOf(wordWrap));
        }

        // aggregate-type is required: a missing or unknown name makes AggregateType.valueOf throw.
        content.setAggregateType(AggregateType.valueOf(element.attributeValue("aggregate-type")));

        String enabledParentCellFilter = element.attributeValue("enabled-parent-cell-filter");
        if (enabledParentCellFilter != null) {
            content.setEnabledParentCellFilter(Boolean.valueOf(enabledParentCellFilter));
        }

        String order = element.attributeValue("order");
        if (order != null) {
            content.setOrder(Order.valueOf(order));
        }

        // Both order expressions are stored as raw strings and may be null.
        content.setOrderFieldExpr(element.attributeValue("order-field-expr"));
        content.setOrderTypeExpr(element.attributeValue("order-type-expr"));

        // These stay null until a matching child appears, so an element with no conditions yields
        // null rather than an empty list.
        List<ConditionDefinition> conditions = null;
        List<ConditionGroupItemDefinition> conditionGroupItems = null;

        for (Object ele : element.elements()) {
            if (ele == null || !(ele instanceof Element)) {
                continue;
            }

            Element e = (Element) ele;
            if (e.getName().contentEquals("condition-group")) {
                ConditionGroupItemDefinition conditionGroupItem = parseConditionGroup(e);
                if (conditionGroupItems == null) {
                    conditionGroupItems = new ArrayList<>();
                }
                conditionGroupItems.add(conditionGroupItem);
            } else if (e.getName().contentEquals("condition")) {
                ConditionDefinition condition = parseCondition(e);
                if (conditions == null) {
                    conditions = new ArrayList<>();
                }
                conditions.add(condition);
            } else if (e.getName().contentEquals("group-expression")) {
                // The group expression keeps its text untrimmed, whereas percentile-value is
                // trimmed and must be a whole number.
                content.setGroupExpression(e.getText());
            } else if (e.getName().contentEquals("percentile-value")) {
                content.setPercentileValue(Integer.valueOf(e.getTextTrim()));
            }
        }

        content.setConditions(conditions);
        content.setConditionGroupItems(conditionGroupItems);
        return content;
    }

    /**
     * A group takes its name from the name attribute and collects only its direct condition
     * children, each parsed with parseCondition; other children are ignored.
     */
    private ConditionGroupItemDefinition parseConditionGroup(Element element) {
        ConditionGroupItemDefinition definition = new ConditionGroupItemDefinition(element.attributeValue("name"));
        for (Object ele : element.elements()) {
            if (ele == null || !(ele instanceof Element)) {
                continue;
            }

            Element e = (Element) ele;
            if (!e.getName().contentEquals("condition")) {
                continue;
            }

            ConditionDefinition condition = parseCondition(e);
            definition.getConditions().add(condition);
        }
        return definition;
    }

    /**
     * The presence of left selects the shape. For example, an outer condition without left that
     * holds two condition children with left becomes a MultiConditionDefinition containing two
     * SingleConditionDefinition entries.
     */
    private ConditionDefinition parseCondition(Element element) {
        String left = element.attributeValue("left");
        if (left == null) {
            MultiConditionDefinition condition = new MultiConditionDefinition();
            for (Object ele : element.elements()) {
                if (ele == null || !(ele instanceof Element)) {
                    continue;
                }

                Element e = (Element) ele;
                if (!e.getName().contentEquals("condition")) {
                    continue;
                }

                condition.getConditions().add(parseCondition(e));
            }

            if (element.attributeValue("join") != null) {
                condition.setJoin(Join.valueOf(element.attributeValue("join")));
            }
            return condition;
        }

        SingleConditionDefinition condition = new SingleConditionDefinition();
        condition.setLeftField(left);
        condition.setOp(element.attributeValue("op"));

        // value-type is required for single conditions. With the dataset value, the right side
        // comes from the dataset and field attributes; for any other value, the trimmed text
        // becomes the expression.
        ValueType valueType = ValueType.valueOf(element.attributeValue("value-type"));
        if (valueType.equals(ValueType.dataset)) {
            condition.setDataset(element.attributeValue("dataset"));
            condition.setField(element.attributeValue("field"));
        } else {
            condition.setExpression(element.getTextTrim());
        }

        condition.setValueType(valueType);
        // join is optional for both shapes and must match a Join constant name when present.
        if (element.attributeValue("join") != null) {
            condition.setJoin(Join.valueOf(element.attributeValue("join")));
        }
        return condition;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
