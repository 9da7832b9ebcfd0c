/*
 * Counts distinct items, using equals and hashCode of the items themselves rather than of their
 * display values. For an IntersectionResult, items in both collections that pass the condition are
 * counted once each and bound. For a list, distinct matching items are counted but the whole list
 * is bound. A single item counts as 1 or 0.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.extract;

import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.IntersectionResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 计算唯一个数的聚合器
 */
public class DistinctCountAggregator extends ExtractAggregator {

  public static final DistinctCountAggregator instance = new DistinctCountAggregator();

  private DistinctCountAggregator() {
  }

  @Override
  public Object[] aggregate(Object data, ExecutionContext context) {
    if (data instanceof IntersectionResult) {
      Collection<Object> items = ((IntersectionResult) data).getFirst();
      Collection<Object> match = ((IntersectionResult) data).getSecond();
      List<Object> bindingData = new ArrayList<>();
      //记录已统计的条目，用于去重
      Set<Object> condition = new HashSet<>();
      for (Object item : items) {
        if (!match.contains(item) || condition.contains(item)) {
          continue;
        }

        if (!matches(item, context)) {
          continue;
        }

        condition.add(item);
        bindingData.add(item);
      }

      // bindingData holds each distinct item once, so its size is the distinct count.
      return new Object[]{bindingData.size(), bindingData};
    } else if (data instanceof List<?>) {
      Set<Object> matches = new HashSet<>();
      List<Object> items = (List<Object>) data;
      for (Object item : items) {
        // Example: [a, a, b] with all matching gives 2; a duplicate is not re-tested once its
        // first copy matched.
        if (matches.contains(item)) {
          continue;
        }

        if (matches(item, context)) {
          matches.add(item);
        }
      }

      int count = matches.size();
      // The count reflects distinct matches, but the binding data is the entire original list,
      // duplicates and non-matches included.
      return new Object[]{count, items};
    } else {
      int count = 0;
      if (matches(data, context)) {
        count = 1;
      }
      // A single item counts 1 when it matches and 0 otherwise, and its data is returned either
      // way.
      return new Object[]{count, data};
    }
  }
}
