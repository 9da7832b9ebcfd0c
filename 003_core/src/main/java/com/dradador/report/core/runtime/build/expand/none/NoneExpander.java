/*
 * Fills a cell that does not expand by collapsing whatever data it receives into that one cell.
 * Expression data is evaluated, and a list result is joined with commas. List and intersection
 * data go through the cell's aggregator. A classify aggregator is applied per item and the first
 * value of each result is joined; any other aggregator runs once over the whole source and also
 * sets the binding data. All other values go to expandSingle.
 */
package com.dradador.report.core.runtime.build.expand.none;

import com.dradador.report.core.definition.cell.ExpandType;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ListData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.CellValueUpdater;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.IntersectionResult;
import com.dradador.report.core.runtime.build.expand.Expander;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.classify.ClassifyAggregator;

import java.util.Collection;
import java.util.List;

public class NoneExpander extends Expander {

    /**
     * Single shared instance; the constructor is private, so no other instance is made.
     */
    public static NoneExpander INSTANCE = new NoneExpander();

    private NoneExpander() {
    }

    @Override
    public void expand(Object obj, ExecutionContext context) {
        RealCell cell = context.getCell();
        // Marked processed before any branch, including the early return for expressions.
        cell.setProcessed(true);

        if (obj instanceof ListData) { // 专用数组对象
            obj = ((ListData) obj).getData();
        } else if (obj instanceof ExpressionData) { // 表达式数组
            // Expression results bypass the aggregator and are written straight into the cell.
            obj = evaluateExpression((ExpressionData<?>) obj);
            CellValueUpdater.fillValue(context, obj);
            return;
        }

        if (obj instanceof List<?>) { // 多行数据
            List<?> list = (List<?>) obj;
            Aggregator aggregator = cell.getProperty().getAggregator();

            // Each element is aggregated on its own, elements yielding null are skipped, and the
            // first value of each remaining result is joined with commas; for example, results A,
            // null, C give "A,C".
            if (aggregator instanceof ClassifyAggregator) { // 是分类聚合器
                Object[] datas;

                StringBuilder sb = new StringBuilder();
                for (Object v : list) {
                    datas = aggregator.aggregate(v, context);

                    if (datas == null) {
                        continue;
                    }

                    if (sb.length() > 0) {
                        sb.append(",");
                    }

                    sb.append(datas[0]);
                }

                // An empty list, or one where every element yields null, still writes an empty
                // string.
                CellValueUpdater.fillValue(context, sb.toString());


            } else {
                // Other aggregators see the whole list at once: slot 0 is the shown value and slot
                // 1 becomes the binding data, and a null result leaves the cell untouched.
                Object[] datas = aggregator.aggregate(list, context);

                if (datas != null) {
                    CellValueUpdater.fillValue(context, datas[0]);
                    cell.setBindingData(datas[1]);
                }
            }
        } else if (obj instanceof IntersectionResult) { // 交集数据源
            Aggregator aggregator = cell.getProperty().getAggregator();

            if (aggregator instanceof ClassifyAggregator) { // 是分类聚合器
                IntersectionResult intersectionResult = (IntersectionResult) obj;

                Collection<?> first = intersectionResult.getFirst();
                Collection<?> second = intersectionResult.getSecond();

                Object[] datas;
                StringBuilder sb = new StringBuilder();
                // Only items of the first collection that the second also contains are aggregated,
                // so order follows the first collection and repeats in it are kept.
                for (Object d : first) {
                    if (!second.contains(d)) {
                        continue;
                    }

                    datas = aggregator.aggregate(d, context);

                    if (datas == null) {
                        continue;
                    }

                    if (sb.length() > 0) {
                        sb.append(",");
                    }

                    sb.append(datas[0]);
                }

                CellValueUpdater.fillValue(context, sb.toString());
            } else {
                // The intersection object itself, not its filtered items, is passed to a
                // non-classify aggregator.
                Object[] datas = aggregator.aggregate(obj, context);

                if (datas != null) {
                    CellValueUpdater.fillValue(context, datas[0]);
                    cell.setBindingData(datas[1]);
                }
            }
        } else {
            expandSingle(context, obj);
        }
    }

    @Override
    protected void expandCollection(ExecutionContext context, Object data) {
        // 不扩展时无需处理集合数据
    }

    /**
     * Builds the expression's value. A list becomes its elements' string forms joined by commas,
     * so [1, 2] gives "1,2"; any other value is returned unchanged.
     */
    private Object evaluateExpression(ExpressionData<?> obj) {
        Object value = ExpressionUtils.buildExpressionData(obj);

        if (value instanceof List<?>) { // 多行数据
            List<?> list = (List<?>) value;
            StringBuilder sb = new StringBuilder();
            for (Object v : list) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(v);
            }
            return sb.toString();
        } else {
            return value;
        }
    }

    @Override
    public ExpandType getExpandType() {
        return ExpandType.none;
    }
}
