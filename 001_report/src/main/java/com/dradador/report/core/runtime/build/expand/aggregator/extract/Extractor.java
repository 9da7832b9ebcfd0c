package com.dradador.report.core.runtime.build.expand.aggregator.extract;

import com.dradador.report.core.runtime.build.expand.aggregator.ConditionalAggregator;

/**
 * 抽取器
 *
 */
public abstract class Extractor extends ConditionalAggregator {

}
