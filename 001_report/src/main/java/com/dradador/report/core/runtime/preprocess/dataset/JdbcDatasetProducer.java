/*
 * Runs a dataset's SQL on a connection taken from its datasource and wraps the returned rows in a
 * RecordSet named after the dataset. The two methods differ only in the context they pass to
 * executeQuery. The connection is closed in a finally block before the rows are wrapped. Any
 * exception, including one thrown while getting the connection, is rethrown as
 * BaskReportException.
 */
package com.dradador.report.core.runtime.preprocess.dataset;

import com.dradador.report.core.model.sql.QueryResult;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.model.dataset.impl.SqlDataset;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.LimitationContext;

import java.sql.Connection;

public class JdbcDatasetProducer {
    /**
     * A single shared instance; the private constructor stops callers from creating others.
     */
    public static JdbcDatasetProducer ins = new JdbcDatasetProducer();

    private JdbcDatasetProducer() {
    }

    protected RecordSet query(SqlDataset dataset, ExecutionContext context) {
        try {
            Connection connection = dataset.getDatasource().getConnection();
            QueryResult result;
            try {
                result = dataset.getSql().executeQuery(connection, context);
            } finally {
                // This runs whether or not the query throws, so the connection is released either
                // way; result.getData() is only read after the close.
                JdbcUtils.closeConnection(connection);
            }
            return new RecordSet(dataset.getName(), result.getData());
        } catch (Exception e) {
            throw new BaskReportException(e);
        }
    }

    /**
     * Does the same steps as query, but passes a LimitationContext to executeQuery instead of the
     * ExecutionContext.
     */
    protected RecordSet queryLimited(SqlDataset dataset, LimitationContext limitationContext) {
        try {
            Connection connection = dataset.getDatasource().getConnection();
            QueryResult result;
            try {
                result = dataset.getSql().executeQuery(connection, limitationContext);
            } finally {
                JdbcUtils.closeConnection(connection);
            }
            return new RecordSet(dataset.getName(), result.getData());
        } catch (Exception e) {
            throw new BaskReportException(e);
        }
    }
}
