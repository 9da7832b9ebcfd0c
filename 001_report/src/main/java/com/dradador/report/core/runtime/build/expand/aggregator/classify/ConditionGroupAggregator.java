/*
 * Sorts records into named buckets. Each record that passes the cell condition goes to the first
 * ConditionGroupItem whose condition matches, keyed by that item's name. Buckets live in this
 * instance's map, which is why getAggregator hands out a fresh object. The first record for a name
 * returns [name, bucket]; later records for that name return null but still grow the same
 * collection the caller already holds.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.classify;

import com.dradador.report.core.model.cell.content.ConditionGroupItem;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;
import com.dradador.report.core.runtime.build.expand.CellExpandData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "rawtypes", "unchecked"})
public class ConditionGroupAggregator extends GroupingAggregator {
    private Map<Object, Collection<Object>> groups = new HashMap<>();

    @Override
    public Aggregator getAggregator() {
        return new ConditionGroupAggregator();
    }

    @Override
    public Object[] accumulate(Object value, ExecutionContext context) {
        if (!matches(value, context)) {
            return null;
        }

        // When set, new buckets are CellExpandData instead of plain ArrayLists.
        boolean prepareSet = false;
        if (context.getCell() != null) {
            prepareSet = context.getCell().getProperty().isPrepareSet();
        }

        String key = null;
        boolean hasGroup = false;
        Collection coll = null;
        DatasetContent ct = (DatasetContent) context.getCell().getContent();
        List<ConditionGroupItem> conditionGroupItems = ct.getConditionGroupItems();
        // Item order matters because of the break. For items A: x>10 and B: x>5, the value 12
        // lands only in A.
        for (ConditionGroupItem go : conditionGroupItems) {
            boolean res = go.getCondition().match(value, context);
            if (res) {
                key = go.getName();

                if (groups.size() > 0 && groups.containsKey(key)) {
                    coll = groups.get(key);
                    hasGroup = true;
                } else {
                    if (prepareSet) {
                        coll = new CellExpandData();
                    } else {
                        coll = new ArrayList();
                    }
                    groups.put(key, coll);
                }//end if
                coll.add(value);
                break;
            }
        }//end for

        // The caller received this collection reference with the bucket's first record, so repeats
        // only add to it.
        if (hasGroup) {
            return null;
        }
        // When no item matched, key and coll are both still null, and this returns [null, null]
        // rather than null.
        return new Object[]{key, coll};
    }

}
