/*
 * Default aggregator used when a cell has no aggregate type: it flattens the data to a single
 * display value and never binds items. Expression results are first converted to plain data, then
 * any list is joined with commas; anything else passes through unchanged.
 */
package com.dradador.report.core.runtime.build.expand.aggregator;

import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

/**
 * 不进行聚合的默认聚合器
 */
public class ConcatAggregator extends Aggregator {
  /**
   * Shared singleton handed out by Aggregator.forCell; the class holds no state, so one instance
   * serves every cell.
   */
  protected static final ConcatAggregator instance = new ConcatAggregator();

  private ConcatAggregator() {
  }

  @Override
  public Object[] aggregate(Object data, ExecutionContext context) {
    // Converts expression output to ordinary data first so that a list result is joined by the
    // branch below.
    if (data instanceof ExpressionData) {
      data = ExpressionUtils.buildExpressionData((ExpressionData) data);
    }
    // Example: [1, null, 3] becomes "1,null,3", because StringBuilder appends null as the text
    // "null"; an empty list becomes the empty string.
    if (data instanceof List<?> list) {
      //按顺序以逗号形式依次连接所有数组元素
      StringBuilder sb = new StringBuilder();
      for (Object item : list) {
        if (sb.length() > 0) {
          sb.append(",");
        }
        sb.append(item);
      }
      data = sb.toString();
    }
    // Binding data is always null here, so the concatenated value is the only result.
    return new Object[]{data, null};
  }
}
