/*
 * Groups records by the cell's own value for each record, as computed by DatasetContent.getValue.
 * Equal values share one bucket in the instance map, and HashMap also accepts a null key. For
 * values A, B, A the calls return [A,[r1]], [B,[r2]] and null, and bucket A then holds r1 and r3.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.classify;

import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;
import com.dradador.report.core.runtime.build.expand.CellExpandData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 分组聚合器
 */
@SuppressWarnings({"unused", "rawtypes", "unchecked"})
public class GroupAggregator extends GroupingAggregator {

    private Map<Object, Collection<Object>> groups = new HashMap<>();

    // A fresh instance gives each pass an empty group map.
    @Override
    public Aggregator getAggregator() {
        return new GroupAggregator();
    }

    @Override
    public Object[] accumulate(Object value, ExecutionContext context) {
        if (!matches(value, context)) {
            return null;
        }
        DatasetContent ct = (DatasetContent) context.getCell().getContent();
        Object key = ct.getValue(value, context);
        Collection coll = null;

        boolean hasGroup = false;
        if (groups.size() > 0 && groups.containsKey(key)) {
            coll = groups.get(key);
            hasGroup = true;
        } else {
            // The prepareSet flag picks CellExpandData over ArrayList, but only for a new bucket.
            if (context.getCell().getProperty().isPrepareSet()) {
                coll = new CellExpandData();
            } else {
                coll = new ArrayList();
            }
            groups.put(key, coll);
        }
        coll.add(value);

        if (hasGroup) {
            return null;
        }
        return new Object[]{key, coll};
    }

}
