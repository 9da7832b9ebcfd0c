/*
 * Base for aggregators that honour a cell's filter condition. Subclasses call matches on each item
 * before counting or grouping it.
 */
package com.dradador.report.core.runtime.build.expand.aggregator;

import com.dradador.report.core.model.cell.condition.CellCondition;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 添加过滤条件的聚合器 如果设置了过滤条件且不为空时, 判断当前数据是否满足条件
 */
public abstract class ConditionAggregator extends Aggregator {

  //判断数据是否满足条件
  protected boolean matches(Object data, ExecutionContext context) {
    //如果没有设置过滤条件则默认条件满足
    Content content = context.getCell().getContent();
    // Only DatasetContent carries a condition, so expression and other content pass every item.
    // context.getCell() must be non-null or this line throws NullPointerException.
    if (!(content instanceof DatasetContent)) {
      return true;
    }

    CellCondition condition = ((DatasetContent) content).getCondition();
    if (condition == null) {
      return true;
    }

    return condition.match(data, context);
  }
}
