package com.dradador.report.core.definition.cell.condition;

import java.util.ArrayList;
import java.util.List;

/**
 * 条件组
 */
public class MultiConditionDefinition extends ConditionDefinition {
    private List<ConditionDefinition> conditions = new ArrayList<>();

    public List<ConditionDefinition> getConditions() {
        return this.conditions;
    }

    public void setConditions(final List<ConditionDefinition> conditions) {
        this.conditions = conditions;
    }
}
