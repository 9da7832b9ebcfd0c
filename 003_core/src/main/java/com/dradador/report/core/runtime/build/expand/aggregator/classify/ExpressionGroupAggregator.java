/*
 * Groups items by the value of the cell's group expression, evaluated once per item. Before
 * evaluating, the cell's value and binding data are swapped to the current item so the expression
 * can refer to them, then restored. The evaluated result becomes the key in a per-instance map of
 * groups. As in the other grouping aggregators, the first item of a key returns {key, collection}
 * and later items extend that collection and return null.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.classify;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.PreparedList;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 表达式分组聚合器，分组键值为分组表达式的计算结果
 */
public class ExpressionGroupAggregator extends ClassifyAggregator {

  /**
   * Group key (the built expression result) to the live item collection; HashMap equality on the
   * key decides which items share a group.
   */
  private Map<Object, Collection<Object>> groups;

  public ExpressionGroupAggregator() {
    groups = new HashMap<>();
  }

  @Override
  public Aggregator copy() {
    // A new instance is returned so the copy does not inherit groups already collected.
    return new ExpressionGroupAggregator();
  }

  @Override
  public Object[] aggregate(Object data, ExecutionContext context) {
    if (!matches(data, context)) {
      return null;
    }

    // Cell content must be DatasetContent here; other content types fail at this cast.
    DatasetContent content = (DatasetContent) context.getCell().getContent();
    Expression groupExpression = content.getGroupExpression();
    RealCell cell = context.getCell();
    // A missing group expression is a configuration error and stops the build with the cell name
    // in the message.
    if (groupExpression == null) {
      throw new InfoException("单元格【" + cell.getName() + "】中分组表达式未定义！");
    }

    //临时设置单元格的值和绑定数据，用于计算分组表达式
    Object value = content.getValue(data, context);
    Object originValue = cell.getValue();
    cell.setValue(value);

    Object originData = cell.getBindingData();
    cell.setBindingData(data);

    // The expression runs while the cell temporarily holds this item's value and data; the
    // originals are put back immediately after so later cells see the cell unchanged.
    ExpressionData groupType = ExpressionUtils.runExpression(groupExpression, context);
    //恢复单元格原来的值和绑定数据
    cell.setValue(originValue);
    cell.setBindingData(originData);

    // The raw expression result is converted to plain data so that equal results compare equal as
    // map keys.
    Object groupValue = ExpressionUtils.buildExpressionData(groupType);

    //对分组值的组进行分组绑定值操作
    Object groupKey = null;
    Collection<Object> bindingData = null;
    boolean group = false;

    groupKey = groupValue;
    //如果组不存在，则添加组
    if (groups.size() > 0 && groups.containsKey(groupKey)) {
      bindingData = groups.get(groupKey);
      group = true;
    } else {
      // Preset cells collect into a PreparedList, others into an ArrayList.
      if (cell.getProperty().isPrepareSet()) {
        bindingData = new PreparedList<>();
      } else {
        bindingData = new ArrayList<>();
      }
      groups.put(groupKey, bindingData);
    }

    bindingData.add(data);

    //如果组已经存在，则不需返回绑定信息
    if (group) {
      return null;
    }
    return new Object[]{groupKey, bindingData};
  }
}
