/*
 * Base for datasets that supply rows from code. Subclasses return rows for a BeanContext, their
 * fields and their dependent cells. The name comes from name() instead of a stored field. The
 * computed-field map is attached later through registComputedFieldMap.
 */
package com.dradador.report.core.model.dataset;

import com.dradador.report.core.model.dataset.impl.BeanContext;
import com.dradador.report.core.model.dataset.impl.Field;

import java.util.List;

/**
 * 对象数据集
 */
public abstract class BeanDataset extends Dataset {
    public BeanDataset() {
        // Both base fields start as null; the name is served by name() and the computed fields are
        // set after construction.
        super(null, null);
    }

    /**
     * 根据上下文取出数据
     */
    public abstract List<?> getData(BeanContext beanContext);

    /**
     * 单元格计算时依赖的其他单元格
     */
    public abstract List<String> getDependCells();

    /**
     * 名称
     */
    protected abstract String name();

    /**
     * 字段名称及类型信息
     */
    public abstract List<Field> getFields();

    /**
     * Final, so subclasses cannot override it; they can only supply the name through name().
     */
    @Override
    public final String getName() {
        return name();
    }
}
