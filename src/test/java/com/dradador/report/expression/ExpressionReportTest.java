package com.dradador.report.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dradador.report.core.manager.ReportSAXReader;
import com.dradador.report.core.manager.parse.ReportDefinitionParser;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.runtime.build.ReportBuilder;
import com.dradador.report.core.runtime.preprocess.ReportDefinitionCompiler;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Dataset expressions, cell references and coordinates evaluated where they live, in the cells of a
 * report (src/test/resources/expression/cells.xml) built on an in-memory H2 table.
 */
class ExpressionReportTest {

    @Test
    void datasetAndCellExpressionsInReportCells() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:expression;DB_CLOSE_DELAY=-1", "sa", "");
             Statement statement = connection.createStatement()) {
            statement.execute("create table if not exists EXPR_SALES (REGION varchar(20), AMOUNT decimal(10,2))");
            statement.execute("delete from EXPR_SALES");
            statement.execute("insert into EXPR_SALES values ('East',10), ('West',5), ('East',20), ('North',7), ('West',15)");
        }
        ReportInstance instance;
        try (InputStream in = getClass().getResourceAsStream("/expression/cells.xml")) {
            instance = ReportBuilder.instance.build(ReportDefinitionCompiler.instance.compile(
                    ReportDefinitionParser.ins.parse(new ReportSAXReader().read(in).getRootElement())), new HashMap<>(), 0L);
        }

        List<List<Object>> grid = new ArrayList<>();
        for (Row row = instance.getRows().first(); row != null; row = row.next()) {
            List<Object> values = new ArrayList<>();
            for (Cell cell = row.getCells().getRowFirst(); cell != null; cell = cell.nextRowCell) {
                Object value = cell instanceof RealCell ? ((RealCell) cell).getValue() : null;
                values.add(value instanceof Number ? new BigDecimal(value.toString()).stripTrailingZeros().toPlainString() : value);
            }
            grid.add(values);
        }
        assertEquals(Arrays.asList(
                Arrays.asList("East", "30", "60", null, "1"),
                Arrays.asList("North", "7", "14", "30", "2"),
                Arrays.asList("West", "20", "40", "7", "3"),
                Arrays.asList("East", "57", "50", "7", "3 regions"),
                Arrays.asList("5/5", "3", "", "", "")), grid);
    }
}
