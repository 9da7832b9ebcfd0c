package com.dradador.report.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.test.WebTestSupport;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Expressions and their functions through the started program: /function, /format, the designer's loadFunctions and checkSyntax.
 */
class ExpressionWebTest {

    static WebTestSupport web;

    @BeforeAll
    static void start() throws Exception {
        web = WebTestSupport.start();
        HttpResponse<String> setup = web.post("/baskreport/setup/save",
                "configType", "jdbc",
                "dataSourceInfo.platform", "h2",
                "dataSourceInfo.driver", "org.h2.Driver",
                "dataSourceInfo.url", "jdbc:h2:file:%REPORT_HOME%/data/baskreport",
                "dataSourceInfo.username", "sa",
                "propertiesInfo.adminUsername", "admin",
                "propertiesInfo.adminPassword", "secret");
        assertEquals(302, setup.statusCode(), setup.body());
    }

    @AfterAll
    static void stop() throws Exception {
        web.close();
    }

    @Test
    void functionServiceAnswersTheResult() throws Exception {
        HttpResponse<String> sum = web.get("/baskreport/function?name=sum&parameters=" + WebTestSupport.enc("[1,2,3.5]"));
        assertEquals(200, sum.statusCode(), sum.body());
        assertEquals("{\"result\":6.5}", sum.body());

        HttpResponse<String> unknown = web.get("/baskreport/api/function?name=nosuch&parameters=" + WebTestSupport.enc("[]"));
        assertEquals(500, unknown.statusCode());
        assertTrue(unknown.body().contains("nosuch"), unknown.body());
    }

    @Test
    void formatServiceAnswersTheFormattedValue() throws Exception {
        HttpResponse<String> date = web.get("/baskreport/format?formatType=date&formatPattern="
                + WebTestSupport.enc("yyyy/MM/dd") + "&value=2024-01-31");
        assertEquals("{\"result\":\"2024/01/31\"}", date.body());
        HttpResponse<String> number = web.get("/baskreport/format?formatType=number&formatPattern="
                + WebTestSupport.enc("#,##0.00") + "&value=1234.5");
        assertEquals("{\"result\":\"1,234.50\"}", number.body());
    }

    @Test
    void designerListsFunctionsAndChecksSyntax() throws Exception {
        assertEquals(302, web.post("/baskreport/login/login", "account", "admin", "password", "secret").statusCode());

        String functions = web.get("/baskreport/designer/loadFunctions").body();
        assertTrue(functions.contains("\"name\":\"sum\"") && functions.contains("\"category\""), functions);

        HttpResponse<String> valid = web.get("/baskreport/designer/checkSyntax?expr=" + WebTestSupport.enc("sum(A1) + 1"));
        assertEquals("{\"error\":null}", valid.body());
        HttpResponse<String> invalid = web.get("/baskreport/designer/checkSyntax?expr=" + WebTestSupport.enc("sum(A1"));
        assertTrue(invalid.body().contains("is invalid:mismatched input '<EOF>' expecting ')'"), invalid.body());
    }
}
