package com.dradador.report.fill;

import com.dradador.report.console.report.fill.custom.DataProcessor;
import com.dradador.report.console.report.fill.custom.DataWrapper;
import com.dradador.report.core.definition.fill.submit.sql.SubmitType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * The integrating application's processor "orders-log" (registered in META-INF/services): writes the submitted
 * rows into ORDER_LOG of the test's H2 database, with the submit's name and type.
 */
public class OrderLogProcessor implements DataProcessor<Map<String, Object>> {

    @Override
    public String name() {
        return "orders-log";
    }

    @Override
    public void process(DataWrapper<Map<String, Object>> data, SubmitType submitType, String submitName) {
        try (Connection c = DriverManager.getConnection(FillSubmitTest.DATA_URL, "sa", "")) {
            write(c, "insert into ORDER_LOG (ITEM, SUBMIT) values (?, ?)", data.getInsertList(), submitType, submitName);
            write(c, "delete from ORDER_LOG where ITEM = ? and SUBMIT <> ?", data.getDeleteList(), submitType, submitName);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Connection c, String sql, List<Map<String, Object>> rows, SubmitType type, String name)
            throws SQLException {
        if (rows == null)
            return;
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (Map<String, Object> row : rows) {
                ps.setObject(1, row.get("ITEM"));
                ps.setString(2, name + ":" + type);
                ps.executeUpdate();
            }
        }
    }
}
