/*
 * Builds and runs a SELECT over the share table from whichever filters were set, returning either
 * a full list or one page plus a total count. The setters only store values. list and page each
 * assemble a WHERE clause with named parameters and parse it with NamedSQLUtils, and bindParams
 * fills the positional slots by looking up each parsed name. Rows are mapped to FileShare by
 * column position.
 */
package com.dradador.report.core.database.manager.share;

import com.dradador.report.core.database.model.FileShare;
import com.dradador.report.core.database.model.Page;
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

public class FileShareQueryImpl implements FileShareQuery {

    /**
     * A filter field left null adds no condition; the fields that are set are joined with and.
     */
    private String id;

    private Long fileId;

    private String createUser;

    @Override
    public FileShareQuery id(String id) {
        this.id = id;
        return this;
    }

    @Override
    public FileShareQuery fileId(Long fileId) {
        this.fileId = fileId;
        return this;
    }

    @Override
    public FileShareQuery createUser(String createUser) {
        this.createUser = createUser;
        return this;
    }

    @Override
    public List<FileShare> list() {
        Connection connection = JdbcUtils.getConnection();

        String sql = "SELECT ID_, FILE_ID_, ANONYMOUS_, EDITABLE_, EXPIRY_DATE_, CREATE_USER_, CREATE_DATE_, UPDATE_USER_, UPDATE_DATE_ FROM BASK_REPORT_FILE_SHARE";

        // With id and fileId set, the clause becomes WHERE ID_ = :id and FILE_ID_ = :fileId, which
        // gives the parameter names id then fileId for slots 1 and 2.
        String where = "";
        if (null != id) {
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }

            where += "ID_ = :id ";
        }

        if (null != createUser) {
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }

            where += "CREATE_USER_ = :createUser ";
        }

        if (null != fileId) {
            if (StringUtils.isNotBlank(where)) {
                where += " and ";
            }

            where += "FILE_ID_ = :fileId ";
        }

        // With no filter set, the clause stays empty and every share is returned.
        if (StringUtils.isNotBlank(where)) {
            where = " WHERE " + where;
        }

        sql += where;

        try {
            ParsedSql parsedSql = NamedSQLUtils.parseSql(sql);
            // Only the SQL text returned by getOriginSql is prepared, while the parameter name
            // list kept in parsedSql is what bindParams uses to fill the placeholders in order.
            String execSql = JdbcUtils.getOriginSql(parsedSql.getOriginalSql());

            PreparedStatement ps = connection.prepareStatement(execSql);
            bindParams(parsedSql, ps);

            List<FileShare> list = new ArrayList<FileShare>();

            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                FileShare share = toFileShare(rs);
                list.add(share);
            }
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);

            return list;
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    private FileShare toFileShare(ResultSet rs) throws SQLException {
        FileShare share = new FileShare();

        // Columns are read by position and must match the SELECT order; UPDATE_USER_ and
        // UPDATE_DATE_ are selected but not mapped. Under JDBC, a NULL FILE_ID_ reads as 0 and a
        // NULL flag reads as false.
        int index = 1;
        share.setId(rs.getString(index++));
        share.setFileId(rs.getLong(index++));
        share.setAnonymous(rs.getBoolean(index++));
        share.setEditable(rs.getBoolean(index++));
        share.setExpiryDate(rs.getTimestamp(index++));
        share.setCreateUser(rs.getString(index++));
        share.setCreateDate(rs.getTimestamp(index++));

        return share;
    }

    private void bindParams(ParsedSql parsedSql, PreparedStatement ps) throws SQLException {
        // Slot i+1 gets the value named by the i-th parsed name, so binding depends on the names
        // being listed in their order of appearance, and a name that occurs twice is bound twice.
        for (int i = 0; i < parsedSql.getParameterNames().size(); i++) {
            String str = parsedSql.getParameterNames().get(i);
            int index = i + 1;

            if ("id".equals(str)) {
                ps.setString(index, id);
            }

            if ("createUser".equals(str)) {
                ps.setString(index, createUser);
            }

            if ("fileId".equals(str)) {
                // Unboxing fileId is reached only when it is non-null, since :fileId appears in
                // the SQL only in that case.
                ps.setLong(index, fileId);
            }
        }
    }

    @Override
    public void page(Page<FileShare> page) {
        Connection connection = JdbcUtils.getConnection();

        try {
            String sql = "SELECT ID_, FILE_ID_, ANONYMOUS_, EDITABLE_, EXPIRY_DATE_, CREATE_USER_, CREATE_DATE_, UPDATE_USER_, UPDATE_DATE_ FROM BASK_REPORT_FILE_SHARE";

            String where = "";
            if (null != id) {
                if (StringUtils.isNotBlank(where)) {
                    where += " and ";
                }

                where += "ID_ = :id ";
            }

            if (null != createUser) {
                if (StringUtils.isNotBlank(where)) {
                    where += " and ";
                }

                where += "CREATE_USER_ = :createUser ";
            }

            if (null != fileId) {
                if (StringUtils.isNotBlank(where)) {
                    where += " and ";
                }

                where += "FILE_ID_ = :fileId ";
            }

            if (StringUtils.isNotBlank(where)) {
                where = " WHERE " + where;
            }

            sql += where;

            // 查询
            String pageSql = JdbcUtils.getPageSql(sql + " ORDER BY CREATE_DATE_ desc", page.getStartRow(), page.getPageSize());

            ParsedSql parsedSql = NamedSQLUtils.parseSql(pageSql);

            String execSql = JdbcUtils.getOriginSql(parsedSql.getOriginalSql());

            PreparedStatement ps = connection.prepareStatement(execSql);
            bindParams(parsedSql, ps);

            List<FileShare> list = new ArrayList<>();

            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                FileShare item = toFileShare(rs);
                list.add(item);
            }
            JdbcUtils.closeResultSet(rs);

            page.setData(list);

            // 计数
            String countSql = JdbcUtils.getCountSql(sql);

            parsedSql = NamedSQLUtils.parseSql(countSql);

            ps = connection.prepareStatement(JdbcUtils.getOriginSql(parsedSql.getOriginalSql()));
            bindParams(parsedSql, ps);

            rs = ps.executeQuery();
            // If the count query returns no row, totalRows keeps whatever value the page already
            // held.
            if (rs.next()) {
                page.setTotalRows(rs.getLong(1));
            }

            JdbcUtils.closeStatement(ps);
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }
}
