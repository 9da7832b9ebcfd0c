/*
 * Finds the largest numeric value of a cell across three input shapes. For an IntersectionResult,
 * items in both collections that pass the condition are considered and bound. A list is scanned
 * for its matching items and bound whole. A single matching item returns its own value converted
 * to a number.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.extract;

import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.IntersectionResult;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 获取最大值的聚合器
 */
public class MaxAggregator extends ExtractAggregator {

  public static final MaxAggregator instance = new MaxAggregator();

  private MaxAggregator() {
  }

  @Override
  public Object[] aggregate(Object data, ExecutionContext context) {

    // Cell content must be DatasetContent; it provides the condition and each item's value.
    DatasetContent content = (DatasetContent) context.getCell().getContent();
    if (data instanceof IntersectionResult) {
      Collection<Object> items = ((IntersectionResult) data).getFirst();
      Collection<Object> match = ((IntersectionResult) data).getSecond();
      List<Object> bindingData = new ArrayList<>();
      BigDecimal max = null;
      Object value = null;
      BigDecimal number = null;
      for (Object item : items) {
        if (!match.contains(item)) {
          continue;
        }

        if (!matches(item, context)) {
          continue;
        }

        // Matched items are bound even when their value is blank, so binding data can outnumber
        // the values compared.
        bindingData.add(item);
        value = content.getValue(item, context);
        if (StringUtils.isBlank(value)) {
          continue;
        }

        // Values are compared as BigDecimal, so numeric strings order numerically: "10" beats "9".
        number = Tools.toBigDecimal(value);
        if (max == null) {
          max = number;
        } else if (number.compareTo(max) == 1) {
          max = number;
        }
      }

      // With no non-blank value this returns {null, bindingData} rather than null.
      return new Object[]{max, bindingData};
    } else if (data instanceof List<?>) {
      List<Object> items = (List<Object>) data;
      BigDecimal max = null;
      Object value;
      BigDecimal number;
      for (Object item : items) {
        if (!matches(item, context)) {
          continue;
        }

        value = content.getValue(item, context);
        if (StringUtils.isBlank(value)) {
          continue;
        }

        number = Tools.toBigDecimal(value);
        if (max == null) {
          max = number;
        } else if (number.compareTo(max) == 1) {
          max = number;
        }
      }

      // The whole list is bound, including items that failed the condition.
      return new Object[]{max, items};
    } else {
      // A non-matching single item returns null; a matching one is converted with no blank check.
      if (!matches(data, context)) {
        return null;
      }

      Object value = content.getValue(data, context);
      BigDecimal number = Tools.toBigDecimal(value);
      return new Object[]{number, data};
    }
  }
}
