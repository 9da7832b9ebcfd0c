/*
 * Turns a dataset definition into a runtime Dataset, choosing the branch by the definition's
 * concrete type. SQL and server definitions look up a DataSource by key, build an SqlExecutor from
 * the SQL text and return an SqlDataset. Built-in definitions parse their JSON data. Bean
 * definitions fetch an instance by name. Virtual definitions keep only the referenced dataset id.
 * Every matching branch attaches the computed fields parsed by parseComputedFields. Any other type
 * gives null.
 */
package com.dradador.report.core.model.dataset;

import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.dataset.FieldDefinition;
import com.dradador.report.core.definition.dataset.impl.BeanDatasetDefinition;
import com.dradador.report.core.definition.dataset.impl.BuiltinDatasetDefinition;
import com.dradador.report.core.definition.dataset.impl.ServerDatasetDefinition;
import com.dradador.report.core.definition.dataset.impl.SqlDatasetDefinition;
import com.dradador.report.core.definition.dataset.impl.VirtualDatasetDefinition;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.model.dataset.impl.BuiltinDataset;
import com.dradador.report.core.model.dataset.impl.SqlDataset;
import com.dradador.report.core.model.dataset.impl.VirtualDataset;
import com.dradador.report.core.model.datasource.DatasourceWrapper;
import com.dradador.report.core.model.sql.SqlBuilder;
import com.dradador.report.core.model.sql.SqlExecutor;
import com.dradador.report.core.util.BeanDatasetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * 数据集生成工具
 */
public class DatasetBuilder {
    /**
     * Single shared instance; the class keeps no state, so calls through it do not affect one
     * another.
     */
    public static final DatasetBuilder ins = new DatasetBuilder();

    private DatasetBuilder() {
    }

    public Dataset buildDataset(DatasetDefinition datasetDefinition, Map<String, DatasourceWrapper> datasourceMap) {
        if (datasetDefinition instanceof SqlDatasetDefinition) {
            SqlDatasetDefinition dd = (SqlDatasetDefinition) datasetDefinition;
            // The definition's datasource key must exist in the map. A missing key makes get
            // return null, and the chained getDatasource call then throws NullPointerException.
            DataSource ds = datasourceMap.get(dd.getDatasource()).getDatasource();
            SqlExecutor executor = SqlBuilder.ins.build(dd.getSql());
            Map<String, Expression> computedFieldExpression = parseComputedFields(datasetDefinition.getFields());
            return new SqlDataset(dd.getName(), executor, ds, computedFieldExpression);
        } else if (datasetDefinition instanceof BuiltinDatasetDefinition) {
            BuiltinDatasetDefinition builtinDatasetDefinition = (BuiltinDatasetDefinition) datasetDefinition;
            Map<String, Expression> computedFieldExpression = parseComputedFields(datasetDefinition.getFields());
            return new BuiltinDataset(builtinDatasetDefinition.getName(), builtinDatasetDefinition.getData(), computedFieldExpression);
        } else if (datasetDefinition instanceof BeanDatasetDefinition) {
            BeanDatasetDefinition beanDatasetDefinition = (BeanDatasetDefinition) datasetDefinition;
            // The bean dataset is not created here; it is looked up by the definition's name, and
            // the instance found is the one returned.
            BeanDataset beanDataset = BeanDatasetUtils.getBeanDataset(beanDatasetDefinition.getName());
            if (beanDataset == null) {
                // The lookup found nothing, so the build fails at once instead of returning null.
                throw new InfoException("名为【" + beanDatasetDefinition.getName() + "】的数据集未在【com.dradador.report.core.model.dataset.impl.BeanDataset】的service中定义");
            }
            Map<String, Expression> computedFieldExpression = parseComputedFields(datasetDefinition.getFields());
            // The computed fields go onto the found instance and replace any map it already held.
            beanDataset.registComputedFieldMap(computedFieldExpression);
            return beanDataset;
        } else if (datasetDefinition instanceof ServerDatasetDefinition) {
            ServerDatasetDefinition dd = (ServerDatasetDefinition) datasetDefinition;
            DataSource ds = datasourceMap.get(dd.getDatasource()).getDatasource();
            SqlExecutor executor = SqlBuilder.ins.build(dd.getSql());
            // Built the same way as the SQL branch, so both definition types produce an
            // SqlDataset.
            return new SqlDataset(dd.getName(), executor, ds, parseComputedFields(datasetDefinition.getFields()));
        } else if (datasetDefinition instanceof VirtualDatasetDefinition) {
            VirtualDatasetDefinition dd = (VirtualDatasetDefinition) datasetDefinition;
            // No datasource is looked up; only the id of the referenced dataset is kept.
            return new VirtualDataset(dd.getName(), dd.getDatasetId(), parseComputedFields(datasetDefinition.getFields()));
        }
        // Reached by any other definition type; callers must handle the null result.
        return null;
    }

    /**
     * Returns an empty map, never null, when no field is computed. For fields a (plain) and b
     * (computed, expression text e), the result is {b: parsed e}. If two computed fields share a
     * name, the later one wins. A null list throws NullPointerException in the loop.
     */
    private Map<String, Expression> parseComputedFields(List<FieldDefinition> fields) {
        Map<String, Expression> computedFieldExpression = new HashMap<>();
        for (FieldDefinition fd : fields) {
            if (!fd.isComputed()) {
                continue;
            }
            Expression expression = ExpressionUtils.parseExpr(fd.getExpr());
            computedFieldExpression.put(fd.getName(), expression);
        }
        return computedFieldExpression;
    }
}
