/*
 * Evaluates a reference to a dataset property inside a report cell. The records come from the left
 * or top parent cell when exactly one of them is bound to the same dataset, and otherwise from the
 * whole dataset in the context. When the cell's own content is a dataset expression, the records
 * are filtered and sorted into a list; otherwise they are run through the cell's aggregator. The
 * optional condition and order are set after construction, and the constructor looks up a computed
 * field for the property in the report held by ReportHolder, if there is one.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.definition.AggregateType;
import com.dradador.report.core.definition.cell.content.Order;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.condition.ExprCondition;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ListData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.model.cell.content.ExpressionContent;
import com.dradador.report.core.model.dataset.Dataset;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DatasetExpression extends ComplexExpression {
    private String datasetName;
    private AggregateType aggregateType;
    String propertyName;
    private ExprCondition condition;
    /**
     * Defaults to none, which leaves the records in the order they were given.
     */
    Order order = Order.none;
    /**
     * Null unless the dataset defines a computed field with this property name; it is passed on to
     * the DatasetContent used for aggregation.
     */
    private Expression computedFieldExpression;

    public DatasetExpression(String datasetName, AggregateType aggregateType, String property, String text) {
        super(text);
        this.datasetName = datasetName;
        this.aggregateType = aggregateType;
        this.propertyName = property;
        resolveDataset();
    }

    private void resolveDataset() {
        Report report = ReportHolder.getReport();
        // Without a current report the dataset is not checked and no computed field is resolved.
        if (report == null) {
            return;
        }
        Dataset dataset = report.getDatasetMap().get(datasetName);
        if (dataset == null) {
            throw new BaskException("表达式【" + getText() + "】中引用数据集【" + datasetName + "】不存在！");
        }

        computedFieldExpression = dataset.getComputedFieldMap().get(propertyName);
    }

    @Override
    protected ExpressionData<?> evaluate(ExecutionContext context) {
        RealCell cell = context.getCell();
        RealCell leftCell = cell.getLeftCell();
        RealCell topCell = cell.getTopCell();
        String leftDatasetName = null;
        String topDatasetName = null;
        if (leftCell != null && leftCell.getContent() instanceof DatasetContent) {
            leftDatasetName = ((DatasetContent) leftCell.getContent()).getDatasetName();
        }

        if (topCell != null && topCell.getContent() instanceof DatasetContent) {
            topDatasetName = ((DatasetContent) topCell.getContent()).getDatasetName();
        }

        Object leftCellValue = null;
        if (leftCell != null) {
            leftCellValue = leftCell.getBindingData();
        }

        Object topCellValue = null;
        if (topCell != null) {
            topCellValue = topCell.getBindingData();
        }

        // A neighbour yields records only when it holds dataset content for this same dataset and
        // has bound data; otherwise collectRecords returns null.
        List<Object> leftData = collectRecords(leftDatasetName, leftCellValue);
        List<Object> topData = collectRecords(topDatasetName, topCellValue);
        // When neither neighbour restricts the records, the whole named dataset from the context
        // is used; if that dataset is missing, InfoException is thrown at evaluation time.
        if (leftData == null && topData == null) {
            RecordSet recordSet = context.getDataset(this.datasetName);
            if (recordSet == null) {
                throw new InfoException("表达式【" + getText() + "】要访问的数据集【" + datasetName + "】不存在！");
            }

            return buildResult(context, recordSet.getData());
        } else if (leftData == null) {
            return buildResult(context, topData);
        } else if (topData == null) {
            return buildResult(context, leftData);
        } else {
            // 左侧和上方单元格都绑定了该数据集时返回空值
            return new NullData();
        }
    }

    private ExpressionData<?> buildResult(ExecutionContext context, List<?> data) {
        // Nested means the cell's own content is an expression content whose expression is a
        // DatasetExpression; such cells get the matching records themselves as a list instead of
        // an aggregated value.
        boolean isNested = context.getCell().getContent() instanceof ExpressionContent
                && ((ExpressionContent) context.getCell().getContent()).getExpr() instanceof DatasetExpression;

        if (isNested) {
            if (condition == null) {
                // sortList sorts the list it receives in place.
                sortList(data);
                return new ListData(data);
            } else {
                List<Object> list = new ArrayList<>();
                for (Object d : data) {
                    if (matchesCondition(d, context)) {
                        list.add(d);
                    }
                }
                sortList(list);
                return new ListData(list);
            }
        } else {
            return buildAggregatedResult(context, data);
        }

    }

    private ExpressionData<?> buildAggregatedResult(ExecutionContext context, List<?> data) {
        RealCell cell = context.getCell();
        Content content = cell.getContent();
        // The cell's content is swapped for a DatasetContent built from this expression so that
        // Aggregator.forCell works from this dataset, property and aggregate type; the original
        // content is put back after the loop.
        cell.setContent(new DatasetContent(datasetName, propertyName, aggregateType, computedFieldExpression,0));

        sortList(data);

        Aggregator aggregator = Aggregator.forCell(cell);

        List<Object> resultData = new ArrayList<>();
        for (Object d : data) {
            // aggregate runs for every record before the condition is checked. A null group result
            // or a record that fails the condition adds nothing, and only the first element of
            // each group array is kept.
            Object[] groupData = aggregator.aggregate(d, context);
            if (groupData == null || !matchesCondition(d, context)) {
                continue;
            }

            resultData.add(groupData[0]);
        }

        cell.setContent(content);
        // No values give NullData, exactly one is returned as a single object, and several become
        // ListData.
        if (resultData.size() == 0) {
            return new NullData();
        } else if (resultData.size() == 1) {
            return new ObjectData(resultData.get(0));
        } else {
            return new ListData(resultData);
        }
    }

    private void sortList(List<?> data) {
        // A null order behaves like none; any other order sorts with a DatasetExpressionClosure
        // built on this expression.
        if (order == null || order.equals(Order.none)) {
            return;
        }

        Collections.sort(data, new DatasetExpressionClosure(this));
    }

    private boolean matchesCondition(Object data, ExecutionContext context) {
        if (condition == null) {
            return true;
        } else if (data instanceof Collection) {
            Collection<?> datas = (Collection<?>) data;
            for (Object item : datas) {
                if (!matchesItem(item, context)) {
                    return false;
                }
            }
            return true;
        }

        return matchesItem(data, context);
    }

    private boolean matchesItem(Object item, ExecutionContext context) {
        // The item is placed into the context's built-in parameters as the current record before
        // matching, so the condition reads it from there; the last item checked stays set
        // afterwards.
        context.getBuiltInParameters().setRecord(item);
        return condition.match(context);
    }

    private List<Object> collectRecords(String datasetName, Object data) {
        if (datasetName == null || data == null) {
            return null;
        }

        // Names must match exactly, so a neighbour bound to another dataset does not restrict the
        // records.
        if (!this.datasetName.contentEquals(datasetName)) {
            return null;
        }

        List<Object> list = new ArrayList<>();
        // Bound data is copied into a new list: a collection element by element, and a single
        // object as a one-element list.
        if (data instanceof Collection) {
            list.addAll((Collection) data);
        } else {
            list.add(data);
        }
        return list;
    }

    public Expression getComputedFieldExpression() {
        return computedFieldExpression;
    }

    public void setCondition(ExprCondition condition) {
        this.condition = condition;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getDataset() {
        return datasetName;
    }

    @Override
    public FillExpression newFillExpression() {
        return null;
    }

    public String getProperty() {
        return propertyName;
    }

    public AggregateType getAggregateType() {
        return aggregateType;
    }

    public Order getOrder() {
        return order;
    }
}
