package com.dradador.report.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.test.WebTestSupport;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * Setup and the store database, through the filter of web.xml.
 */
public class SetupTest {

    private static HttpResponse<String> postSetup(WebTestSupport app, String url) throws Exception {
        return app.post("/baskreport/setup/save",
                "configType", "jdbc",
                "dataSourceInfo.platform", "h2",
                "dataSourceInfo.driver", "org.h2.Driver",
                "dataSourceInfo.url", url,
                "dataSourceInfo.username", "sa",
                "propertiesInfo.adminUsername", "admin",
                "propertiesInfo.adminPassword", "secret");
    }

    private static String location(HttpResponse<?> response) {
        return response.headers().firstValue("Location").orElse("");
    }

    @Test
    public void setUpCreatesStoreAndPropertiesFile() throws Exception {
        try (WebTestSupport app = WebTestSupport.start()) {
            assertTrue(location(app.get("/baskreport/frame")).endsWith("/baskreport/setup"));

            HttpResponse<String> page = app.get("/baskreport/setup");
            assertEquals(200, page.statusCode());
            assertTrue(page.body().contains("dataSourceInfo.url"));

            HttpResponse<String> done = postSetup(app, "jdbc:h2:file:%REPORT_HOME%/data/baskreport");
            assertEquals(302, done.statusCode(), done.body());
            assertTrue(location(done).endsWith("/baskreport/login"));
            assertTrue(Files.exists(app.home.resolve("baskreport.properties")));
            assertTrue(Files.exists(app.home.resolve("data/baskreport.mv.db")));

            assertFalse(location(app.get("/baskreport/frame")).endsWith("/baskreport/setup"));
        }
    }

    @Test
    public void restartLoadsTheSetUpHome() throws Exception {
        Path home;
        try (WebTestSupport app = WebTestSupport.start()) {
            home = app.home;
            assertEquals(302, postSetup(app, "jdbc:h2:file:%REPORT_HOME%/data/baskreport").statusCode());
        }
        try (WebTestSupport fresh = WebTestSupport.start()) {
            assertTrue(location(fresh.get("/baskreport/frame")).endsWith("/baskreport/setup"));
        }
        try (WebTestSupport again = WebTestSupport.start(home)) {
            assertFalse(location(again.get("/baskreport/frame")).endsWith("/baskreport/setup"));
            assertTrue(again.get("/baskreport/setup").body().contains("unable to repeat initialization"));
        }
    }

    @Test
    public void secondSetupIsRefused() throws Exception {
        try (WebTestSupport app = WebTestSupport.start()) {
            assertEquals(302, postSetup(app, "jdbc:h2:file:%REPORT_HOME%/data/baskreport").statusCode());
            String written = Files.readString(app.home.resolve("baskreport.properties"));

            HttpResponse<String> second = postSetup(app, "jdbc:h2:file:%REPORT_HOME%/data/other");
            assertTrue(second.body().contains("unable to repeat initialization"), second.body());
            assertEquals(written, Files.readString(app.home.resolve("baskreport.properties")));
            assertFalse(Files.exists(app.home.resolve("data/other.mv.db")));
        }
    }

    @Test
    public void unreachableDatabaseLeavesItNotSetUp() throws Exception {
        try (WebTestSupport app = WebTestSupport.start()) {
            HttpResponse<String> failed = postSetup(app, "jdbc:h2:tcp://localhost:1/nowhere");
            assertTrue(failed.body().contains("SetupException"), failed.body());
            assertFalse(Files.exists(app.home.resolve("baskreport.properties")));
            assertTrue(location(app.get("/baskreport/frame")).endsWith("/baskreport/setup"));
        }
    }
}
