package com.dradador.report.core.definition.cell.render.condition;

import java.util.ArrayList;
import java.util.List;

/**
 * 渲染条件组
 */
public class MultiRenderConditionDefinition extends RenderConditionDefinition {
    private List<RenderConditionDefinition> conditions = new ArrayList<>();

    public void addCondition(RenderConditionDefinition condition) {
        conditions.add(condition);
    }

    public List<RenderConditionDefinition> getConditions() {
        return this.conditions;
    }

    public void setConditions(final List<RenderConditionDefinition> conditions) {
        this.conditions = conditions;
    }
}
