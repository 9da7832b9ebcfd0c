/*
 * Turns a dataset definition into a runtime dataset, choosing the kind by the definition's class.
 * SQL and server definitions become a SqlDataset holding a compiled statement and a DataSource
 * looked up by id in the supplied map. Built-in definitions parse their inline data, bean
 * definitions are fetched by name from a registry, and virtual definitions keep only the id of
 * another dataset. Each path attaches the computed fields that buildComputedFieldMap parses from
 * the definition.
 */
package com.dradador.report.core.model.dataset;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.datasource.DatasourceWrapper;
import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.dataset.FieldDefinition;
import com.dradador.report.core.definition.dataset.impl.BeanDatasetDefinition;
import com.dradador.report.core.definition.dataset.impl.BuiltinDatasetDefinition;
import com.dradador.report.core.definition.dataset.impl.ServerDatasetDefinition;
import com.dradador.report.core.definition.dataset.impl.SqlDatasetDefinition;
import com.dradador.report.core.definition.dataset.impl.VirtualDatasetDefinition;
import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.model.dataset.impl.BuiltinDataset;
import com.dradador.report.core.model.dataset.impl.SqlDataset;
import com.dradador.report.core.model.dataset.impl.VirtualDataset;
import com.dradador.report.core.model.sql.ReportSqlBuilder;
import com.dradador.report.core.model.sql.ReportSqlExecutor;
import com.dradador.report.core.util.BeanDatasetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class DatasetBuilder {

    /**
     * Shared instance; the constructor is private, so this is the only one.
     */
    public static final DatasetBuilder ins = new DatasetBuilder();

    private DatasetBuilder() {
    }

    /**
     * The type checks run in sequence and the first match wins; a definition of any other type
     * yields null, so callers must handle that result.
     */
    public Dataset buildDataset(DatasetDefinition datasetDefinition, Map<String, DatasourceWrapper> datasourceMap){
        if(datasetDefinition instanceof SqlDatasetDefinition){
            SqlDatasetDefinition dd =  (SqlDatasetDefinition) datasetDefinition;
            // The definition's datasource id must be a key of datasourceMap, otherwise
            // getDatasource is called on null.
            DatasourceWrapper datasourceWrapper = datasourceMap.get(dd.getDatasource());
            DataSource dataSource = datasourceWrapper.getDatasource();
            // The builder's result is cast, so the SQL text must build into a ReportSqlExecutor or
            // a ClassCastException follows.
            ReportSqlExecutor sqlual = (ReportSqlExecutor) ReportSqlBuilder.ins.build(dd.getSql());
            Map<String, ReportExpression> fieldMap = buildComputedFieldMap(datasetDefinition.getFields());
            SqlDataset result = new SqlDataset(dd.getName(), sqlual, dataSource, fieldMap);
            return result;
        }

        if (datasetDefinition instanceof BuiltinDatasetDefinition){
            BuiltinDatasetDefinition dd =  (BuiltinDatasetDefinition) datasetDefinition;
            Map<String, ReportExpression> fieldMap = buildComputedFieldMap(datasetDefinition.getFields());
            return new BuiltinDataset(dd.getName(), dd.getData(), fieldMap);
        }

        if (datasetDefinition instanceof BeanDatasetDefinition){
            BeanDatasetDefinition dd =  (BeanDatasetDefinition) datasetDefinition;
            // Bean datasets are not created here: the registered instance is looked up by the
            // definition's name and returned itself, so its computed field map is replaced on that
            // same object.
            BeanDataset dataset = BeanDatasetUtils.getBeanDataset(dd.getName());
            if(dataset == null){
                throw new InfoException("名为【" + dd.getName() + "】的数据集未在【com.dradador.report.core.model.dataset.impl.BeanDataset】的service中定义");
            }

            dataset.registComputedFieldMap(buildComputedFieldMap(datasetDefinition.getFields()));

            return dataset;
        }

        if (datasetDefinition instanceof ServerDatasetDefinition){
            ServerDatasetDefinition dd =  (ServerDatasetDefinition) datasetDefinition;
            Map<String, ReportExpression> fieldMap = buildComputedFieldMap(datasetDefinition.getFields());
            // Same steps as the SQL branch, except that the datasource key comes from
            // getDatasourceId.
            DatasourceWrapper datasourceWrapper = datasourceMap.get(dd.getDatasourceId());
            DataSource dataSource = datasourceWrapper.getDatasource();
            ReportSqlExecutor sqlual = (ReportSqlExecutor) ReportSqlBuilder.ins.build(dd.getSql());
            return new SqlDataset(dd.getName(), sqlual, dataSource, fieldMap);
        }

        if (datasetDefinition instanceof VirtualDatasetDefinition){
            Map<String, ReportExpression> fieldMap = buildComputedFieldMap(datasetDefinition.getFields());
            VirtualDatasetDefinition dd =  (VirtualDatasetDefinition) datasetDefinition;
            return new VirtualDataset(datasetDefinition.getName(), dd.getDatasetId(), fieldMap);
        }

        return null;
    }

    /**
     * Keeps only computed fields, keyed by field name with their parsed expression; a later field
     * with the same name overwrites an earlier one, and an empty list gives an empty map.
     */
    private Map<String, ReportExpression> buildComputedFieldMap(List<FieldDefinition> fields){
        Map<String, ReportExpression> fieldMap = new HashMap<>();
        for(FieldDefinition field : fields){
            if(!field.isComputed()){
                continue;
            }
            ReportExpression expression = ReportExpressionBuilder.parseExpression(field.getExpr());
            fieldMap.put(field.getName(), expression);
        }

        return fieldMap;
    }
}
