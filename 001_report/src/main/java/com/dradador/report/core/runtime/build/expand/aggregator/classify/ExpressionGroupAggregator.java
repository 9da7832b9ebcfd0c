/*
 * Groups row values by the result of the cell's group expression, with one collection per distinct
 * key. Only the first value of a key returns the key and its collection; later values just grow
 * that collection.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.classify;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;
import com.dradador.report.core.runtime.build.expand.CellExpandData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 基础表达式分组
 *
 */
@SuppressWarnings({"unchecked", "rawtypes", "unused"})
public class ExpressionGroupAggregator extends GroupingAggregator {
    // Groups are held per aggregator instance, keyed by the value built from the expression
    // result.
    private Map<Object, Collection<Object>> groups = new HashMap<>();

    @Override
    public Aggregator getAggregator() {
        // Returns a new instance so each use starts with empty groups.
        return new ExpressionGroupAggregator();
    }

    @Override
    public Object[] accumulate(Object value, ExecutionContext context) {
        // Values that fail the inherited match check are neither grouped nor returned.
        if (!matches(value, context)) {
            return null;
        }

        DatasetContent ct = (DatasetContent) context.getCell().getContent();
        Expression expression = ct.getGroupExpression();

        RealCell cell = context.getCell();

        if (expression == null) {
            throw new InfoException("单元格【" + cell.getName() + "】中分组表达式未定义！");
        }

        // The expression reads the cell's value and binding data, so both are set to this row
        // before it runs.
        Object cellValue = ct.getValue(value, context);
        Object oldValue = cell.getValue();
        cell.setValue(cellValue);

        Object oldBindingData = cell.getBindingData();

        cell.setBindingData(value);
        ExpressionData res = ExpressionUtils.runExpression(expression, context);
        // Both are put back right after evaluation so the cell is left as it was.
        cell.setValue(oldValue);
        cell.setBindingData(oldBindingData);

        Object key = ExpressionUtils.buildExpressionData(res);
        Collection coll = null;

        boolean hasGroup = false;
        if (groups.size() > 0 && groups.containsKey(key)) {
            coll = groups.get(key);
            hasGroup = true;
        } else {
            // With prepareSet on, the group is kept in a CellExpandData instead of a plain list.
            if (cell.getProperty().isPrepareSet()) {
                coll = new CellExpandData();
            } else {
                coll = new ArrayList();
            }
            groups.put(key, coll);
        }
        coll.add(value);

        // For rows A, B, A, the first A and the B return arrays; the second A returns null but is
        // added to A's collection.
        if (hasGroup) {
            return null;
        }
        return new Object[]{key, coll};
    }

}
