package com.dradador.report.core.definition.cell.render;

import com.dradador.report.core.definition.cell.render.condition.RenderConditionDefinition;
import com.dradador.report.core.definition.cell.render.content.RenderContentDefinition;
import java.util.ArrayList;
import java.util.List;

/**
 * 条件渲染项：满足条件时应用其渲染内容
 */
public class RenderItemDefinition {
    private String name;
    private List<RenderConditionDefinition> conditions = new ArrayList<>();
    private List<RenderContentDefinition> contents = new ArrayList<>();

    public void addCondition(RenderConditionDefinition condition) {
        conditions.add(condition);
    }

    public void addContent(RenderContentDefinition content) {
        contents.add(content);
    }

    public String getName() {
        return this.name;
    }

    public List<RenderConditionDefinition> getConditions() {
        return this.conditions;
    }

    public List<RenderContentDefinition> getContents() {
        return this.contents;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setConditions(final List<RenderConditionDefinition> conditions) {
        this.conditions = conditions;
    }

    public void setContents(final List<RenderContentDefinition> contents) {
        this.contents = contents;
    }
}
