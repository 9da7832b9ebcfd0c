/*
 * Groups items by the first condition they satisfy in the cell's ordered list of named conditions,
 * using that condition's name as the group key. The instance keeps a map from key to the
 * collection of items, so it must see every item of one cell in sequence. Only the first item of a
 * group returns {key, collection}. Later items are added to that same collection object, so the
 * caller's reference keeps growing, and they return null.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.classify;

import com.dradador.report.core.model.cell.content.ConditionGroupItem;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.PreparedList;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 条件分组聚合器 分组键值为条件组对应的名称
 */
public class ConditionGroupAggregator extends ClassifyAggregator {

  /**
   * Group key to the live collection of items in that group; the returned binding data is the same
   * object, so adds made here show up in what the caller already holds.
   */
  private Map<Object, Collection<Object>> groups;

  public ConditionGroupAggregator() {
    groups = new HashMap<>();
  }

  @Override
  public Aggregator copy() {
    // Returns a fresh instance instead of this one so the copy starts with no groups.
    return new ConditionGroupAggregator();
  }

  @Override
  public Object[] aggregate(Object data, ExecutionContext context) {
    // Items rejected by the cell's overall condition are dropped before any group condition is
    // tried.
    if (!matches(data, context)) {
      return null;
    }

    //判断当前单元格是否是预设值
    boolean prepareSet = false;
    // With a preset cell the group collection is a PreparedList instead of an ArrayList.
    if (context.getCell() != null) {
      prepareSet = context.getCell().getProperty().isPrepareSet();
    }

    Object groupKey = null;
    boolean group = false;
    Collection<Object> bindingData = null;

    List<ConditionGroupItem> items = ((DatasetContent) context.getCell().getContent()).getConditionGroupItems();
    // Conditions are tried in list order and the loop breaks on the first match, so an item
    // satisfying several conditions lands only in the earliest one.
    for (ConditionGroupItem item : items) {
      boolean match = item.getCondition().match(data, context);
      if (match) {
        groupKey = item.getName();
        //如果组不存在，则添加组
        if (groups.size() > 0 && groups.containsKey(groupKey)) {
          bindingData = groups.get(groupKey);
          group = true;
        } else {
          if (prepareSet) {
            bindingData = new PreparedList<>();
          } else {
            bindingData = new ArrayList<>();
          }
          groups.put(groupKey, bindingData);
        }

        bindingData.add(data);
        break;
      }
    }

    //如果组已经存在， 则不需返回绑定信息
    if (group) {
      return null;
    }

    // If no condition matched, groupKey and bindingData are both still null and this returns
    // {null, null} rather than null.
    return new Object[]{groupKey, bindingData};
  }
}
