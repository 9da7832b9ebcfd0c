/*
 * Deletes the given rows from the submit's table as one JDBC batch. Each row's "fields" builds a
 * DeleteSqlMapper. A single PreparedStatement is prepared from the first non-null SQL, and each
 * mapper then binds its values into it and adds them to the batch. executeBatch runs once at the
 * end, so nothing is sent to the database until every row has bound without error.
 */
package com.dradador.report.console.report.fill.submit.sql;

import com.dradador.report.console.report.fill.ReportFillException;
import com.dradador.report.console.report.fill.sql.DeleteSqlMapper;
import com.dradador.report.console.report.fill.sql.SqlMapper;
import com.dradador.report.core.model.fill.submit.sql.SqlSubmit;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * delete sql submit
 *
 */
public class DeleteSqlSubmit {
    private final static Log log = LogFactory.getLog(DeleteSqlSubmit.class);

    public static final DeleteSqlSubmit ins = new DeleteSqlSubmit();

    private DeleteSqlSubmit() {

    }

    /**
     * Returns nothing; the per-row counts from executeBatch are discarded.
     */
    public void doSubmit(SqlSubmit sqlSubmit, List<Map<String, Object>> deletes, Connection conn) {
        try {
            List<SqlMapper> sqlMappers = new ArrayList<>();

            // 构建SqlMapper
            for (Map<String, Object> delete : deletes) {
                List<Map<String, Object>> fields = (List<Map<String, Object>>) delete.get("fields");

                DeleteSqlMapper deleteSqlMapper = new DeleteSqlMapper(sqlSubmit.getTable());
                deleteSqlMapper.addFields(fields);
                sqlMappers.add(deleteSqlMapper);
            }

            //执行SQL
            PreparedStatement statement = null;
            for (SqlMapper sqlMapper : sqlMappers) {
                String sql = sqlMapper.toSql();
                if (sql == null) {
                    continue;
                }
                log.debug("Execute Sql:" + sql);
                // Only the first SQL text is prepared. Later mappers' SQL is just logged while
                // their values go into this same statement, so every row must bind the same number
                // of values in the same order.
                if (statement == null) {
                    statement = conn.prepareStatement(sql);
                }

                List<Object> values = sqlMapper.buildValues();
                for (int i = 0; i < values.size(); i++) {
                    Object value = values.get(i);
                    if (value == null) {
                        // Types.NULL is used for every null whatever the column type.
                        statement.setNull(i + 1, Types.NULL);
                        continue;
                    }
                    if (value instanceof String) {
                        statement.setString(i + 1, (String) value);
                    } else if (value instanceof Date) {
                        Date date = (Date) value;
                        // Here dates are bound as java.sql.Date built from the millisecond value,
                        // not as the Timestamp used by the insert paths.
                        statement.setDate(i + 1, new java.sql.Date(date.getTime()));
                    } else if (value instanceof Integer) {
                        statement.setInt(i + 1, (Integer) value);
                    } else if (value instanceof Float) {
                        statement.setFloat(i + 1, (Float) value);
                    } else if (value instanceof Double) {
                        statement.setDouble(i + 1, (Double) value);
                    } else if (value instanceof Short) {
                        statement.setShort(i + 1, (Short) value);
                    } else if (value instanceof Boolean) {
                        statement.setBoolean(i + 1, (Boolean) value);
                    } else if (value instanceof BigDecimal) {
                        statement.setBigDecimal(i + 1, (BigDecimal) value);
                    } else {
                        // An unrecognised type throws before executeBatch, so no row from this
                        // call has been deleted yet.
                        throw new ReportFillException("提交的数据【" + value + "】类型无法识别！");
                    }
                }

                // Queues the current parameter set. The next row's values overwrite those on the
                // statement without changing the queued copy.
                statement.addBatch();
            }

            if (statement != null) {
                // Sends all queued deletes in one round trip and then releases the shared
                // statement.
                statement.executeBatch();
                statement.close();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows any exception unchanged without declaring checked ones
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
