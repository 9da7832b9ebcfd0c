package com.dradador.report.core.runtime.build.expand;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;

import java.util.List;

/**
 * 扩展时先把数据填入其他单元格扩展时为它预留的补位单元格
 */
public abstract class ReplenishBase {

    /**
     * @param index      第一条待填充数据的位置
     * @param list       数据
     * @param context    上下文，当前单元格为正在扩展的单元格
     * @param aggregator 聚合器
     * @return 填充结果，没有补位单元格时为null
     */
    public abstract ExpandResult replenish(int index, List<?> list, ExecutionContext context, Aggregator aggregator);

    /**
     * 补位单元格填入数据后即为计算完成的单元格
     */
    protected void processReplenishedCell(ExecutionContext context, RealCell cell) {
        cell.setProcessed(true);
    }
}
