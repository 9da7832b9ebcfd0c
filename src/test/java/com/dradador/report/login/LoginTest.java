package com.dradador.report.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.test.WebTestSupport;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Login, logout, captcha and authorities through the filter, on a set-up application. */
class LoginTest {

    static WebTestSupport web;

    @BeforeAll
    static void start() throws Exception {
        web = WebTestSupport.start().setUp();
    }

    @AfterAll
    static void stop() throws Exception {
        web.close();
    }

    static String location(HttpResponse<?> rep) {
        return rep.headers().firstValue("Location").orElse("");
    }

    @Test
    void adminLogsInOpensTheFrameAndLogsOut() throws Exception {
        assertTrue(location(web.get("/baskreport/frame")).endsWith("/baskreport/login"));
        assertTrue(web.get("/baskreport/login").body().contains("name=\"password\""));

        HttpResponse<String> in = web.login("admin", "secret");
        assertTrue(location(in).endsWith("/baskreport/frame"), in.body());
        assertEquals(200, web.get("/baskreport/frame").statusCode());

        assertTrue(location(web.get("/baskreport/login/logout")).endsWith("/baskreport/login"));
        assertTrue(location(web.get("/baskreport/frame")).endsWith("/baskreport/login"));
        HttpResponse<String> api = web.post("/baskreport/api/role/page", "pageNumber", "1", "pageSize", "10");
        assertEquals(500, api.statusCode());
        assertTrue(api.body().contains("请先登录"), api.body());
    }

    @Test
    void wrongPasswordAndDisabledAccountAreRefused() throws Exception {
        HttpResponse<String> wrong = web.login("admin", "nope");
        assertTrue(wrong.body().contains("用户名或密码错误"), wrong.body());
        assertTrue(location(web.get("/baskreport/frame")).endsWith("/baskreport/login"));

        web.login("admin", "secret");
        web.post("/baskreport/user/add", "user",
                "{\"account\":\"carol\",\"username\":\"Carol\",\"password\":\"pw\",\"enable\":true}");
        web.post("/baskreport/user/enable", "account", "carol", "enable", "false");
        web.get("/baskreport/login/logout");
        assertTrue(web.login("carol", "pw").body().contains("已被禁用"));
    }

    @Test
    void captchaIsKeptForTheLoginCheck() throws Exception {
        HttpResponse<byte[]> image = web.getBytes("/baskreport/captcha");
        assertEquals("image/jpeg", image.headers().firstValue("Content-Type").orElse(""));
        assertTrue(image.body().length > 100);
        HttpResponse<String> refused = web.post("/baskreport/login/login", "account", "admin", "password", "secret",
                "captcha", "wrong");
        assertTrue(refused.body().contains("验证码错误"), refused.body());
        web.getBytes("/baskreport/captcha");
        assertTrue(location(web.post("/baskreport/login/login", "account", "admin", "password", "secret",
                "captcha", "")).isEmpty());
    }

    @Test
    void nonAdminIsRefusedAdminMethodsAndUngrantedPages() throws Exception {
        web.login("admin", "secret");
        web.post("/baskreport/user/add", "user",
                "{\"account\":\"bob\",\"username\":\"Bob\",\"password\":\"pw\",\"enable\":true}");
        web.get("/baskreport/login/logout");

        assertTrue(location(web.login("bob", "pw")).endsWith("/baskreport/frame"));
        assertEquals(200, web.get("/baskreport/frame").statusCode());
        HttpResponse<String> admin = web.post("/baskreport/user/remove", "account", "carol");
        assertTrue(admin.body().contains("is not granted permission to bob"), admin.body());
        HttpResponse<String> page = web.get("/baskreport/configuration");
        assertTrue(page.body().contains("is not granted permission to"), page.body());
        web.get("/baskreport/login/logout");
    }
}
