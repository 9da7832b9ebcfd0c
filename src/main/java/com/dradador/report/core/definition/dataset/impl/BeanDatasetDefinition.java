package com.dradador.report.core.definition.dataset.impl;

import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.dataset.DatasetType;

/**
 * Bean 数据集定义，按名称取 BeanDataset 服务
 */
public class BeanDatasetDefinition extends DatasetDefinition {
    @Override
    public DatasetType getType() {
        return DatasetType.bean;
    }
}
