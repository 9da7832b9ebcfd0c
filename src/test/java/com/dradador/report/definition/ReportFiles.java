package com.dradador.report.definition;

import com.dradador.report.core.manager.ReportSAXReader;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.dom4j.Element;

/** The sample report files under src/test/resources/reports. */
final class ReportFiles {

    private ReportFiles() {
    }

    static String text(String name) throws Exception {
        try (InputStream in = ReportFiles.class.getResourceAsStream("/reports/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static Element root(String name) throws Exception {
        try (InputStream in = ReportFiles.class.getResourceAsStream("/reports/" + name)) {
            return new ReportSAXReader().read(in).getRootElement();
        }
    }
}
