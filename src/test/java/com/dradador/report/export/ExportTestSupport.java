package com.dradador.report.export;

import com.dradador.report.core.definition.ReportDefinition;
import com.dradador.report.core.manager.ReportSAXReader;
import com.dradador.report.core.manager.parse.ReportDefinitionParser;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.runtime.build.ReportBuilder;
import com.dradador.report.core.runtime.preprocess.ReportDefinitionCompiler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the report files under src/test/resources/export on an in-memory H2 database that it fills itself
 * (table ITEMS: NAME 'Item 1' … 'Item 60', QTY 1 … 60), the way ReportFactory does: file → parser → compiler → builder.
 */
final class ExportTestSupport {

    private static boolean filled;

    private ExportTestSupport() {
    }

    static synchronized void fillDatabase() throws Exception {
        if (filled) {
            return;
        }
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:export;DB_CLOSE_DELAY=-1", "sa", "");
             Statement statement = connection.createStatement()) {
            statement.execute("create table ITEMS (NAME varchar(20), QTY int)");
            statement.execute("insert into ITEMS select 'Item ' || X, X from SYSTEM_RANGE(1, 60)");
        }
        filled = true;
    }

    static String text(String file) throws Exception {
        try (InputStream in = ExportTestSupport.class.getResourceAsStream("/export/" + file)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** builds the report file with the parameter minQty */
    static ReportInstance build(String file, int minQty) throws Exception {
        fillDatabase();
        ReportDefinition definition;
        try (InputStream in = ExportTestSupport.class.getResourceAsStream("/export/" + file)) {
            definition = ReportDefinitionParser.ins.parse(new ReportSAXReader().read(in).getRootElement());
        }
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("minQty", minQty);
        return ReportBuilder.instance.build(ReportDefinitionCompiler.instance.compile(definition), parameters, System.currentTimeMillis());
    }

    interface Writer {
        void write(OutputStream out) throws Exception;
    }

    static byte[] bytes(Writer writer) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.write(out);
        return out.toByteArray();
    }
}
