package com.dradador.report.core.runtime.build.expand;

import com.dradador.report.core.definition.cell.ExpandType;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.CellValueBuilder;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.classify.GroupingAggregator;

import java.util.ArrayList;
import java.util.List;

/**
 * 单元格按扩展方式（不扩展、向下、向右）填入计算结果
 */
public abstract class ExpandBuilder {

    /**
     * 以单元格内容的计算结果填充单元格，需要时扩展出新单元格
     *
     * @param data    内容计算结果
     * @param context 计算上下文，当前单元格为要填充的单元格
     */
    public abstract void expand(Object data, ExecutionContext context);

    /**
     * 填充多条数据（列表或两个父格数据的交集）
     */
    protected abstract void applyValue(ExecutionContext context, Object data);

    public abstract ExpandType expandType();

    /**
     * 表达式结果：取出其值，列表按多条数据填充，否则按单个值填充
     */
    protected void applyValue(ExecutionContext context, ExpressionData<?> data) {
        Object value = ExpressionUtils.buildExpressionData(data);
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            if (list.size() == 0) {
                applyEmptyValue(context.getCell(), context);
            } else {
                applyValue(context, list);
            }
        } else {
            applySingleValue(context, value);
        }
    }

    /**
     * 单个值经聚合器处理后填入当前单元格
     */
    protected void applySingleValue(ExecutionContext context, Object data) {
        RealCell cell = context.getCell();
        cell.setProcessed(true);
        Aggregator aggregator = cell.getProperty().getAggregator();
        Object[] values = aggregator.accumulate(data, context);
        if (values == null) {
            applyEmptyValue(cell, context);
            return;
        }
        CellValueBuilder.bindCellValue(context, values, data, 1);
    }

    /**
     * 没有数据：单元格为空，其子格也不再取到数据
     */
    protected void applyEmptyValue(RealCell cell, ExecutionContext context) {
        cell.setProcessed(true);
        cell.setValue(null);
        cell.setBindingData(new ArrayList<>());
    }

    /**
     * 非分组类的聚合（汇总、拼接等）把全部数据汇成一个值填入当前单元格，不扩展
     *
     * @return true 已按聚合填充
     */
    protected boolean applyAggregate(Aggregator aggregator, ExecutionContext context, Object data) {
        if (aggregator instanceof GroupingAggregator) {
            return false;
        }
        RealCell cell = context.getCell();
        cell.setProcessed(true);
        Object[] values = aggregator.accumulate(data, context);
        if (values == null) {
            applyEmptyValue(cell, context);
            return true;
        }
        CellValueBuilder.bindCellValue(context, values, data, 1);
        return true;
    }

    /**
     * 第一条有效数据填入原单元格
     *
     * @return 下一条待填充数据的位置
     */
    protected int bindFirstValue(Aggregator aggregator, List<?> list, ExecutionContext context) {
        for (int i = 0; i < list.size(); i++) {
            Object value = list.get(i);
            Object[] values = aggregator.accumulate(value, context);
            if (values != null) {
                CellValueBuilder.bindCellValue(context, values, value, 1);
                return i + 1;
            }
        }
        applyEmptyValue(context.getCell(), context);
        return list.size();
    }
}
