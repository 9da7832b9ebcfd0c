package com.dradador.report.core.runtime.build.expand.aggregator.classify;

import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.ConditionalAggregator;

/**
 * 分组类聚合器基类
 */
public abstract class GroupingAggregator extends ConditionalAggregator {
    /**
     * 取得用于一次统计的聚合器
     *
     * @return 聚合器
     */
    public abstract Aggregator getAggregator();

}
