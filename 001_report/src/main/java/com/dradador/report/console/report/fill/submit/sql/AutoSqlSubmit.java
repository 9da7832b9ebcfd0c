/*
 * Turns a list of row changes into parameterized SQL and runs each change on the caller's
 * connection, returning any keys the database generated for inserts. Each change map's "state"
 * picks an insert, update or delete SqlMapper for the submit's table, and its "fields" list fills
 * that mapper. All mappers are built first and then run in input order. Each one gets its own
 * PreparedStatement, which is bound from buildValues by Java type, executed and closed. Commit,
 * rollback and closing the connection are left to the caller.
 */
package com.dradador.report.console.report.fill.submit.sql;

import com.dradador.report.console.report.fill.ReportFillException;
import com.dradador.report.console.report.fill.sql.DeleteSqlMapper;
import com.dradador.report.console.report.fill.sql.InsertSqlMapper;
import com.dradador.report.console.report.fill.sql.SqlMapper;
import com.dradador.report.console.report.fill.sql.UpdateSqlMapper;
import com.dradador.report.core.model.fill.submit.sql.SqlSubmit;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * auto sql submit
 *
 */
public class AutoSqlSubmit {
    private final static Log log = LogFactory.getLog(AutoSqlSubmit.class);

    /**
     * Shared instance. The private constructor blocks other instances, and doSubmit keeps all its
     * working state in local variables.
     */
    public static final AutoSqlSubmit ins = new AutoSqlSubmit();

    private AutoSqlSubmit() {

    }

    /**
     * Returns one AutoIncrementField per generated-key row across all inserts, in execution order.
     * The list is empty when no insert declares auto-increment columns.
     */
    public List<AutoIncrementField> doSubmit(SqlSubmit sqlSubmit, List<Map<String, Object>> updates, Connection conn) {
        try {
            List<SqlMapper> sqlMappers = new ArrayList<>();

            // 构建SqlMapper
            for (Map<String, Object> update : updates) {
                // A missing "state" makes contentEquals throw a NullPointerException. A state
                // other than insert, update or delete matches no branch, so that row is dropped
                // without error.
                String status = (String) update.get("state");
                // The value must be a List or this cast throws; the element type is not checked
                // here.
                List<Map<String, Object>> fields = (List<Map<String, Object>>) update.get("fields");
                if (status.contentEquals("insert")) {
                    InsertSqlMapper insertSqlMapper = new InsertSqlMapper(sqlSubmit.getTable());
                    insertSqlMapper.addFields(fields);
                    sqlMappers.add(insertSqlMapper);
                } else if (status.contentEquals("update")) {
                    UpdateSqlMapper updateSqlMapper = new UpdateSqlMapper(sqlSubmit.getTable());
                    updateSqlMapper.addFields(fields);
                    sqlMappers.add(updateSqlMapper);
                } else if (status.contentEquals("delete")) {
                    DeleteSqlMapper deleteSqlMapper = new DeleteSqlMapper(sqlSubmit.getTable());
                    deleteSqlMapper.addFields(fields);
                    sqlMappers.add(deleteSqlMapper);
                }
            }

            List<AutoIncrementField> items = new ArrayList<>();

            //执行SQL
            for (SqlMapper sqlMapper : sqlMappers) {
                String sql = sqlMapper.toSql();
                // A null SQL from the mapper skips that row without preparing or executing
                // anything.
                if (sql == null) {
                    continue;
                }
                log.debug("Execute Sql:" + sql);
                PreparedStatement statement = null;
                Map<String, String> autoIncrementFieldsMap = null;
                if (sqlMapper instanceof InsertSqlMapper) {
                    autoIncrementFieldsMap = ((InsertSqlMapper) sqlMapper).getAutoIncrementFieldsMap();
                    // The auto-increment column names are the map keys. They are handed to
                    // prepareStatement only when at least one exists, so that getGeneratedKeys
                    // returns their values.
                    if (autoIncrementFieldsMap.size() > 0) {
                        String[] autoIncrs = new String[autoIncrementFieldsMap.size()];
                        autoIncrementFieldsMap.keySet().toArray(autoIncrs);
                        statement = conn.prepareStatement(sql, autoIncrs);
                    } else {
                        statement = conn.prepareStatement(sql);
                    }
                } else if (sqlMapper instanceof UpdateSqlMapper) {
                    statement = conn.prepareStatement(sql);
                } else if (sqlMapper instanceof DeleteSqlMapper) {
                    statement = conn.prepareStatement(sql);
                }

                // JDBC parameters start at 1, hence i + 1. The first value from buildValues fills
                // the first placeholder, so values must match the placeholders of toSql in order
                // and count.
                List<Object> values = sqlMapper.buildValues();
                for (int i = 0; i < values.size(); i++) {
                    Object value = values.get(i);
                    if (value == null) {
                        // Types.NULL is sent for every null whatever the column type, and the
                        // driver decides how to store it.
                        statement.setNull(i + 1, Types.NULL);
                        continue;
                    }
                    if (value instanceof String) {
                        statement.setString(i + 1, (String) value);
                    } else if (value instanceof Date) {
                        Date date = (Date) value;
                        // Any java.util.Date is bound as a Timestamp built from its millisecond
                        // value, so the time of day is kept along with the date.
                        statement.setTimestamp(i + 1, new Timestamp(date.getTime()));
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
                        // Types not listed above, such as Long or byte arrays, abort the whole
                        // submit. Statements already executed in this call are not undone here.
                        throw new ReportFillException("提交的数据【" + value + "】类型无法识别！");
                    }
                }

                statement.execute();
                //遍历自增主键field
                if (autoIncrementFieldsMap != null && autoIncrementFieldsMap.size() > 0) {
                    ResultSet resultSet = statement.getGeneratedKeys();
                    // Each generated-key row adds one AutoIncrementField that pairs the map's
                    // first key with column 1 of that row. For example, with map {"id" ->
                    // "orderId"} and a returned key 42, the result gains ("orderId", "id", 42).
                    while (resultSet.next()) {
                        Iterator<String> key = autoIncrementFieldsMap.keySet().iterator();
                        if (key.hasNext()) {
                            String k = key.next();
                            long val = resultSet.getLong(1);
                            String field = autoIncrementFieldsMap.get(k);
                            items.add(new AutoIncrementField(field, k, val));
                        }
                    }
                    resultSet.close();
                }
                statement.close();
            }
            return items;
        } catch (Throwable e) {
            // sneakyThrow never returns. Its RuntimeException return type only lets this line be
            // written as a throw. The original Throwable, including a checked SQLException,
            // reaches the caller unwrapped.
            throw sneakyThrow(e);
        }
    }

    // rethrows any exception unchanged without declaring checked ones
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
