package com.dradador.report.core.definition.dataset.impl;

import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.dataset.DatasetType;

/**
 * 内置数据集定义，数据写在报表文件中
 */
public class BuiltinDatasetDefinition extends DatasetDefinition {
    private String data;

    @Override
    public DatasetType getType() {
        return DatasetType.builtin;
    }

    public String getData() {
        return this.data;
    }

    public void setData(final String data) {
        this.data = data;
    }
}
