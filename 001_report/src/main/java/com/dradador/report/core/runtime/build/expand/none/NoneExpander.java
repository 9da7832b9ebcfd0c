/*
 * Fills the context's cell in place without making copies; it serves the none expand type.
 * Expression data is evaluated and written as text, lists and collection pairs go through the
 * cell's aggregator, and any other value goes to applySingleValue. With a grouping aggregator each
 * element is accumulated on its own and the results are comma-joined; with any other aggregator
 * the whole input is accumulated once, giving a display value and binding data.
 */
package com.dradador.report.core.runtime.build.expand.none;

import com.dradador.report.core.definition.cell.ExpandType;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ListData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.CellValueBuilder;
import com.dradador.report.core.runtime.build.content.CollectionPair;
import com.dradador.report.core.runtime.build.expand.ExpandBuilder;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.classify.GroupingAggregator;

import java.util.Collection;
import java.util.List;

public class NoneExpander extends ExpandBuilder {

    public static NoneExpander instance = new NoneExpander();

    private NoneExpander() {

    }

    @Override
    public void expand(Object data, ExecutionContext context) {
        RealCell cell = context.getCell();
        // Marked processed before any branch, so the cell counts as handled even when no value is
        // set.
        cell.setProcessed(true);
        if (data instanceof ListData) {
            // ListData is unwrapped so the List and CollectionPair branches below can see its
            // payload.
            data = ((ListData) data).getData();
        } else if (data instanceof ExpressionData) {
            CellValueBuilder.setCellValue(context, evaluateToText((ExpressionData<?>) data));
            return;
        }

        if (data instanceof List) {
            List<?> list = (List<?>) data;

            Aggregator aggregator = cell.getProperty().getAggregator();

            // Example: elements accumulating to ["A"], null and ["B"] give "A,B"; null results are
            // skipped, and an empty list writes an empty string.
            if (aggregator instanceof GroupingAggregator) {
                StringBuilder sb = new StringBuilder();
                for (Object object : list) {
                    Object[] value = aggregator.accumulate(object, context);
                    if (value == null) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(value[0]);
                }
                CellValueBuilder.setCellValue(context, sb.toString());
            } else {
                // value[0] is the display value and value[1] the binding data; a null result
                // leaves the cell's value and binding data unchanged.
                Object[] value = aggregator.accumulate(list, context);
                if (value != null) {
                    CellValueBuilder.setCellValue(context, value[0]);
                    cell.setBindingData(value[1]);
                }
            }
        } else if (data instanceof CollectionPair) {
            Aggregator aggregator = cell.getProperty().getAggregator();

            if (aggregator instanceof GroupingAggregator) {
                CollectionPair pair = (CollectionPair) data;
                Collection<?> left = pair.getLeft();
                Collection<?> right = pair.getRight();
                StringBuilder sb = new StringBuilder();
                // Only left elements that the right collection also contains are accumulated, in
                // the left collection's iteration order.
                for (Object object : left) {
                    if (!right.contains(object)) {
                        continue;
                    }

                    Object[] value = aggregator.accumulate(object, context);
                    if (value == null) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(value[0]);
                }
                CellValueBuilder.setCellValue(context, sb.toString());
            } else {
                // The whole pair is passed to the aggregator, which receives the intersection work
                // as well.
                Object[] value = aggregator.accumulate(data, context);
                if (value != null) {
                    CellValueBuilder.setCellValue(context, value[0]);
                    cell.setBindingData(value[1]);
                }
            }
        } else {
            applySingleValue(context, data);
        }
    }

    /**
     * A list result is joined with commas through StringBuilder.append, so a null element appears
     * as "null"; any other result is returned unchanged.
     */
    private Object evaluateToText(ExpressionData<?> expressionData) {
        Object data = ExpressionUtils.buildExpressionData(expressionData);
        if (data instanceof List<?>) {
            List<?> list = (List<?>) data;
            StringBuilder sb = new StringBuilder();
            for (Object object : list) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(object);
            }
            return sb.toString();

        }

        return data;
    }

    @Override
    protected void applyValue(ExecutionContext context, Object data) {

    }

    @Override
    public ExpandType expandType() {
        return ExpandType.none;
    }
}
