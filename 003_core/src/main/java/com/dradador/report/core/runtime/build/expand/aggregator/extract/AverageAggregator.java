/*
 * Averages the numeric values that a cell's dataset content yields for a set of items. Blank
 * values are left out of the sum, but their items still count in the divisor. It accepts an
 * IntersectionResult, a plain List or a single item, and applies the inherited matches filter in
 * each case. It returns the average with its binding data, or null when nothing could be summed.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.extract;

import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.IntersectionResult;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 计算平均值的聚合器
 */
public class AverageAggregator extends ExtractAggregator {

  public static final AverageAggregator instance = new AverageAggregator();

  private AverageAggregator() {
  }

  @Override
  public Object[] aggregate(Object data, ExecutionContext context) {

    // Assumes the current cell already holds a DatasetContent; any other content type fails here
    // with a ClassCastException.
    DatasetContent content = (DatasetContent) context.getCell().getContent();
    if (data instanceof IntersectionResult) {
      Collection<Object> items = ((IntersectionResult) data).getFirst();
      Collection<Object> match = ((IntersectionResult) data).getSecond();
      BigDecimal avg = null;
      List<Object> bindingData = new ArrayList<>();
      Object value = null;
      BigDecimal number = null;
      for (Object item : items) {
        // An item is used only if it is in both collections of the intersection and also passes
        // matches.
        if (!match.contains(item)) {
          continue;
        }

        if (!matches(item, context)) {
          continue;
        }

        bindingData.add(item);

        value = content.getValue(item, context);
        if (StringUtils.isBlank(value)) {
          continue;
        }

        number = Tools.toBigDecimal(value);
        if (avg == null) {
          avg = number;
        } else {
          avg = avg.add(number);
        }
      }

      // Null when no used item had a non-blank value, which includes empty input.
      if (avg == null) {
        return null;
      }

      // Example: bound items with values 2, blank and 4 sum to 6, which is divided by 3 to give 2.
      // The quotient keeps 32 decimal places with HALF_UP rounding, then trailing zeros are
      // removed.
      avg = avg.divide(new BigDecimal(bindingData.size()), 32, RoundingMode.HALF_UP).stripTrailingZeros();

      return new Object[]{avg, bindingData};
    } else if (data instanceof List<?>) {
      List<Object> items = (List<Object>) data;
      BigDecimal avg = null;
      Object value;
      BigDecimal number;
      int count = 0;
      for (Object item : items) {
        if (!matches(item, context)) {
          continue;
        }

        count++;
        value = content.getValue(item, context);
        if (StringUtils.isBlank(value)) {
          continue;
        }

        number = Tools.toBigDecimal(value);
        if (avg == null) {
          avg = number;
        } else {
          avg = avg.add(number);
        }
      }

      if (avg == null) {
        return null;
      }

      avg = avg.divide(new BigDecimal(count), 32, RoundingMode.HALF_UP).stripTrailingZeros();

      // Unlike the intersection branch, the binding data is the whole input list, including items
      // rejected by matches.
      return new Object[]{avg, items};
    } else {
      if (!matches(data, context)) {
        return null;
      }
      // There is no blank check on this path, so a blank value goes straight to
      // Tools.toBigDecimal.
      Object value = content.getValue(data, context);
      BigDecimal number = Tools.toBigDecimal(value);

      value = number;
      return new Object[]{value, data};
    }
  }
}
