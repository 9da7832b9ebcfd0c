/*
 * Chooses, for a report cell, the aggregator that turns each data record into a (key, value) pair,
 * based on the cell's aggregate type. Subclasses implement accumulate, and callers may go through
 * aggregate, which only forwards to it. forCell reads the type from a DatasetContent, or from a
 * DatasetExpression held in an ExpressionContent; in the second case it also rewrites the cell's
 * content, so the cell is changed as a side effect. With no type it falls back to JoinAggregator.
 * The three grouping types get a new object per call, while the other types return a shared
 * INSTANCE field.
 */
package com.dradador.report.core.runtime.build.expand.aggregator;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.definition.AggregateType;
import com.dradador.report.core.expression.model.DatasetExpression;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.model.cell.content.ExpressionContent;
import com.dradador.report.core.runtime.build.expand.aggregator.classify.ConditionGroupAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.classify.ExpressionGroupAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.classify.GroupAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.classify.SelectAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.AverageExtractor;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.CountExtractor;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.DistinctCountExtractor;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.MaxExtractor;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.MinExtractor;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.PercentileExtractor;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.StdDevExtractor;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.SumExtractor;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.VarianceExtractor;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 聚合器（统计函数），初始化时根据统计方法取得对应聚合器
 */
public abstract class Aggregator {
    /**
     * 聚合计算
     *
     * @param value   单条数据
     * @param context 动态上下文
     * @return Object[] (key,value)
     */
    public abstract Object[] accumulate(Object value, ExecutionContext context);

    public Object[] aggregate(Object value, ExecutionContext context) {
        return accumulate(value, context);
    }

    /**
     * The cell must be non-null. It may leave the cell holding a new DatasetContent, and that
     * happens before any aggregator is returned.
     */
    public static Aggregator forCell(RealCell cell) {
        AggregateType aggregateType = null;
        Content content = cell.getContent();
        if (content instanceof DatasetContent) {
            aggregateType = ((DatasetContent) content).getAggregateType();

        } else if (content instanceof ExpressionContent) {
            ExpressionContent expressionContent = (ExpressionContent) content;
            if (expressionContent.getExpr() instanceof DatasetExpression) {
                DatasetExpression f = (DatasetExpression) expressionContent.getExpr();

                aggregateType = f.getAggregateType();

                // The expression's dataset, property, aggregate type and computed field
                // expression, plus its order on the next line, are copied into a DatasetContent.
                // Aggregators later cast the cell content to DatasetContent, so this swap keeps
                // expression-based cells usable by them.
                DatasetContent c = new DatasetContent(f.getDataset(), f.getProperty(), aggregateType, f.getComputedFieldExpression(), 0);
                c.setOrder(f.getOrder());
                cell.setContent(c);

            }
        }

        // The type stays null when the content is neither kind, when the expression is not a
        // DatasetExpression, or when the content itself carries no type.
        if (aggregateType == null) {
            return JoinAggregator.INSTANCE;
        }

        switch (aggregateType) {
            case avg:
                return AverageExtractor.INSTANCE;
            case count:
                return CountExtractor.INSTANCE;
            case countd:
                return DistinctCountExtractor.INSTANCE;
            // Grouping aggregators keep their buckets in an instance map, so each call builds a
            // new one rather than sharing state between cells.
            case conditiongroup:
                return new ConditionGroupAggregator();
            case expressiongroup:
                return new ExpressionGroupAggregator();
            case group:
                return new GroupAggregator();
            case max:
                return MaxExtractor.INSTANCE;
            case min:
                return MinExtractor.INSTANCE;
            case select:
                return SelectAggregator.INSTANCE;
            case sum:
                return SumExtractor.INSTANCE;
            case variance:
                return VarianceExtractor.INSTANCE;
            case std:
                return StdDevExtractor.INSTANCE;
            case percentile:
                return PercentileExtractor.INSTANCE;
        }

        // Reached only for an enum constant that has no case above; null was already handled, so
        // the switch never sees it.
        throw new InfoException("Unknow AggregateType :" + aggregateType);
    }
}
