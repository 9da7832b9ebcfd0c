package com.dradador.report.core.definition.fill.submit.custom;

import com.dradador.report.core.definition.fill.submit.SubmitDefinition;
import com.dradador.report.core.definition.fill.submit.Type;

/**
 * 自定义提交定义：数据交由 DataProcessor 处理
 */
public class CustomSubmitDefinition extends SubmitDefinition {
    // 实体类名
    private String entity;
    private CustomFieldSource source;
    // 数据处理器名称
    private String processor;

    public CustomSubmitDefinition(String name) {
        super(name);
    }

    @Override
    public Type getType() {
        return Type.custom;
    }

    public String getEntity() {
        return this.entity;
    }

    public CustomFieldSource getSource() {
        return this.source;
    }

    public String getProcessor() {
        return this.processor;
    }

    public void setEntity(final String entity) {
        this.entity = entity;
    }

    public void setSource(final CustomFieldSource source) {
        this.source = source;
    }

    public void setProcessor(final String processor) {
        this.processor = processor;
    }
}
