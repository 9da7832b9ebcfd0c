package com.dradador.report.core.definition.fill.submit;

import com.dradador.report.core.definition.fill.submit.sql.SubmitType;
import java.util.List;

/**
 * 数据提交定义
 */
public abstract class SubmitDefinition {
    private String name;
    private SubmitType submitType;
    private List<SubmitFieldDefinition> fields;
    private List<FilterConditionDefinition> conditions;

    protected SubmitDefinition(String name) {
        this.name = name;
    }

    public abstract Type getType();

    public String getName() {
        return this.name;
    }

    public SubmitType getSubmitType() {
        return this.submitType;
    }

    public List<SubmitFieldDefinition> getFields() {
        return this.fields;
    }

    public List<FilterConditionDefinition> getConditions() {
        return this.conditions;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setSubmitType(final SubmitType submitType) {
        this.submitType = submitType;
    }

    public void setFields(final List<SubmitFieldDefinition> fields) {
        this.fields = fields;
    }

    public void setConditions(final List<FilterConditionDefinition> conditions) {
        this.conditions = conditions;
    }
}
