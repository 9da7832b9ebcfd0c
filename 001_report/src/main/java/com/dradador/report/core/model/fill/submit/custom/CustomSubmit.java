/*
 * Holds the settings of a submit of the custom type: a processor name, a field source and an
 * entity name. All three are marked with the Jackson ignore annotation, so none of them appears in
 * serialized output.
 */
package com.dradador.report.core.model.fill.submit.custom;

import com.dradador.report.core.definition.fill.submit.Type;
import com.dradador.report.core.definition.fill.submit.custom.CustomFieldSource;
import com.dradador.report.core.model.fill.submit.Submit;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 自定义提交
 */
public class CustomSubmit extends Submit {
    /**
     * 数据处理器
     */
    @JsonIgnore
    private String processor;
    /**
     * 数据来源
     */
    @JsonIgnore
    private CustomFieldSource source;
    /**
     * 实体
     */
    @JsonIgnore
    private String entity;

    /**
     * Only the name is set here; processor, source and entity stay null until their setters are
     * called.
     */
    public CustomSubmit(String name) {
        super(name);
    }

    public String getProcessor() {
        return processor;
    }

    public void setProcessor(String processor) {
        this.processor = processor;
    }

    public CustomFieldSource getSource() {
        return source;
    }

    public void setSource(CustomFieldSource source) {
        this.source = source;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    /**
     * Always reports the custom type, whatever the fields hold.
     */
    @Override
    public Type getType() {
        return Type.custom;
    }
}
