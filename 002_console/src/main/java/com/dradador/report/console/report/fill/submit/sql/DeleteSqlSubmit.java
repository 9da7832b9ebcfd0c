/*
 * Deletes each submitted row from the submit's table as one JDBC batch. A mapper is built for
 * every row. A single prepared statement is then created from the first non-null SQL, rebound for
 * each row and added to the batch, which runs once at the end. Nothing is returned, and the
 * connection stays open for the caller.
 */
package com.dradador.report.console.report.fill.submit.sql;

import com.dradador.report.console.report.fill.ReportFillException;
import com.dradador.report.console.report.fill.sql.DeleteSqlMapper;
import com.dradador.report.console.report.fill.sql.SqlMapper;
import com.dradador.report.core.database.util.JdbcUtils;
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

public class DeleteSqlSubmit {
    private static final Log log = LogFactory.getLog(DeleteSqlSubmit.class);

    public static final DeleteSqlSubmit ins = new DeleteSqlSubmit();

    private DeleteSqlSubmit() {
    }

    /**
     * Each data map must hold its column list under "fields"; other keys are ignored.
     */
    public void doSubmit(SqlSubmit submit, List<Map<String, Object>> data,
                         Connection conn) throws Exception {
        List<SqlMapper> mappers = new ArrayList<>();
        for (Map<String, Object> item : data) {
            @SuppressWarnings("rawtypes")
            List fields = (List) item.get("fields");
            DeleteSqlMapper deleteSqlMappers = new DeleteSqlMapper(submit.getTable());
            deleteSqlMappers.addFields(fields);
            mappers.add(deleteSqlMappers);
        }

        PreparedStatement pstmt = null;
        for (SqlMapper mapper : mappers) {
            String sql = mapper.toSql();
            if (sql == null) {
                continue;
            }

            log.debug("Execute Sql:" + sql);

            // The statement is prepared once from the first row's SQL and reused for all later
            // rows, whose SQL is only logged. The batch therefore relies on each mapper producing
            // the same SQL text for this table.
            if (pstmt == null) {
                pstmt = conn.prepareStatement(sql);
            }

            List<Object> values = mapper.buildValues();
            // Values bind from index 1 and overwrite the previous row's parameters before addBatch
            // records the current set.
            for (int i = 0; i < values.size(); i++) {
                Object value = values.get(i);

                if (value == null) {
                    pstmt.setNull(i + 1, Types.NULL);
                } else if (value instanceof String) {
                    pstmt.setString(i + 1, (String) value);
                } else if (value instanceof Date) {
                    Date date = (Date) value;
                    pstmt.setDate(i + 1,new java.sql.Date(date.getTime()));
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
                    // An unsupported value type throws before executeBatch, so none of the rows
                    // are deleted by this call.
                    throw new ReportFillException("提交的数据【" + value + "】类型无法识别！");
                }
            }

            pstmt.addBatch();
        }

        // no statement is prepared when there is nothing to delete
        if (pstmt != null) {
            // executeBatch runs every added parameter set; the per-row update counts it returns
            // are discarded.
            pstmt.executeBatch();
            JdbcUtils.closeStatement(pstmt);
        }
    }
}
