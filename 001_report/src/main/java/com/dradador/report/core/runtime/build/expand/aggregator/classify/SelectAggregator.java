/*
 * Keeps every record that passes the cell condition as its own pair [cell value, record], with no
 * merging. It holds no state, so one INSTANCE is shared and getAggregator returns this object.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.classify;

import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;

/**
 * 选择，同一个单元格对应了多个元素，取满足分组条件的元素
 *
 */
@SuppressWarnings({"rawtypes", "unused"})
public class SelectAggregator extends GroupingAggregator {

    public static final SelectAggregator INSTANCE = new SelectAggregator();

    private SelectAggregator() {
    }

    @Override
    public Aggregator getAggregator() {
        return this;
    }

    @Override
    public Object[] accumulate(Object value, ExecutionContext context) {
        if (!matches(value, context)) {
            return null;
        }

        DatasetContent ct = (DatasetContent) context.getCell().getContent();

        // Unlike the grouping aggregators, duplicate keys here still yield separate pairs, one per
        // record.
        Object key = ct.getValue(value, context);
        return new Object[]{key, value};
    }

}
