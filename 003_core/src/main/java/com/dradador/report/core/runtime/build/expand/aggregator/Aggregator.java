/*
 * Chooses and returns the aggregator that computes a report cell's value from dataset items, based
 * on the aggregate type set on the cell's content. Subclasses implement aggregate. It receives the
 * data and the runtime context and returns either null or a pair of the aggregated key and its
 * binding data. The factory reads the type from a dataset content, or from a dataset expression
 * inside an expression content. In the expression case it first rewrites the cell's content into
 * an equivalent dataset content. A missing type falls back to concatenation.
 */
package com.dradador.report.core.runtime.build.expand.aggregator;

import com.dradador.report.core.definition.AggregateType;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.model.DatasetExpression;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.model.cell.content.ExpressionContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.aggregator.classify.ConditionGroupAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.classify.ExpressionGroupAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.classify.GroupAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.classify.SelectAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.AverageAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.CountAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.DistinctCountAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.MaxAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.MinAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.PercentileAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.StdAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.SumAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.extract.VarianceAggregator;

/**
 * 按照指定聚合逻辑进行聚合操作的抽象类。
 * 所有的聚合实现类必须继承此类
 */
public abstract class Aggregator {

  /**
   * 将数据进行聚合操作
   *
   * @param data    待聚合的数据，如item对象或者列表等
   * @param context 运行时上下文
   * @return 聚合结果，如果不需要绑定或者已经绑定完返回null, 否则返回Object[]{key, bindingData},
   * bindingData为绑定数据，通常指条目集合
   * @see AverageAggregator
   * @see CountAggregator
   * @see DistinctCountAggregator
   * @see MaxAggregator
   * @see MinAggregator
   * @see SumAggregator
   * @see StdAggregator
   * @see VarianceAggregator
   * @see GroupAggregator
   * @see SelectAggregator
   */
  public abstract Object[] aggregate(Object data, ExecutionContext context);

  /**
   * Must run before the returned aggregator is used, because it may replace the cell's content.
   * The group-style types get a fresh instance on every call, while the other types share one
   * static instance.
   */
  public static Aggregator forCell(RealCell cell) {
    AggregateType type = null;
    Content content = cell.getContent();
    if (content instanceof DatasetContent) {
      type = ((DatasetContent) content).getAggregateType();
    } else if (content instanceof ExpressionContent expressionContent) {
      if (expressionContent.getExpr() instanceof DatasetExpression) {
        DatasetExpression datasetExpression = (DatasetExpression) expressionContent.getExpr();
        type = datasetExpression.getAggregateType();
        // The expression's dataset, property, aggregate type and computed-field expression are
        // copied into a new DatasetContent that replaces the cell's content. Afterwards the cell
        // holds dataset content rather than the expression.
        DatasetContent temp = new DatasetContent(datasetExpression.getDataset(), datasetExpression.getProperty(),
            type, datasetExpression.getComputedFieldExpression(), 0);
        // The order is not a constructor argument, so it is copied separately.
        temp.setOrder(datasetExpression.getOrder());
        cell.setContent(temp);
      }
    }
    // The type stays null in two cases: the content is neither a dataset content nor an expression
    // content wrapping a dataset expression, or the dataset content itself has no type. Such cells
    // go to ConcatAggregator.
    if (type == null) {
      return ConcatAggregator.instance;
    } else if (type == AggregateType.avg) {
      return AverageAggregator.instance;
    } else if (type == AggregateType.count) {
      return CountAggregator.instance;
    } else if (type == AggregateType.countd) {
      return DistinctCountAggregator.instance;
    } else if (type == AggregateType.conditiongroup) {
      return new ConditionGroupAggregator();
    } else if (type == AggregateType.expressiongroup) {
      return new ExpressionGroupAggregator();
    } else if (type == AggregateType.group) {
      return new GroupAggregator();
    } else if (type == AggregateType.max) {
      return MaxAggregator.instance;
    } else if (type == AggregateType.min) {
      return MinAggregator.instance;
    } else if (type == AggregateType.select) {
      return SelectAggregator.instance;
    } else if (type == AggregateType.sum) {
      return SumAggregator.instance;
    } else if (type == AggregateType.variance) {
      return VarianceAggregator.instance;
    } else if (type == AggregateType.std) {
      return StdAggregator.instance;
    } else if (type == AggregateType.percentile) {
      return PercentileAggregator.instance;
    } else {
      // Reached only by a non-null type value that no branch above matches.
      throw new InfoException("Unknow AggregateType :" + type);
    }
  }
}
