/*
 * Keeps settings as rows of BASK_REPORT_PROPERTY using plain JDBC. Each method takes its own
 * connection from JdbcUtils and closes it in finally. Any exception inside those blocks is
 * rethrown wrapped in BaskException. Rows become Configuration objects by reading columns by
 * position, in the order of the select list. The three typed getters all go through get(String).
 * They fall back to the caller's default only when no row has that key.
 */
package com.dradador.report.core.database.manager.configuration;

import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.database.util.NamedSQLUtils;
import com.dradador.report.core.database.util.ParsedSql;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.model.Configuration;
import com.dradador.report.core.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class ConfigurationManagerImpl implements ConfigurationManager {
    @Override
    public List<Configuration> list() {
        Connection conn = JdbcUtils.getConnection();
        try {

            StringBuilder builder = new StringBuilder();

            builder.append("select ID_, ");
            builder.append("KEY_, ");
            builder.append("VALUE_, ");
            builder.append("LABEL_, ");
            builder.append("TYPE_, ");
            builder.append("CREATE_DATE_, ");
            builder.append("UPDATE_DATE_ ");
            builder.append("from ");
            builder.append("BASK_REPORT_PROPERTY");

            // The filter is fixed, so the blank check below always passes and the query always
            // gets a WHERE. Only entries whose key ends in .dbid are left out.
            String where = "";

            //排除key以.dbid结尾的配置
            where = where + (" KEY_ not like '%.dbid' ");

            if (StringUtils.isNotBlank(where)) {
                where = " where " + where;
            }

            String sql = builder.append(where).append(" ORDER BY ID_").toString();

            // The text holds no named parameters, so nothing is bound before the query runs.
            ParsedSql parsedSql = NamedSQLUtils.parseSql(JdbcUtils.getOriginSql(sql));

            PreparedStatement pstmt = conn.prepareStatement(JdbcUtils.getOriginSql(parsedSql.getOriginalSql()));

            List<Configuration> data = new ArrayList<>();

            ResultSet rs = pstmt.executeQuery();

            // Columns are read by index 1 to 7, matching the select list above. Reordering that
            // list without changing these indexes would put values into the wrong fields.
            while (rs.next()) {
                Configuration pro = new Configuration();
                pro.setId(rs.getLong(1));
                pro.setKey(rs.getString(2));
                pro.setValue(rs.getString(3));
                pro.setLabel(rs.getString(4));
                pro.setType(rs.getString(5));
                pro.setCreateDate(rs.getTimestamp(6));
                pro.setUpdateDate(rs.getTimestamp(7));
                data.add(pro);
            }

            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(pstmt);

            return data;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public void update(Configuration configuration) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // The current time is written onto the caller's object as well as into the row, so
            // after the call the object shows the new update date.
            configuration.setUpdateDate(new Timestamp(System.currentTimeMillis()));
            // Every column except ID_ and CREATE_DATE_ is overwritten from the object, with the
            // row matched by ID_. If no row has that id, zero rows change and no error is raised.
            PreparedStatement pstmt = conn
                    .prepareStatement("update BASK_REPORT_PROPERTY set KEY_=?, LABEL_=?, TYPE_=?, VALUE_=?, UPDATE_DATE_=? where ID_=?");
            pstmt.setString(1, configuration.getKey());
            pstmt.setString(2, configuration.getLabel());
            pstmt.setString(3, configuration.getType());
            pstmt.setString(4, configuration.getValue());
            pstmt.setTimestamp(5, new Timestamp(configuration.getUpdateDate().getTime()));
            pstmt.setLong(6, configuration.getId());

            pstmt.executeUpdate();

            JdbcUtils.closeStatement(pstmt);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public void remove(long id) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // Rows whose TYPE_ is 'system' are never deleted. Under SQL's null rules, a row whose
            // TYPE_ is NULL also fails the != test and is kept. A missing or protected id removes
            // nothing and raises no error.
            PreparedStatement pstmt = conn.prepareStatement("delete FROM BASK_REPORT_PROPERTY where ID_=? and TYPE_!='system'");
            pstmt.setLong(1, id);

            pstmt.executeUpdate();

            JdbcUtils.closeStatement(pstmt);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    @Override
    public Configuration get(String key) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // The key must match exactly. If several rows share a key, the query has no ORDER BY,
            // so which row comes first is left to the database.
            PreparedStatement pstmt = conn.prepareStatement("select ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_ from BASK_REPORT_PROPERTY WHERE KEY_=?");
            pstmt.setString(1, key);

            ResultSet rs = pstmt.executeQuery();

            // Only the first row is used. It is returned from inside the try, so the finally block
            // still closes the connection.
            if (rs.next()) {
                Configuration pro = new Configuration();
                pro.setId(rs.getLong(1));
                pro.setKey(rs.getString(2));
                pro.setValue(rs.getString(3));
                pro.setLabel(rs.getString(4));
                pro.setType(rs.getString(5));
                pro.setCreateDate(rs.getTimestamp(6));
                pro.setUpdateDate(rs.getTimestamp(7));
                return pro;
            }

            JdbcUtils.closeStatement(pstmt);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
        // Reached only when no row matched, so null means the key is absent.
        return null;
    }

    @Override
    public String getStringValue(String key, String defaultValue) {
        Configuration configuration = get(key);
        // The default is used only when no row exists. A row whose VALUE_ is NULL returns null,
        // not the default.
        if (configuration != null) {
            return configuration.getValue();
        }
        return defaultValue;
    }

    @Override
    public Boolean getBooleanValue(String key, Boolean defaultValue) {
        Configuration configuration = get(key);
        if (configuration != null) {
            // Gives true only for "true" in any letter case. Any other text, and a NULL value,
            // gives false rather than the default.
            return Boolean.parseBoolean(configuration.getValue());
        }
        return defaultValue;
    }

    @Override
    public Integer getIntegerValue(String key, Integer defaultValue) {
        Configuration configuration = get(key);
        if (configuration != null) {
            // The stored text must be a decimal int: "12" gives 12. Text such as "abc", or a NULL
            // value, makes parseInt throw NumberFormatException. This call is outside any try, so
            // that exception reaches the caller unwrapped.
            return Integer.parseInt(configuration.getValue());
        }
        return defaultValue;
    }

    @Override
    public Configuration get(long id) {
        Connection conn = JdbcUtils.getConnection();
        try {
            // Same lookup and mapping as get(String), but matched on the primary key ID_. It
            // returns null when no row has that id.
            PreparedStatement pstmt = conn.prepareStatement("select ID_, KEY_, VALUE_, LABEL_, TYPE_, CREATE_DATE_, UPDATE_DATE_ from BASK_REPORT_PROPERTY WHERE ID_=?");
            pstmt.setLong(1, id);

            ResultSet rs = pstmt.executeQuery();

            if (rs.next()) {
                Configuration pro = new Configuration();
                pro.setId(rs.getLong(1));
                pro.setKey(rs.getString(2));
                pro.setValue(rs.getString(3));
                pro.setLabel(rs.getString(4));
                pro.setType(rs.getString(5));
                pro.setCreateDate(rs.getTimestamp(6));
                pro.setUpdateDate(rs.getTimestamp(7));
                return pro;
            }

            JdbcUtils.closeStatement(pstmt);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(conn);
        }
        return null;
    }
}
