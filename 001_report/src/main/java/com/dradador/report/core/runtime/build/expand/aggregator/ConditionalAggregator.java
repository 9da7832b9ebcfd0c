/*
 * Base class that adds a record filter. matches lets a record through unless the current cell
 * holds a DatasetContent with a non-null CellCondition, in which case that condition decides.
 * Subclasses call it first and return null for rejected records.
 */
package com.dradador.report.core.runtime.build.expand.aggregator;

import com.dradador.report.core.model.cell.condition.CellCondition;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 按条件{@link CellCondition}过滤数据的聚合器基类
 */
public abstract class ConditionalAggregator extends Aggregator {
    /**
     * 判断数据是否满足当前单元格条件，不满足条件的数据忽略
     *
     * @param value   动态数据
     * @param context 上下文
     * @return true数据满足当前条件
     */
    protected boolean matches(Object value, ExecutionContext context) {
        // The context must carry a cell, because getCell() is dereferenced with no null check.
        Content content = context.getCell().getContent();
        if (!(content instanceof DatasetContent)) {
            return true;
        }
        DatasetContent ct = (DatasetContent) content;
        CellCondition condition = ct.getCondition();
        if (condition == null) {
            return true;
        }
        return condition.match(value, context);
    }
}
