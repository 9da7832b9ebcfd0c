/*
 * Returns the value at the cell's configured percentile among the numeric values of the matching
 * items. An IntersectionResult restricts the items to those present in both collections, and a
 * list uses its non-null items. Values are sorted ascending and a position is derived from
 * percentile times count. Other input shapes, a percentile below 1, or no usable values all return
 * null.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.extract;

import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.IntersectionResult;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 计算分位点对应值的聚合器
 */
public class PercentileAggregator extends ExtractAggregator {

  public static final PercentileAggregator instance = new PercentileAggregator();

  private PercentileAggregator() {
  }

  @Override
  public Object[] aggregate(Object data, ExecutionContext context) {
    DatasetContent content = (DatasetContent) context.getCell().getContent();
    // Percentile is an integer, so 50 means the median; anything below 1 disables the aggregation.
    int value = content.getPercentileValue();
    if (value < 1) {
      return null;
    }

    if (data instanceof IntersectionResult) {
      Collection<Object> items = ((IntersectionResult) data).getFirst();
      Collection<Object> match = ((IntersectionResult) data).getSecond();

      List<Object> bindingData = new ArrayList<>();
      List<BigDecimal> valList = new ArrayList<>();
      for (Object item : items) {
        if (!match.contains(item)) {
          continue;
        }

        if (!matches(item, context)) {
          continue;
        }

        // Unlike the list branch, null items are not skipped here, and no blank check precedes the
        // conversion.
        bindingData.add(item);
        Object obj = content.getValue(item, context);
        valList.add(Tools.toBigDecimal(obj));
      }

      if (valList.size() == 0) {
        return null;
      }

      //排序求值
      Collections.sort(valList);
      // Example with 50th percentile: 5 values give index 250 and i 2, so the third smallest is
      // taken; 4 values give index 200 and i 2.
      int index = value * valList.size();
      int i = index / 100;
      // A percentile of 100 or more makes i reach the count and returns null.
      if (i >= valList.size()) {
        return null;
      }
      // A non-zero remainder means the position falls inside a value, so that value is used
      // directly.
      if (index % 100 > 0) {
        return new Object[]{valList.get(i), bindingData};
      } else if (i > 0) {
        BigDecimal val = valList.get(i - 1).add(valList.get(i)).divide(new BigDecimal(2), 8, BigDecimal.ROUND_HALF_UP);
        return new Object[]{val, bindingData};
      }
      return null;
    } else if (data instanceof List<?>) {
      List<Object> items = (List<Object>) data;
      List<Object> bindingData = new ArrayList<>();
      List<BigDecimal> valList = new ArrayList<>();
      for (Object item : items) {
        // Null list entries are skipped before the condition check, so they neither count nor
        // bind.
        if (item == null) {
          continue;
        }

        if (!matches(item, context)) {
          continue;
        }

        Object obj = content.getValue(item, context);
        valList.add(Tools.toBigDecimal(obj));

        bindingData.add(item);
      }
      if (valList.size() == 0) {
        return null;
      }

      //排序求值
      Collections.sort(valList);
      // Same position rule as above: index is percentile times count, i is index / 100, and the
      // remainder picks a direct value or a neighbour average.
      int index = value * valList.size();
      int i = index / 100;
      if (i >= valList.size()) {
        return null;
      }
      if (index % 100 > 0) {
        return new Object[]{valList.get(i), bindingData};
      } else if (i > 0) {
        BigDecimal val = valList.get(i - 1).add(valList.get(i)).divide(new BigDecimal(2), 8, BigDecimal.ROUND_HALF_UP);
        return new Object[]{val, bindingData};
      }
      return null;
    }

    // Single items that are neither a list nor an IntersectionResult have no percentile and give
    // null.
    return null;
  }
}
