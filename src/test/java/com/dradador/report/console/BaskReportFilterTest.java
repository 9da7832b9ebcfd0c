package com.dradador.report.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.test.WebTestSupport;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The filter started from web.xml, on a home that has not been set up. */
class BaskReportFilterTest {

    static WebTestSupport web;

    @BeforeAll
    static void start() throws Exception {
        web = WebTestSupport.start();
    }

    @AfterAll
    static void stop() throws Exception {
        web.close();
    }

    @Test
    void redirectsToSetupBeforeSetup() throws Exception {
        HttpResponse<String> rep = web.get("/baskreport/frame");
        assertEquals(302, rep.statusCode());
        assertTrue(rep.headers().firstValue("Location").orElse("").endsWith("/baskreport/setup"));
    }

    @Test
    void failingHandlerRendersTheErrorPage() throws Exception {
        HttpResponse<String> rep = web.get("/baskreport/setup/noSuchMethod");
        assertTrue(rep.body().contains("<h2>Error"), rep.body());
        assertTrue(rep.body().contains("noSuchMethod"), rep.body());
    }

    @Test
    void failingUploadAnswersTheJsonError() throws Exception {
        HttpResponse<String> rep = web.upload("/baskreport/setup/noSuchMethod", "file", "a.txt", new byte[]{1});
        assertEquals(500, rep.statusCode());
        assertTrue(rep.headers().firstValue("errorMsg").orElse("").contains("noSuchMethod"));
        assertTrue(rep.body().contains("\"errorMsg\""), rep.body());
    }

    @Test
    void requestOutsideTheApplicationPassesDownTheChain() throws Exception {
        assertEquals(404, web.get("/elsewhere/page.html").statusCode());
    }
}
