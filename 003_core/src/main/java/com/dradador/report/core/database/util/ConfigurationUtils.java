/*
 * Reads every row of BASK_REPORT_PROPERTY into Configuration objects and writes a new value back
 * by key. Both methods work on a connection the caller supplies, and neither commits nor closes
 * it, so transaction handling and closing remain the caller's job. Any failure, including a SQL
 * error, is wrapped in BaskException.
 */
package com.dradador.report.core.database.util;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.model.Configuration;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ConfigurationUtils {
    /**
     * The column order here must match the positional getters in getConfigurations: ID_ is read as
     * 1 and UPDATE_DATE_ as 6.
     */
    private static String QUERY_ALL_SQL = "select ID_, KEY_, VALUE_, LABEL_, CREATE_DATE_, UPDATE_DATE_ " + "from BASK_REPORT_PROPERTY";

    private static String UPDATE_VALUE_SQL = "update BASK_REPORT_PROPERTY set VALUE_=? , UPDATE_DATE_=? where KEY_=?";

    public static List<Configuration> getConfigurations(Connection conn) {
        List<Configuration> result = new ArrayList<Configuration>();
        try {
            Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery(QUERY_ALL_SQL);
            // An empty table yields an empty list.
            while (rs.next()) {
                Configuration config = new Configuration();
                config.setId(rs.getLong(1));
                config.setKey(rs.getString(2));
                config.setValue(rs.getString(3));
                config.setLabel(rs.getString(4));
                config.setCreateDate(rs.getTimestamp(5));
                config.setUpdateDate(rs.getTimestamp(6));
                result.add(config);
            }
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(st);
            return result;
        } catch (Exception e) {
            throw new BaskException(e);
        }
    }

    public static void updateConfiguration(Connection conn, Configuration con) {
        try {
            PreparedStatement st = conn.prepareStatement(UPDATE_VALUE_SQL);
            st.setString(1, con.getValue());
            // UPDATE_DATE_ is set to the current time of the call, while CREATE_DATE_ is left
            // unchanged.
            st.setDate(2, new java.sql.Date(System.currentTimeMillis()));
            // Rows are matched by KEY_ only, so the Configuration's id is ignored and an unknown
            // key updates nothing without raising an error.
            st.setString(3, con.getKey());
            st.executeUpdate();
            JdbcUtils.closeStatement(st);
        } catch (Exception e) {
            throw new BaskException(e);
        }
    }
}
