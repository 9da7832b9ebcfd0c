/*
 * Turns a Dataset into a RecordSet by dispatching on its concrete class. SQL datasets go to
 * JdbcDatasetProducer, built-in ones to BuiltinDatasetProducer, bean datasets call their own
 * getData, and virtual datasets go through DataSourceService. There are two entry points: the
 * LimitationContext one applies no filtering and has no virtual-dataset branch, while the
 * ExecutionContext one does both. On the execution path, built-in and bean rows first have their
 * filter values collected into the context and are only then narrowed by the context's filter map.
 * Because of that order, the collected values come from all rows, not just the rows that pass.
 */
package com.dradador.report.core.runtime.preprocess.dataset;

import com.dradador.report.core.model.sql.QueryResult;
import com.dradador.report.core.database.serivce.datasource.DataSourceService;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.cell.CellExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.FilterData;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.model.dataset.BeanDataset;
import com.dradador.report.core.model.dataset.Dataset;
import com.dradador.report.core.model.dataset.impl.BeanContext;
import com.dradador.report.core.model.dataset.impl.BuiltinDataset;
import com.dradador.report.core.model.dataset.impl.SqlDataset;
import com.dradador.report.core.model.dataset.impl.VirtualDataset;
import com.dradador.report.core.model.filter.Evaluation;
import com.dradador.report.core.model.filter.Filter;
import com.dradador.report.core.model.sql.SqlBuilder;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.LimitationContext;
import com.dradador.report.core.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatasourceProducer {

    /**
     * Shared instance through which callers reach both produceDataset overloads.
     */
    public static DatasourceProducer ins = new DatasourceProducer();

    private DatasourceProducer() {
    }

    /**
     * Limitation path: bean datasets receive the limitation context's parameters and cells map
     * directly as their BeanContext, and no filters are applied. Virtual datasets and unknown
     * types return null.
     */
    public RecordSet produceDataset(Dataset dataset, LimitationContext limitationContext) {
        if (dataset instanceof SqlDataset) {
            SqlDataset sqlDataset = (SqlDataset) dataset;
            return JdbcDatasetProducer.ins.queryLimited(sqlDataset, limitationContext);
        } else if (dataset instanceof BuiltinDataset) {
            BuiltinDataset builtinDataset = (BuiltinDataset) dataset;
            return BuiltinDatasetProducer.ins.toRecordSet(builtinDataset);
        } else if (dataset instanceof BeanDataset) {
            BeanDataset beanDataset = (BeanDataset) dataset;
            List data = beanDataset.getData(new BeanContext(limitationContext.getParametersMap(), limitationContext.getCellsMap()));
            return new RecordSet(dataset.getName(), data);
        }
        return null;
    }


    /**
     * Execution path: SQL datasets are returned as the query produced them, while built-in and
     * bean rows go through prepareFilters and then applyFilter. Unknown types return null.
     */
    public RecordSet produceDataset(Dataset dataset, ExecutionContext context) {
        if (dataset instanceof SqlDataset) {
            SqlDataset sqlDataset = (SqlDataset) dataset;
            return JdbcDatasetProducer.ins.query(sqlDataset, context);
        } else if (dataset instanceof BuiltinDataset) {
            BuiltinDataset builtinDataset = (BuiltinDataset) dataset;
            RecordSet recordSet = BuiltinDatasetProducer.ins.toRecordSet(builtinDataset);
            prepareFilters(context, recordSet);
            applyFilter(context, recordSet);
            return recordSet;
        } else if (dataset instanceof BeanDataset) {
            BeanDataset beanDataset = (BeanDataset) dataset;
            // Cells the bean dataset depends on are evaluated first, so getData sees their current
            // values keyed by cell name.
            Map<String, Object> values = buildDependValues(beanDataset, context);
            List data = beanDataset.getData(new BeanContext(context.getParameters(), values));
            RecordSet recordSet = new RecordSet(dataset.getName(), data);
            prepareFilters(context, recordSet);
            applyFilter(context, recordSet);
            return recordSet;
        } else if (dataset instanceof VirtualDataset) {
            VirtualDataset virtualDataset = (VirtualDataset) dataset;
            try {
                // Any exception from the virtual dataset query is wrapped in BaskException, so
                // callers see an unchecked exception.
                QueryResult result = DataSourceService.ins.queryDataset(virtualDataset.getDatasetId(), SqlBuilder.ins, context);
                return new RecordSet(virtualDataset.getName(), result.getData());
            } catch (Exception e) {
                throw new BaskException(e);
            }
        }
        return null;
    }

    /**
     * Evaluates each name in the bean dataset's dependCells as a CellExpression against the
     * context and converts the result with ExpressionUtils.buildExpressionData. A null list gives
     * an empty map. Example: dependCells ["A1", "B2"] yields a map with keys A1 and B2, each
     * holding that cell's evaluated value.
     */
    private Map<String, Object> buildDependValues(BeanDataset beanDataset, ExecutionContext context) {
        Map<String, Object> map = new HashMap<>();
        List<String> dependCells = beanDataset.getDependCells();
        if (dependCells == null) {
            return map;
        }
        for (String cell : dependCells) {
            ExpressionData result = new CellExpression(cell).doExecute(context);
            Object value = ExpressionUtils.buildExpressionData(result);
            map.put(cell, value);
        }
        return map;
    }

    // Keeps only the rows that pass every filter registered for the current dataset
    private void applyFilter(ExecutionContext context, RecordSet recordSet) {
        Map<String, Map<String, List<Filter>>> filterMap = context.getFiltersMap();
        // Rows are left untouched when there is no current dataset, no filter map, or no entry for
        // this dataset's name.
        if (context.getCurrentDataset() == null || filterMap == null) {
            return;
        }
        String datasetName = context.getCurrentDataset().getName();
        if (!filterMap.containsKey(datasetName)) {
            return;
        }
        List<Object> data = recordSet.getData();
        if (data == null) {
            return;
        }

        List<Object> newData = new ArrayList<>();
        Map<String, List<Filter>> map = filterMap.get(datasetName);

        // A row is kept only if every filter on every field accepts that field's value. The inner
        // break stops at the first rejecting filter, and the outer break skips the remaining
        // fields. Because p starts true, a row with no filters to test is kept.
        for (Object d : data) {
            boolean p = true;
            for (String field : map.keySet()) {
                Object value = Tools.getProperty(d, field);
                List<Filter> filters = map.get(field);
                for (Filter filter : filters) {
                    p = Evaluation.doEvaluation(filter, value);
                    if (!p) {
                        break;
                    }
                }

                if (!p) {
                    break;
                }
            }
            if (p) {
                newData.add(d);
            }
        }

        // The surviving rows go into a new list that replaces the record set's data; the list read
        // above is not changed.
        recordSet.setData(newData);
    }

    // Collects the non-blank values of the report's filter fields for the current dataset
    private void prepareFilters(ExecutionContext context, RecordSet recordSet) {
        // Collection is skipped when filtering is disabled, when there is no current dataset or
        // report instance, or when this dataset has no filter definitions or no rows.
        if (!context.isFilterEnabled()) {
            return;
        }

        if (context.getCurrentDataset() == null || context.getReportInstance() == null) {
            return;
        }

        Map<String, List<FilterData>> maps = context.getReportInstance().getFiltersMap();
        if (maps == null) {
            return;
        }

        List<FilterData> filterData = maps.get(context.getCurrentDataset().getName());
        if (filterData == null) {
            return;
        }

        List<Object> data = recordSet.getData();

        if (data == null) {
            return;
        }

        // Every row is checked against every filter definition, and each non-blank field value is
        // passed to context.accumulateFilter with this map. The filled map is then bound to the
        // context in a single call after the loop.
        HashMap filtersMap = new HashMap<>();
        for (Object row : data) {
            for (FilterData f : filterData) {
                Object field = Tools.getProperty(row, f.getField());
                if (StringUtils.isBlank(field)) {
                    continue;
                }
                context.accumulateFilter(field, filtersMap, f);
            }
        }
        context.bindFilterData(filtersMap);
    }
}
