package com.dradador.report.core.definition.cell.content;

import com.dradador.report.core.definition.cell.condition.ConditionDefinition;
import java.util.ArrayList;
import java.util.List;

/**
 * 条件分组项定义
 */
public class ConditionGroupItemDefinition {
    private String name;
    private List<ConditionDefinition> conditions = new ArrayList<>();

    public ConditionGroupItemDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public List<ConditionDefinition> getConditions() {
        return this.conditions;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setConditions(final List<ConditionDefinition> conditions) {
        this.conditions = conditions;
    }
}
