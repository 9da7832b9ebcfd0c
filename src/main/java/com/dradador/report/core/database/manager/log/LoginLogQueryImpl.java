package com.dradador.report.core.database.manager.log;

import com.dradador.report.core.database.model.LoginLog;
import com.dradador.report.core.database.model.Page;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoginLogQueryImpl implements LoginLogQuery {

    private String userId;
    private String userIdLike;
    private String ip;
    private String username;
    private Date loginDateBegin;
    private Date loginDateEnd;

    private List<Object> params = new ArrayList<Object>();

    protected LoginLogQueryImpl() {

    }

    @Override
    public Page<LoginLog> paging(int pageNo, int pageSize) {
        String sql = "select ID_, USER_ID_, USER_NAME_, IP_, USER_AGENT_, CREATE_DATE_ from BASK_REPORT_LOG_USERLOGIN";

        Connection connection = JdbcUtils.getConnection();
        try {
            StringBuilder sb = buildWhere();
            if (sb.length() > 0) {
                sql += " where" + sb.toString();
            }
            sql += " order by CREATE_DATE_ desc";

            Page<LoginLog> page = new Page<LoginLog>(pageNo, pageSize);

            PreparedStatement pstmt = connection.prepareStatement(JdbcUtils.getPageSql(sql, page.getStartRow(), pageSize));
            JdbcUtils.fillPreparedStatementParameters(params, pstmt);
            ResultSet rs = pstmt.executeQuery();

            List<LoginLog> list = new ArrayList<LoginLog>();
            while (rs.next()) {
                LoginLog log = new LoginLog();
                log.setId(rs.getLong(1));
                log.setUserId(rs.getString(2));
                log.setUsername(rs.getString(3));
                log.setIp(rs.getString(4));
                log.setUserAgent(rs.getString(5));
                log.setCreateDate(rs.getTimestamp(6));
                list.add(log);
            }
            page.setData(list);
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(pstmt);

            String countsql = "select count(*) from BASK_REPORT_LOG_USERLOGIN";
            if (sb.length() > 0) {
                countsql += " where" + sb.toString();
            }
            pstmt = connection.prepareStatement(countsql);
            JdbcUtils.fillPreparedStatementParameters(params, pstmt);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                page.setTotalRows(rs.getLong(1));
            }
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(pstmt);

            return page;
        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    private StringBuilder buildWhere() {
        params.clear();
        StringBuilder sb = new StringBuilder();

        if (StringUtils.isNotBlank(userId)) {
            append(sb, " USER_ID_ = ?", userId);
        }
        if (StringUtils.isNotBlank(userIdLike)) {
            append(sb, " USER_ID_ like ?", "%" + userIdLike + "%");
        }
        if (StringUtils.isNotBlank(ip)) {
            append(sb, " IP_ = ?", ip);
        }
        if (StringUtils.isNotBlank(username)) {
            append(sb, " USER_NAME_ like ?", "%" + username + "%");
        }
        if (loginDateBegin != null) {
            append(sb, " CREATE_DATE_ > ?", loginDateBegin);
        }
        if (loginDateEnd != null) {
            append(sb, " CREATE_DATE_ < ?", loginDateEnd);
        }
        return sb;
    }

    private void append(StringBuilder sb, String condition, Object param) {
        if (sb.length() > 0) {
            sb.append(" and");
        }
        sb.append(condition);
        params.add(param);
    }

    @Override
    public LoginLogQuery userId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public LoginLogQuery userIdLike(String userId) {
        this.userIdLike = userId;
        return this;
    }

    @Override
    public LoginLogQuery ip(String ip) {
        this.ip = ip;
        return this;
    }

    @Override
    public LoginLogQuery username(String username) {
        this.username = username;
        return this;
    }

    @Override
    public LoginLogQuery loginDateBegin(Date begin) {
        this.loginDateBegin = begin;
        return this;
    }

    @Override
    public LoginLogQuery loginDateEnd(Date end) {
        this.loginDateEnd = end;
        return this;
    }
}
