package com.dradador.report.engine;

import com.dradador.report.core.definition.ReportDefinition;
import com.dradador.report.core.manager.ReportSAXReader;
import com.dradador.report.core.manager.parse.ReportDefinitionParser;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.runtime.build.ReportBuilder;
import com.dradador.report.core.runtime.preprocess.ReportDefinitionCompiler;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the report files under src/test/resources/engine on an in-memory H2 database that it fills itself:
 * file → ReportDefinitionParser → ReportDefinitionCompiler → ReportBuilder, as ReportFactory does.
 */
final class EngineTestSupport {

    static final String URL = "jdbc:h2:mem:engine;DB_CLOSE_DELAY=-1";

    private static boolean filled;

    private EngineTestSupport() {
    }

    static synchronized void fillDatabase() throws Exception {
        if (filled) {
            return;
        }
        try (Connection connection = DriverManager.getConnection(URL, "sa", "");
             Statement statement = connection.createStatement()) {
            statement.execute("create table SALES (REGION varchar(20), PRODUCT varchar(20), MONTH_NO int, AMOUNT decimal(10,2))");
            statement.execute("insert into SALES values ('East','A',1,10), ('East','B',1,20), ('East','A',2,30),"
                    + " ('West','A',1,5), ('West','B',2,15), ('North','C',1,7)");
            statement.execute("create table LINES (NO int)");
            statement.execute("insert into LINES select X from SYSTEM_RANGE(1, 100)");
        }
        filled = true;
    }

    static ReportInstance build(String file, Map<String, Object> parameters) throws Exception {
        fillDatabase();
        return ReportBuilder.instance.build(compile(file), parameters, System.currentTimeMillis());
    }

    static ReportInstance build(String file) throws Exception {
        return build(file, new HashMap<>());
    }

    static Report compile(String file) throws Exception {
        try (InputStream in = EngineTestSupport.class.getResourceAsStream("/engine/" + file)) {
            ReportDefinition definition = ReportDefinitionParser.ins.parse(new ReportSAXReader().read(in).getRootElement());
            return ReportDefinitionCompiler.instance.compile(definition);
        }
    }

    /**
     * The instance's grid, row by row: a real cell gives its value, a cell covered by a span gives "^",
     * a blank copy gives null. Decimal values are given in plain notation without trailing zeros.
     */
    static List<List<Object>> grid(ReportInstance instance) {
        List<List<Object>> grid = new ArrayList<>();
        for (Row row = instance.getRows().first(); row != null; row = row.next()) {
            List<Object> values = new ArrayList<>();
            for (Cell cell = row.getCells().getRowFirst(); cell != null; cell = cell.nextRowCell) {
                if (cell instanceof RealCell) {
                    values.add(plain(((RealCell) cell).getValue()));
                } else if (cell instanceof ReferenceCell) {
                    values.add("^");
                } else {
                    values.add(null);
                }
            }
            grid.add(values);
        }
        return grid;
    }

    private static Object plain(Object value) {
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        return value;
    }
}
