package com.dradador.report.core.definition.fill.submit;

import java.util.List;

public class MultiFilterConditionDefinition extends FilterConditionDefinition {
    private List<FilterConditionDefinition> conditions;

    public List<FilterConditionDefinition> getConditions() {
        return this.conditions;
    }

    public void setConditions(final List<FilterConditionDefinition> conditions) {
        this.conditions = conditions;
    }
}
