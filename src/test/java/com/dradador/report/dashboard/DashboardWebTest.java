package com.dradador.report.dashboard;

import static com.dradador.report.admin.Console.login;
import static com.dradador.report.admin.Console.ok;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.console.dashboard.build.DashboardBuilder;
import com.dradador.report.test.WebTestSupport;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Dashboards through the filter of web.xml: saved from the designer, previewed with the data of an H2 dataset
 * for two parameter values, opened online and by share key.
 */
class DashboardWebTest {

    static final ObjectMapper JSON = new ObjectMapper();

    static WebTestSupport app;
    static long fileId;

    @BeforeAll
    static void start() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dashboard_sample;DB_CLOSE_DELAY=-1", "sa", "");
             Statement s = c.createStatement()) {
            s.execute("create table SALES(REGION varchar(10), PERIOD varchar(2), AMOUNT int)");
            s.execute("insert into SALES values ('north','01',10),('north','02',20),('south','01',5)");
        }
        app = WebTestSupport.start().setUp();
        app.login("admin", "secret");

        JsonNode file = json(app.get("/baskreport/api/frame/newFile?parentId=0&name=sales&type=dashboard"));
        fileId = file.get("id").asLong();
        save(fileId, sampleXml());
    }

    static String sampleXml() throws Exception {
        return new String(DashboardWebTest.class.getResourceAsStream("/dashboards/sample.xml").readAllBytes(),
                StandardCharsets.UTF_8);
    }

    static void save(long file, String xml) throws Exception {
        String body = JSON.writeValueAsString(java.util.Map.of("xml", URLEncoder.encode(xml, StandardCharsets.UTF_8),
                "file", String.valueOf(file)));
        HttpResponse<String> saved = app.postBody("/baskreport/api/dashboard-designer/updateDashboard", "application/json", body);
        assertEquals(200, saved.statusCode(), saved.body());
    }

    /** applied for and deployed (no version) as the console does it */
    static void deploy(String file) throws Exception {
        ok(app.post("/baskreport/api/todo/apply", "file", file, "applyType", "online", "title", "go"));
        String applyId = ok(app.get("/baskreport/api/todo/tasks?pageNumber=1&pageSize=10")).get("data").get(0).get("id").asText();
        ok(app.post("/baskreport/api/todo/deploy", "applyId", applyId, "status", "pass", "desc", "ok"));
    }

    @AfterAll
    static void stop() throws Exception {
        app.close();
    }

    static JsonNode json(HttpResponse<String> response) throws Exception {
        assertEquals(200, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    static JsonNode data(String query, String region) throws Exception {
        String parameters = URLEncoder.encode("{\"region\":\"" + region + "\"}", StandardCharsets.UTF_8);
        return json(app.get("/baskreport/api/dashboard-preview/data?" + query + "&parameters=" + parameters)).get("objectData");
    }

    @Test
    void designerLoadsTheSavedDefinition() throws Exception {
        JsonNode definition = json(app.get("/baskreport/api/dashboard-designer/load?file=" + fileId));
        assertEquals("Sales by region", definition.get("title").asText());
        assertEquals(3, definition.get("objects").size());
    }

    @Test
    void previewAnswersTheTemplateAndEachObjectsDataForTheParameter() throws Exception {
        assertTrue(app.get("/baskreport/dashboard-preview?file=" + fileId).body().contains("dashboard-preview"));
        JsonNode template = json(app.get("/baskreport/api/dashboard-preview/template?file=" + fileId));
        assertEquals("chart", template.at("/pc/structure/children/1/object/name").asText());

        JsonNode north = data("file=" + fileId, "north");
        assertEquals("[10.0,20.0]", north.get("total").toString());
        assertTrue(north.has("chart"), north.toString());
        JsonNode south = data("file=" + fileId, "south");
        assertEquals("[5.0]", south.get("total").toString());
        assertNotEquals(north.get("chart"), south.get("chart"));
        JsonNode mobile = json(app.get("/baskreport/api/dashboard-preview/data?file=" + fileId + "&parameters="
                + URLEncoder.encode("{\"region\":\"north\"}", StandardCharsets.UTF_8), "User-Agent", "iPhone"));
        assertEquals("[10.0,20.0]", mobile.at("/objectData/total").toString());
        assertFalse(mobile.get("objectData").has("chart"), mobile.toString());
    }

    @Test
    void sharedByKeyAndRefusedForAnInvalidKey() throws Exception {
        JsonNode share = json(app.get("/baskreport/api/file/share?file=" + fileId + "&expiryDate=1&anonymous=true"));
        String url = share.get("previewUrl").asText();
        String key = url.substring(url.lastIndexOf('/') + 1);
        assertTrue(url.contains("/ds/"), url);

        assertEquals(200, app.get("/baskreport/ds/" + key).statusCode());
        assertEquals("[5.0]", data("key=" + key, "south").get("total").toString());

        HttpResponse<String> invalid = app.get("/baskreport/ds/nosuchkey");
        assertTrue(invalid.body().contains("InvalidShareKeyException") || invalid.statusCode() >= 400, invalid.body());
    }

    @Test
    void afterTheTrialANewDashboardAnswersStatus888() throws Exception {
        JsonNode other = json(app.get("/baskreport/api/frame/newFile?parentId=0&name=later&type=dashboard"));
        Field startTime = DashboardBuilder.class.getDeclaredField("startTime");
        startTime.setAccessible(true);
        long start = startTime.getLong(DashboardBuilder.ins);
        assertEquals(200, app.get("/baskreport/api/dashboard-preview/template?file=" + fileId).statusCode());
        try {
            startTime.setLong(DashboardBuilder.ins, 0L);
            HttpResponse<String> expired = app.get("/baskreport/api/dashboard-preview/template?file=" + other.get("id").asLong());
            assertEquals(888, expired.statusCode(), expired.body());
        } finally {
            startTime.setLong(DashboardBuilder.ins, start);
        }
    }

    @Test
    void aDashboardWhoseDatasetCannotBeBuiltFailsOnEveryRequest() throws Exception {
        long broken = json(app.get("/baskreport/api/frame/newFile?parentId=0&name=broken&type=dashboard")).get("id").asLong();
        save(broken, sampleXml().replace("type=\"sql\" datasource=\"db\"", "type=\"sql\" datasource=\"gone\""));
        assertEquals(500, app.get("/baskreport/api/dashboard-preview/template?file=" + broken).statusCode());
        assertEquals(500, app.get("/baskreport/api/dashboard-preview/template?file=" + broken).statusCode());
    }

    @Test
    void viewAndOnlineViewOpenForTheAdministrator() throws Exception {
        assertTrue(app.get("/baskreport/dashboard-view?file=" + fileId).body().contains("dashboard-view"));
        String parameters = URLEncoder.encode("{\"region\":\"south\"}", StandardCharsets.UTF_8);
        JsonNode view = json(app.get("/baskreport/api/dashboard-view/data?file=" + fileId + "&parameters=" + parameters));
        assertEquals("[5.0]", view.at("/objectData/total").toString());

        HttpResponse<String> page = app.get("/baskreport/dv?file=" + fileId);
        assertEquals(200, page.statusCode(), page.body());
        assertTrue(page.body().contains("dashboard-preview"));
    }

    @Test
    void aDeployedDashboardAnswersItsCurrentLayoutAndDataOnline() throws Exception {
        long f = json(app.get("/baskreport/api/frame/newFile?parentId=0&name=deployed&type=dashboard")).get("id").asLong();
        save(f, sampleXml());
        deploy(String.valueOf(f));
        String online = "file=" + f + "&online=true";

        assertEquals("Sales by region", json(app.get("/baskreport/api/dashboard-preview/template?" + online)).get("title").asText());
        assertEquals("[5.0]", data(online, "south").get("total").toString());
        String parameters = URLEncoder.encode("{\"region\":\"south\"}", StandardCharsets.UTF_8);
        assertEquals("[5.0]", json(app.get("/baskreport/api/dashboard-view/data?" + online + "&parameters=" + parameters))
                .at("/objectData/total").toString());
        // the owner's change shows online: the deploy names no version, so it is the file's latest content
        save(f, sampleXml().replace("Sales by region", "Sales now"));
        assertEquals("Sales now", json(app.get("/baskreport/api/dashboard-preview/template?" + online)).get("title").asText());
    }

    @Test
    void designerUploadImageAnswersItsSizeAndData() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);

        JsonNode image = json(app.upload("/baskreport/api/dashboard-designer/uploadImage", "file", "dot.png", png.toByteArray()));

        assertEquals(3, image.get("width").asInt());
        assertEquals(2, image.get("height").asInt());
        assertArrayEquals(png.toByteArray(), Base64.getDecoder().decode(image.get("imageData").asText()));
    }

    @Test
    void onlineViewOpensForAGranteeOfTheDeployAndIsRefusedToOthers() throws Exception {
        String f = String.valueOf(json(app.get("/baskreport/api/frame/newFile?parentId=0&name=online&type=dashboard")).get("id").asLong());
        for (String account : new String[]{"carol", "dave"})
            ok(app.post("/baskreport/api/user/add", "user",
                    "{\"account\":\"" + account + "\",\"username\":\"" + account + "\",\"password\":\"pw\",\"enable\":true}"));
        long role = ok(app.post("/baskreport/api/role/insert", "role", "{\"name\":\"viewers\",\"enable\":true}")).get("id").asLong();
        ok(app.post("/baskreport/api/role/addRoleUsers", "id", String.valueOf(role), "userIds", "carol"));
        // deployed as the console does it, then granted to the role through a menu on its online URL
        deploy(f);
        long menu = ok(app.post("/baskreport/api/menu/insert", "resource", "{\"name\":\"online\",\"parentId\":0,"
                + "\"path\":\"/baskreport/dv?file=" + f + "\",\"type\":\"menu\"}")).get("id").asLong();
        ok(app.post("/baskreport/api/menu/saveAuths", "menuId", String.valueOf(menu), "roles", "[{\"id\":" + role + ",\"select\":true}]"));
        try {
            login(app, "carol", "pw");
            HttpResponse<String> page = app.get("/baskreport/dv?file=" + f);
            assertEquals(200, page.statusCode(), page.body());
            assertTrue(page.body().contains("dashboard-preview"));

            login(app, "dave", "pw");
            HttpResponse<String> refused = app.get("/baskreport/dv?file=" + f);
            assertTrue(refused.body().contains("is not granted permission to dave"), refused.statusCode() + " " + refused.body());
        } finally {
            login(app, "admin", "secret");
        }
    }
}
