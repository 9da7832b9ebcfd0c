/*
 * Replaces table data with the submitted rows. It first deletes existing data, either the whole
 * table or the rows picked by the submit's own SQL executor, then inserts every row as new.
 * doSubmit builds all insert mappers, runs the delete, and then prepares, binds and executes one
 * INSERT per row, collecting database-generated keys. Everything runs on the caller's connection
 * without a commit. The delete and the inserts therefore stand or fall together only within the
 * caller's transaction.
 */
package com.dradador.report.console.report.fill.submit.sql;

import com.dradador.report.console.report.fill.ReportFillException;
import com.dradador.report.console.report.fill.sql.InsertSqlMapper;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.definition.fill.submit.sql.CleanType;
import com.dradador.report.core.model.fill.submit.sql.SqlSubmit;
import com.dradador.report.core.model.sql.SqlExecutor;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.LimitationContext;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CleanSqlSubmit {
    private static final Log log = LogFactory.getLog(CleanSqlSubmit.class);

    /**
     * Shared instance. Apart from the static logger, the class keeps no state between calls.
     */
    public static final CleanSqlSubmit ins = new CleanSqlSubmit();

    private CleanSqlSubmit() {
    }

    /**
     * params reach only the non-"all" delete path. Every row becomes an insert whatever state it
     * carries, so an empty data list just clears data and returns an empty list.
     */
    public List<AutoIncrementField> doSubmit(SqlSubmit submit, List<Map<String, Object>> data,
                               Connection conn, Map<String, Object> params) throws Exception {
        // Mappers are built before anything is deleted. If building one throws, the call fails
        // before the table is touched.
        List<InsertSqlMapper> mappers = new ArrayList<>();
        for (Map<String, Object> item : data) {
            @SuppressWarnings("rawtypes")
            List fields = (List) item.get("fields");
            InsertSqlMapper insertSqlMapper = new InsertSqlMapper(submit.getTable());
            insertSqlMapper.addFields(fields);
            mappers.add(insertSqlMapper);
        }

        int rows = 0;
        // CleanType.all removes every row of the table with a plain statement. Any other clean
        // type runs the submit's SqlExecutor instead.
        if (submit.getCleanType().equals(CleanType.all)) {
            Statement statement = null;
            String sql = "DELETE FROM " + submit.getTable() + "";
            log.debug("Execute SQL:" + sql);
            statement = conn.createStatement();
            rows = statement.executeUpdate(sql);
            JdbcUtils.closeStatement(statement);
        } else {
            SqlExecutor executor = submit.getSqlExecutor();
            // The executor sees the caller's params only through this context, which pairs them
            // with a fresh empty map.
            LimitationContext context = new LimitationContext(new HashMap<>(), params);
            rows = executor.executeUpdate(conn, new ExecutionContext(context));
        }

        // The deleted row count is used only here. Zero deleted rows does not stop the inserts.
        log.debug("Submit item [" + submit.getName() + "] delete [" + rows + "] rows table data.");

        List<AutoIncrementField> list = new ArrayList<>();
        for (InsertSqlMapper mapper : mappers) {
            // toSql is not checked for null here, so every mapper must yield SQL before
            // prepareStatement is called.
            String sql = mapper.toSql();

            PreparedStatement pstmt = null;
            Map<String, String> autoIncrements = mapper.getAutoIncrementFieldsMap();

            // When auto-increment columns exist, their names (the map keys) are handed to the
            // driver so it returns their generated values.
            if (autoIncrements.size() > 0) {
                String[] keys = new String[autoIncrements.size()];
                autoIncrements.keySet().toArray(keys);
                pstmt = conn.prepareStatement(sql, keys);
            } else {
                pstmt = conn.prepareStatement(sql);
            }

            log.debug("Execute Sql:" + sql);

            List<Object> values = mapper.buildValues();
            // Parameter i + 1 receives values.get(i), since JDBC parameters start at 1.
            for (int i = 0; i < values.size(); i++) {
                Object value = values.get(i);

                if (value == null) {
                    // Types.NULL is used because the target column's SQL type is unknown at this
                    // point.
                    pstmt.setNull(i + 1, Types.NULL);
                } else if (value instanceof String) {
                    pstmt.setString(i + 1, (String) value);
                } else if (value instanceof Date) {
                    // Any Date subclass is widened to a Timestamp, keeping milliseconds.
                    Date date = (Date) value;
                    pstmt.setTimestamp(i + 1,new java.sql.Timestamp(date.getTime()));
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
                    // Unlisted types such as Long abort the whole call. Rows inserted earlier, and
                    // the delete, stay in the caller's transaction.
                    throw new ReportFillException("提交的数据【" + value + "】类型无法识别！");
                }
            }

            pstmt.execute();
            if (autoIncrements != null && autoIncrements.size() > 0) {
                ResultSet r = pstmt.getGeneratedKeys();
                // Only column 1 of each key row is read. It is paired with the first map entry, so
                // {ID=row3} plus key 15 yields AutoIncrementField(row3, ID, 15).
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

            pstmt.close();
        }

        return list;
    }
}
