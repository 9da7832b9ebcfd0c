/*
 * Counts items across three input shapes. For an IntersectionResult it counts items present in
 * both collections that pass the cell condition, and binds exactly those. A list counts its
 * matching items. Any other single item counts as 1 or 0.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.extract;

import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.IntersectionResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 计算个数的聚合器 在相交结果数据，列表数据或者非列表数据中提取对应的条目数量
 */
public class CountAggregator extends ExtractAggregator {

  public static final CountAggregator instance = new CountAggregator();

  private CountAggregator() {
  }

  @Override
  public Object[] aggregate(Object data, ExecutionContext context) {
    if (data instanceof IntersectionResult) {
      Collection<Object> items = ((IntersectionResult) data).getFirst();
      Collection<Object> match = ((IntersectionResult) data).getSecond();
      List<Object> bindingData = new ArrayList<>();
      for (Object item : items) {
        if (!match.contains(item)) {
          continue;
        }

        if (!matches(item, context)) {
          continue;
        }

        bindingData.add(item);
      }

      // Count is simply the number of bound items, so the two always agree.
      return new Object[]{bindingData.size(), bindingData};
    } else if (data instanceof List<?>) {
      // List input requires DatasetContent; the cast fails for other content.
      DatasetContent content = (DatasetContent) context.getCell().getContent();
      List<Object> items = (List<Object>) data;
      //优化如果条件为空则直接输出数量
      if (content.getCondition() == null) {
        int count = items.size();
        return new Object[]{count, items};
      }

      List<Object> bindingData = new ArrayList<>();
      for (Object item : items) {
        if (matches(item, context)) {
          bindingData.add(item);
        }
      }

      int count = bindingData.size();
      return new Object[]{count, bindingData};
    } else {
      int count = 0;
      if (matches(data, context)) {
        count = 1;
      }
      // A non-matching single item still returns its data, with count 0, rather than null.
      return new Object[]{count, data};
    }
  }
}
