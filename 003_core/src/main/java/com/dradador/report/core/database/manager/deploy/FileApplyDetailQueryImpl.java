/*
 * Reads rows of BASK_REPORT_FILE_APPLY_DETAIL, optionally narrowed to one id. Call id() first,
 * since it stores the filter and returns this; list() then uses whatever filter is set. list()
 * writes the SQL with a named :id placeholder and has NamedSQLUtils parse it. bindParams then
 * fills each parsed name by position, and mapRow turns each result row into a FileApplyDetail.
 */
package com.dradador.report.core.database.manager.deploy;

import com.dradador.report.core.database.model.FileApplyDetail;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.database.util.NamedSQLUtils;
import com.dradador.report.core.database.util.ParsedSql;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FileApplyDetailQueryImpl implements FileApplyDetailQuery {

    /**
     * Null means no filter, so list() returns every detail row.
     */
    private Long id;

    @Override
    public FileApplyDetailQuery id(Long id) {
        this.id = id;
        return this;
    }

    @Override
    public List<FileApplyDetail> list() {
        Connection conn = JdbcUtils.getConnection();

        StringBuilder builder = new StringBuilder();

        builder.append("select ID_, ");
        builder.append("APPLY_ID_, ");
        builder.append("DESC_, ");
        builder.append("CREATE_USER_, ");
        builder.append("CREATE_DATE_ ");
        builder.append("from ");
        builder.append("BASK_REPORT_FILE_APPLY_DETAIL");

        String where = "";

        // The placeholder is added only for a non-null id. Because of that, bindParams never
        // unboxes a null id.
        if (null != id) {
            if (StringUtils.isNotBlank(where)) {
                where = where + " and ";
            }
            where = where + "ID_ = :id ";
        }


        if (StringUtils.isNotBlank(where)) {
            where = " WHERE " + where;
        }

        // With no filter the statement has no WHERE at all, for example "select ... from
        // BASK_REPORT_FILE_APPLY_DETAIL".
        String sql = builder.append(where).toString();

        try {
            ParsedSql parsedSql = NamedSQLUtils.parseSql(sql);
            PreparedStatement pstmt = conn.prepareStatement(JdbcUtils.getOriginSql(parsedSql.getOriginalSql()));

            bindParams(parsedSql, pstmt);

            List<FileApplyDetail> list = new ArrayList<>();

            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                list.add(mapRow(rs));
            }

            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(pstmt);
            return list;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    /**
     * Reads by column index in the select order. A NULL APPLY_ID_ is read as 0 by getLong.
     */
    private FileApplyDetail mapRow(ResultSet rs) throws SQLException {
        FileApplyDetail pro = new FileApplyDetail();
        pro.setId(rs.getLong(1));
        pro.setApplyId(rs.getLong(2));
        pro.setDesc(rs.getString(3));
        pro.setCreateUser(rs.getString(4));
        pro.setCreateDate(rs.getTimestamp(5));
        return pro;
    }

    /**
     * The JDBC index is the name's place in the parsed list plus one, so a lone :id binds at index
     * 1. Names other than "id" are skipped and left unbound.
     */
    private void bindParams(ParsedSql parsedSql, PreparedStatement pstmt) throws SQLException {
        int count = 0;
        for (int i = 0; i < parsedSql.getParameterNames().size(); i++) {
            String param = parsedSql.getParameterNames().get(i);
            count = i + 1;

            if ("id".equals(param)) {
                pstmt.setLong(count, id);
                continue;
            }
        }
    }
}
