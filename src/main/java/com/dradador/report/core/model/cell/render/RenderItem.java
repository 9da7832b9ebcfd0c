package com.dradador.report.core.model.cell.render;

import com.dradador.report.core.model.cell.render.condition.RenderCondition;
import com.dradador.report.core.model.cell.render.content.RenderContent;

import java.util.List;

/**
 * 条件渲染项
 */
public class RenderItem {

    private final String name;

    private List<RenderCondition> conditions;

    private List<RenderContent> contents;

    public RenderItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<RenderCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<RenderCondition> conditions) {
        this.conditions = conditions;
    }

    public List<RenderContent> getContents() {
        return contents;
    }

    public void setContents(List<RenderContent> contents) {
        this.contents = contents;
    }
}
