/*
 * Builds and runs filtered queries over the BASK_REPORT_LOG_FILE table through a chainable filter
 * object. The filter methods store optional criteria on the instance and return it, so calls can
 * be chained before a terminal call. paging and list call buildWhere, which turns the set criteria
 * into a where clause and refills the shared params list in placeholder order. paging then runs a
 * limited select and a count with the same clause and values, while details reads only the
 * input-parameter and log text of one row. Each terminal call opens its own connection, closes it
 * in finally and wraps any failure in BaskException.
 */
package com.dradador.report.core.database.manager.log;

import com.dradador.report.core.database.model.FileLog;
import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileLogQueryImpl implements FileLogQuery {

    private String userId;
    private String ip;
    private Long fileId;
    private String fileName;
    private Date dateBegin;
    private Date dateEnd;
    /**
     * Stays null unless orderTime sets it; paging only checks for non-null, and list ignores it.
     */
    private Boolean orderByTime;

    /**
     * Bind values in the same order as the placeholders that buildWhere appends; rebuilt on every
     * query, so its contents belong to the most recent call.
     */
    private List<Object> params = new ArrayList<>(); // 临时参数存放

    /**
     * Protected, so instances can be created only within this package or by subclasses.
     */
    protected FileLogQueryImpl()
    {

    }

    @Override
    public FileLogQuery user(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public FileLogQuery ip(String ip) {
        this.ip = ip;
        return this;
    }

    @Override
    public FileLogQuery fileId(Long fileId) {
        this.fileId = fileId;
        return this;
    }

    @Override
    public FileLogQuery fileNameLike(String fileLike) {
        // Stored raw; buildWhere wraps it in percent signs for a contains match.
        this.fileName = fileLike;
        return this;
    }

    @Override
    public FileLogQuery orderTime() {
        this.orderByTime = true;
        return this;
    }

    @Override
    public FileLogQuery dateBegin(Date dateBegin) {
        this.dateBegin = dateBegin;
        return this;
    }

    @Override
    public FileLogQuery dateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
        return this;
    }

    @Override
    public Page<FileLog> paging(int pageNo, int pageSize) {
        String sql = "select ID_, USER_ID_, FILE_ID_, FILE_NAME_, VERSION_, TIME_, IP_, USER_AGENT_, START_TIME_, END_TIME_, CREATE_DATE_ from BASK_REPORT_LOG_FILE";
        Connection connection = JdbcUtils.getConnection();
        try {
            StringBuilder wheres = buildWhere();
            if (wheres.length() > 0) {
                sql += " where" + wheres.toString();
            }
            // Newest first either way: by TIME_ after orderTime, otherwise by CREATE_DATE_.
            if (orderByTime != null) {
                sql += " order by TIME_ desc";
            } else {
                sql += " order by CREATE_DATE_ desc";
            }
            Page<FileLog> page = new Page<>(pageNo, pageSize);

            PreparedStatement statement = connection.prepareStatement(JdbcUtils.getPageSql(sql, page.getStartRow(), pageSize));

            JdbcUtils.fillPreparedStatementParameters(params, statement);

            ResultSet resultSet = statement.executeQuery();

            page.setData(readRows(resultSet));
            JdbcUtils.closeResultSet(resultSet);
            JdbcUtils.closeStatement(statement);

            // Reuses the where clause and bind values of the page query but has no ordering or row
            // limit, so the total covers every matching row.
            String countSql = "select count(*) from BASK_REPORT_LOG_FILE";
            if (wheres.length() > 0) {
                countSql += " where" + wheres.toString();
            }

            PreparedStatement countStatement = connection.prepareStatement(countSql);

            // The params list is bound a second time because each prepared statement needs its own
            // values.
            JdbcUtils.fillPreparedStatementParameters(params, countStatement);

            ResultSet countResultSet = countStatement.executeQuery();
            // If the count returns no row, totalRows keeps whatever default Page sets.
            if (countResultSet.next()) {
                page.setTotalRows(countResultSet.getLong(1));
            }

            JdbcUtils.closeResultSet(countResultSet);
            JdbcUtils.closeStatement(countStatement);

            return page;
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    @Override
    public List<FileLog> list() {
        String sql = "select ID_, USER_ID_, FILE_ID_, FILE_NAME_, VERSION_, TIME_, IP_, USER_AGENT_, START_TIME_, END_TIME_, CREATE_DATE_ from BASK_REPORT_LOG_FILE";

        Connection connection = JdbcUtils.getConnection();
        try {
            StringBuilder wheres = buildWhere();
            if (wheres.length() > 0) {
                sql += " where" + wheres.toString();
            }
            // Always ordered by creation date; orderTime has no effect on list.
            sql += " order by CREATE_DATE_ desc";
            PreparedStatement statement = connection.prepareStatement(sql);

            JdbcUtils.fillPreparedStatementParameters(params, statement);

            ResultSet resultSet = statement.executeQuery();

            List<FileLog> paging = readRows(resultSet);
            JdbcUtils.closeResultSet(resultSet);
            JdbcUtils.closeStatement(statement);

            return paging;
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Reads columns by position, so the order of the setters must match the column order in both
     * select lists.
     */
    private List<FileLog> readRows(ResultSet resultSet) throws SQLException {

        List<FileLog> paging = new ArrayList<>();
        while (resultSet.next()) {
            FileLog fileLog = new FileLog();
            int index = 1;
            fileLog.setId(resultSet.getLong(index++));
            fileLog.setUserId(resultSet.getString(index++));
            // Username is filled with the user id itself; no lookup happens here.
            fileLog.setUsername(fileLog.getUserId());
            // JDBC getLong returns 0 for a SQL NULL, so a missing file id or time shows up as 0
            // rather than null.
            fileLog.setFileId(resultSet.getLong(index++));
            fileLog.setFileName(resultSet.getString(index++));
            fileLog.setVersion(resultSet.getString(index++));
            fileLog.setTime(resultSet.getLong(index++));
            fileLog.setIp(resultSet.getString(index++));
            fileLog.setUserAgent(resultSet.getString(index++));
            fileLog.setStartTime(resultSet.getTimestamp(index++));
            fileLog.setEndTime(resultSet.getTimestamp(index++));
            // Last column, so the index is not incremented.
            fileLog.setCreateDate(resultSet.getTimestamp(index));
            paging.add(fileLog);
        }
        return paging;
    }

    /**
     * Each fragment starts with a space and later fragments are joined with " and"; callers
     * prepend " where" only when the result is non-empty. Example: userId "ab" and fileId 7 give "
     * USER_ID_ like ? and FILE_ID_ = ?" with params ["%ab%", 7].
     */
    private StringBuilder buildWhere() {

        // Cleared first so that a second query on the same instance does not bind the values left
        // over from the first.
        params.clear();
        StringBuilder wheres = new StringBuilder();

        //用户
        if (StringUtils.isNotBlank(this.userId)) {
            if (wheres.length() > 0) {
                wheres.append(" and");
            }
            wheres.append(" USER_ID_ like ?");
            // User id is matched as a substring, while IP and file id below must match exactly.
            params.add('%' + this.userId + '%');
        }

        //IP
        if (StringUtils.isNotBlank(this.ip)) {
            if (wheres.length() > 0) {
                wheres.append(" and");
            }
            wheres.append(" IP_ = ?");
            params.add(this.ip);
        }

        //文档
        if (this.fileId != null) {
            if (wheres.length() > 0) {
                wheres.append(" and");
            }
            wheres.append(" FILE_ID_ = ?");
            params.add(this.fileId);
        }

        // A blank name, meaning empty or whitespace only, adds no condition.
        if (StringUtils.isNotBlank(this.fileName)) {
            if (wheres.length() > 0) {
                wheres.append(" and");
            }
            wheres.append(" FILE_NAME_ like ?");
            params.add("%" + this.fileName + "%");
        }

        //开始日期
        if (this.dateBegin != null) {
            if (wheres.length() > 0) {
                wheres.append(" and");
            }
            // Both date bounds are exclusive: a row created exactly at dateBegin or dateEnd is
            // left out.
            wheres.append(" CREATE_DATE_ > ?");
            params.add(dateBegin);
        }

        //结束日期
        if (this.dateEnd != null) {
            if (wheres.length() > 0) {
                wheres.append(" and");
            }
            wheres.append(" CREATE_DATE_ < ?");
            params.add(dateEnd);
        }

        return wheres;
    }

    @Override
    public FileLog details(Long id) {
        String sql = "select IN_PARAMS_, LOGS_ from BASK_REPORT_LOG_FILE WHERE ID_=?";
        Connection connection = JdbcUtils.getConnection();
        try {
            PreparedStatement statement = connection.prepareStatement(sql);
            // A null id fails when it is unboxed, and that failure is rethrown as BaskException by
            // the catch below.
            statement.setLong(1, id);
            ResultSet resultSet = statement.executeQuery();
            FileLog fileLog = new FileLog();
            if (resultSet.next()) {
                fileLog.setInParams(resultSet.getString(1));
                fileLog.setLogs(resultSet.getString(2));
            }
            JdbcUtils.closeResultSet(resultSet);
            JdbcUtils.closeStatement(statement);
            return fileLog;
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }
}
