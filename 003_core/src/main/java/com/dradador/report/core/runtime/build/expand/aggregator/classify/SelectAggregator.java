/*
 * Emits one result per item without merging. Each item that passes the condition returns its own
 * display value paired with the item itself.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.classify;

import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.model.cell.content.ExpressionContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;

/**
 * 逐条选取数据的聚合器
 */
public class SelectAggregator extends ClassifyAggregator {

  /**
   * Shared singleton; the class keeps no per-cell state, so copy can hand back the same object.
   */
  public static final SelectAggregator instance = new SelectAggregator();

  private SelectAggregator() {
  }

  @Override
  public Aggregator copy() {
    return instance;
  }

  @Override
  public Object[] aggregate(Object data, ExecutionContext context) {
    if (!matches(data, context)) {
      return null;
    }

    Object groupKey = null;

    Content content = context.getCell().getContent();
    if (content instanceof ExpressionContent) {
      groupKey = ((ExpressionContent) content).getValue(data, context);
    } else {
      groupKey = ((DatasetContent) content).getValue(data, context);
    }

    // Unlike the grouping aggregators, equal values are not merged: values A, A yield two separate
    // pairs, each bound to its own item.
    return new Object[]{groupKey, data};
  }
}
