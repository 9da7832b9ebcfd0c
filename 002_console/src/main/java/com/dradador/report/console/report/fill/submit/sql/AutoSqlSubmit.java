/*
 * Turns a batch of edited rows into INSERT, UPDATE or DELETE statements on the submit's table and
 * runs them one at a time on the caller's connection. doSubmit first builds one mapper per row
 * from the row's state. For each mapper it then gets SQL and positional values, binds each value
 * by its Java type, executes, and for inserts reads back database-generated keys. Rows run in the
 * order they appear in data, and the connection is neither committed nor closed, so transaction
 * control stays with the caller.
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
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AutoSqlSubmit {
    private static final Log log = LogFactory.getLog(AutoSqlSubmit.class);

    /**
     * Shared instance. The class keeps no per-call state beyond the static logger, so callers use
     * this instead of constructing one.
     */
    public static final AutoSqlSubmit ins = new AutoSqlSubmit();

    private AutoSqlSubmit() {
    }

    /**
     * Returns one AutoIncrementField per generated-key row from inserts whose mapper reports
     * auto-increment columns. Updates, deletes and inserts without such columns add nothing, so an
     * all-update batch returns an empty list. Any SQL or binding failure propagates at once, and
     * statements already executed are left to the caller's transaction.
     */
    public List<AutoIncrementField> doSubmit(SqlSubmit sqlSubmit, List<Map<String, Object>> data,
                               Connection conn) throws Exception {
        List<SqlMapper> mappers = new ArrayList<>();
        for (Map<String, Object> item : data) {
            // Each row must carry a non-null state string and a fields list. A state other than
            // insert, update or delete creates no mapper, so that row is skipped.
            String state = (String) item.get("state");
            @SuppressWarnings("rawtypes")
            List fields = (List) item.get("fields");

            if (state.contentEquals("insert")) {
                InsertSqlMapper insertSqlMapper = new InsertSqlMapper(sqlSubmit.getTable());
                insertSqlMapper.addFields(fields);
                mappers.add(insertSqlMapper);
            } else if (state.contentEquals("update")) {
                UpdateSqlMapper updateSqlMapper = new UpdateSqlMapper(sqlSubmit.getTable());
                updateSqlMapper.addFields(fields);
                mappers.add(updateSqlMapper);
            } else if (state.contentEquals("delete")) {
                DeleteSqlMapper deleteSqlMappers = new DeleteSqlMapper(sqlSubmit.getTable());
                deleteSqlMappers.addFields(fields);
                mappers.add(deleteSqlMappers);
            }
        }

        // Collects generated keys from every insert in the batch, in execution order.
        List<AutoIncrementField> list = new ArrayList<>();

        for (SqlMapper mapper : mappers) {
            String sql = mapper.toSql();
            // A mapper may produce no SQL for its fields. Such a row is skipped before any
            // statement is prepared.
            if (sql == null) {
                continue;
            }

            log.debug("Execute Sql:" + sql);
            PreparedStatement pstmt = null;
            Map<String, String> autoIncrements = null;

            // Only inserts can yield generated keys. autoIncrements stays null for updates and
            // deletes, and the check after execute relies on that.
            if (mapper instanceof InsertSqlMapper) {
                autoIncrements = ((InsertSqlMapper) mapper).getAutoIncrementFieldsMap();

                if (autoIncrements.size() > 0) {
                    // The map keys are passed to the driver as the column names whose generated
                    // values it should return. For example, a map of ID to row7 requests the ID
                    // column.
                    String[] keys = new String[autoIncrements.size()];
                    autoIncrements.keySet().toArray(keys);
                    pstmt = conn.prepareStatement(sql, keys);
                } else {
                    pstmt = conn.prepareStatement(sql);
                }
            } else if (mapper instanceof UpdateSqlMapper) {
                pstmt = conn.prepareStatement(sql);
            } else if (mapper instanceof DeleteSqlMapper) {
                pstmt = conn.prepareStatement(sql);
            }

            // Values come back in placeholder order. Index i binds JDBC parameter i + 1 because
            // JDBC parameters start at 1, so values.get(0) fills the first question mark.
            List<Object> values = mapper.buildValues();

            for (int i = 0; i < values.size(); i++) {
                Object value = values.get(i);

                if (value == null) {
                    // Null is bound with the generic Types.NULL because the column's SQL type is
                    // not known here.
                    pstmt.setNull(i + 1, Types.NULL);
                } else if (value instanceof String) {
                    pstmt.setString(i + 1, (String) value);
                } else if (value instanceof Date) {
                    Date date = (Date) value;
                    pstmt.setTimestamp(i + 1,new Timestamp(date.getTime()));
                } else if (value instanceof Integer) {
                    pstmt.setInt(i + 1, (Integer) value);
                } else if (value instanceof Float) {
                    pstmt.setFloat(i + 1, (Float) value);
                } else if (value instanceof Double) {
                    pstmt.setDouble(i + 1, (Double) value);
                } else if (value instanceof Short) {
                    pstmt.setShort(i + 1, (Short) value);
                } else if (value instanceof Boolean) {
                    pstmt.setBoolean(i + 1, (Boolean) value);
                } else if (value instanceof BigDecimal) {
                    pstmt.setBigDecimal(i + 1, (BigDecimal) value);
                } else {
                    throw new ReportFillException("提交的数据【" + value + "】类型无法识别！");
                }
            }

            pstmt.execute();
            if (autoIncrements!=null&&autoIncrements.size() > 0) {
                ResultSet r = pstmt.getGeneratedKeys();
                // For each generated-key row, only column 1 is read. It is paired with the first
                // auto-increment column in the map's iteration order. For example, {ID=row7} with
                // generated key 42 gives AutoIncrementField(row7, ID, 42).
                while (r.next()) {
                    for (String column : autoIncrements.keySet()) {
                        long value = r.getLong(1);
                        String itemId = autoIncrements.get(column);
                        list.add(new AutoIncrementField(itemId, column, value));
                        break;
                    }
                }

                r.close();
            }

            // Closed per mapper, so a long batch does not keep one open statement per row.
            pstmt.close();
        }

        return list;
    }
}
