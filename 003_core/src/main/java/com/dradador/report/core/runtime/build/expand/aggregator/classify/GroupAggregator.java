/*
 * Groups items by the cell's display value for each item, so items with equal values fall into one
 * group. It works like the other grouping aggregators: a per-instance map holds each key's live
 * collection, and a new key returns {key, collection}. Repeats add to that collection and return
 * null.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.classify;

import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.model.cell.content.ExpressionContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.PreparedList;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 分组聚合器
 */
public class GroupAggregator extends ClassifyAggregator {

  /**
   * Value to the live collection of items having that value; must start empty for each cell, which
   * the constructor and copy ensure.
   */
  private Map<Object, Collection<Object>> groups;

  public GroupAggregator() {
    groups = new HashMap<>();
  }

  @Override
  public Aggregator copy() {
    // Fresh instance so the copy has no groups from earlier items.
    return new GroupAggregator();
  }

  @Override
  public Object[] aggregate(Object data, ExecutionContext context) {
    if (!matches(data, context)) {
      return null;
    }

    Object groupKey = null;
    boolean group = false;
    Collection<Object> bindingData = null;

    // The key comes from ExpressionContent when present; any other content is cast to
    // DatasetContent, so only these two content types are supported.
    Content content = context.getCell().getContent();
    if (content instanceof ExpressionContent) {
      groupKey = ((ExpressionContent) content).getValue(data, context);
    } else {
      groupKey = ((DatasetContent) content).getValue(data, context);
    }

    //如果组不存在，则添加组
    if (groups.size() > 0 && groups.containsKey(groupKey)) {
      bindingData = groups.get(groupKey);
      group = true;
    } else {
      // Preset cells use PreparedList as the group collection, others ArrayList.
      if (context.getCell().getProperty().isPrepareSet()) {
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
