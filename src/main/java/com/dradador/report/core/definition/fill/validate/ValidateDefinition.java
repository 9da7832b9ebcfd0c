package com.dradador.report.core.definition.fill.validate;

import java.util.List;

/**
 * 提交前校验定义
 */
public class ValidateDefinition {
    private String name;
    // 校验失败时是否仍可提交
    private boolean forceSubmit;
    private List<ValidateItemDefinition> items;

    public ValidateDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public boolean isForceSubmit() {
        return this.forceSubmit;
    }

    public List<ValidateItemDefinition> getItems() {
        return this.items;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setForceSubmit(final boolean forceSubmit) {
        this.forceSubmit = forceSubmit;
    }

    public void setItems(final List<ValidateItemDefinition> items) {
        this.items = items;
    }
}
