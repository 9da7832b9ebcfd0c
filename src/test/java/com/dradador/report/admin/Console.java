package com.dradador.report.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.test.WebTestSupport;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URLDecoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * Set-up, log-in and JSON helpers for the console tests (admin "admin" / "secret" on H2 in the home).
 */
public final class Console {

    public static final ObjectMapper JSON = new ObjectMapper();

    private Console() {
    }

    /** starts the application on a new home and sets it up with the admin account */
    public static WebTestSupport startSetUp() throws Exception {
        return WebTestSupport.start().setUp();
    }

    /** logs in (the session of the app's client) and checks that it succeeded */
    public static void login(WebTestSupport app, String account, String password) throws Exception {
        HttpResponse<String> r = tryLogin(app, account, password);
        assertEquals(302, r.statusCode(), r.body());
        assertTrue(location(r).endsWith("/baskreport/frame"), location(r));
    }

    public static HttpResponse<String> tryLogin(WebTestSupport app, String account, String password) throws Exception {
        app.get("/baskreport/login/logout");
        return app.login(account, password);
    }

    public static String location(HttpResponse<?> response) {
        return response.headers().firstValue("Location").orElse("");
    }

    /** the JSON body of a successful answer */
    public static JsonNode ok(HttpResponse<String> r) throws Exception {
        assertEquals(200, r.statusCode(), r.body());
        return r.body().isEmpty() ? null : JSON.readTree(r.body());
    }

    /** the message of an /api/ error answer */
    public static String error(HttpResponse<?> r) {
        assertEquals(500, r.statusCode());
        return URLDecoder.decode(r.headers().firstValue("errorMsg").orElse(""), StandardCharsets.UTF_8);
    }

    /** waits for the log worker to have written what a condition checks */
    public static void await(Check check) throws Exception {
        for (int i = 0; i < 50; i++) {
            if (check.ok())
                return;
            Thread.sleep(100);
        }
        assertTrue(check.ok(), "not written in time");
    }

    public interface Check {
        boolean ok() throws Exception;
    }
}
