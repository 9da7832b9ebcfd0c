package com.dradador.report.fill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.test.WebTestSupport;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Data entry through the filter: a fill report saved in the store submits rows into ORDERS of an H2 database
 * (SQL submits auto, clean and delete, one transaction each), hands rows to the processor "orders-log" of the
 * integrating application (custom submit, with its SubmitAspect around), and keeps unsaved input in the
 * temporary store. Its validate rules and the verify of cell B1 are checked in the browser: the preview hands them over.
 */
class FillSubmitTest {

    static final String DATA_URL = "jdbc:h2:mem:fill;DB_CLOSE_DELAY=-1";
    static final ObjectMapper JSON = new ObjectMapper();

    static WebTestSupport web;
    static Connection data;
    static long file;

    @BeforeAll
    static void start() throws Exception {
        data = DriverManager.getConnection(DATA_URL, "sa", "");
        try (Statement st = data.createStatement()) {
            st.execute("create table ORDERS (ID int auto_increment primary key, ITEM varchar(20) not null, ADDED timestamp)");
            st.execute("create table ORDER_LOG (ITEM varchar(20), SUBMIT varchar(40))");
        }
        web = WebTestSupport.start().setUp();
        web.login("admin", "secret");
        try (InputStream in = FillSubmitTest.class.getResourceAsStream("/fill/orders.xml")) {
            file = FileManager.ins.addFile(FileManager.ROOT_FILE_ID, "orders", "admin",
                    new String(in.readAllBytes(), StandardCharsets.UTF_8), FileType.report).getId();
        }
    }

    @AfterAll
    static void stop() throws Exception {
        web.close();
        data.close();
    }

    @BeforeEach
    void emptyTables() throws Exception {
        try (Statement st = data.createStatement()) {
            st.execute("delete from ORDERS");
            st.execute("alter table ORDERS alter column ID restart with 1");
            st.execute("delete from ORDER_LOG");
        }
        RecordingAspect.EVENTS.clear();
    }

    static String field(String name, String type, Object value, boolean primaryKey, boolean autoIncrement) {
        return "{\"id\":\"" + name + "_cell\",\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"value\":"
                + (value == null ? "null" : "\"" + value + "\"") + ",\"primaryKey\":" + primaryKey
                + ",\"autoIncrement\":" + autoIncrement + "}";
    }

    static String row(String state, String... fields) {
        return "{\"state\":\"" + state + "\",\"fields\":[" + String.join(",", fields) + "]}";
    }

    static String newOrder(String item) {
        return row("insert", field("ID", "Integer", null, true, true), field("ITEM", "String", item, false, false));
    }

    static String order(int id, String item) {
        return row("update", field("ID", "Integer", id, true, false), field("ITEM", "String", item, false, false));
    }

    static String submit(String name, String... rows) {
        return "{\"name\":\"" + name + "\",\"records\":[" + String.join(",", rows) + "]}";
    }

    static HttpResponse<String> save(String... submits) throws Exception {
        return web.post("/baskreport/submit/save", "file", String.valueOf(file),
                "data", "[" + String.join(",", submits) + "]");
    }

    static List<String> rows(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Statement st = data.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next())
                rows.add(rs.getString(1) + "=" + rs.getString(2));
        }
        return rows;
    }

    static void insertOrders(String... items) throws Exception {
        try (Statement st = data.createStatement()) {
            for (String item : items)
                st.execute("insert into ORDERS (ITEM) values ('" + item + "')");
        }
    }

    @Test
    void autoSubmitInsertsAndUpdatesInOneTransactionAndAnswersTheGeneratedIds() throws Exception {
        insertOrders("pen");
        HttpResponse<String> rep = save(submit("orders", newOrder("ink"), newOrder("pad"), order(1, "red pen")));
        assertEquals(200, rep.statusCode(), rep.body());
        assertEquals(List.of("1=red pen", "2=ink", "3=pad"), rows("select ID, ITEM from ORDERS order by ID"));
        List<?> ids = JSON.readValue(rep.body(), List.class);
        assertEquals(List.of(Map.of("id", "ID_cell", "name", "ID", "value", 2),
                Map.of("id", "ID_cell", "name", "ID", "value", 3)), ids);
        assertEquals(List.of("before 1 of 5", "completed"), RecordingAspect.EVENTS);
    }

    @Test
    void aFailingRowRollsTheWholeSubmitBack() throws Exception {
        insertOrders("pen");
        HttpResponse<String> rep = save(submit("orders", newOrder("ink"), order(1, "red pen"), newOrder(null)));
        assertTrue(rep.body().contains("ITEM"), rep.body());
        assertEquals(List.of("1=pen"), rows("select ID, ITEM from ORDERS order by ID"));
        assertEquals(List.of("before 1 of 5", "exception"), RecordingAspect.EVENTS);
    }

    @Test
    void deleteAndCleanSubmitsRemoveWhatTheySay() throws Exception {
        insertOrders("pen", "ink", "pad");
        assertEquals(200, save(submit("remove", row("delete", field("ID", "Integer", 2, true, false)))).statusCode());
        assertEquals(List.of("1=pen", "3=pad"), rows("select ID, ITEM from ORDERS order by ID"));

        assertEquals(200, save(submit("rewrite", newOrder("cup"))).statusCode());
        assertEquals(List.of("4=cup"), rows("select ID, ITEM from ORDERS order by ID"));

        // a date is written with its time of day
        assertEquals(200, save(submit("rewrite", row("insert", field("ITEM", "String", "mug", false, false),
                field("ADDED", "Date", "2024-03-05 14:30:00", false, false)))).statusCode());
        assertEquals(List.of("mug=2024-03-05 14:30:00"), rows("select ITEM, ADDED from ORDERS"));
    }

    @Test
    void thePreviewHandsTheValidateRulesAndTheCellsVerifyToTheBrowser() throws Exception {
        Map<?, ?> all = JSON.readValue(web.get("/baskreport/all?file=" + file).body(), Map.class);
        Map<?, ?> validate = (Map<?, ?>) ((List<?>) ((Map<?, ?>) all.get("fill")).get("validates")).get(0);
        assertEquals("items", validate.get("name"));
        assertEquals(false, validate.get("forceSubmit"));
        Map<?, ?> item = (Map<?, ?>) ((List<?>) validate.get("items")).get(0);
        assertEquals("品名不能是空的", item.get("name"));
        Map<?, ?> condition = (Map<?, ?>) ((Map<?, ?>) item.get("fillExpr")).get("condition");
        assertEquals("B1", ((Map<?, ?>) condition.get("left")).get("cellName"));
        assertEquals("NotEquals", condition.get("op"));

        Map<?, ?> control = (Map<?, ?>) ((Map<?, ?>) ((List<?>) all.get("cellControls")).get(0)).get("control");
        assertEquals(false, control.get("enableEmpty"));
        assertEquals(Map.of("type", "length", "minLength", 2, "maxLength", 20, "errorMsg", "品名须为2到20个字"),
                control.get("verify"));
    }

    @Test
    void aDecimalVerifyKeepsItsFractionalBounds() throws Exception {
        String xml;
        try (InputStream in = FillSubmitTest.class.getResourceAsStream("/fill/orders.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("type=\"length\" min-length=\"2\" max-length=\"20\"",
                    "type=\"decimal\" min=\"0.5\" max=\"9.5\"");
        }
        long decimal = FileManager.ins.addFile(FileManager.ROOT_FILE_ID, "decimal", "admin", xml, FileType.report).getId();
        Map<?, ?> all = JSON.readValue(web.get("/baskreport/all?file=" + decimal).body(), Map.class);
        Map<?, ?> control = (Map<?, ?>) ((Map<?, ?>) ((List<?>) all.get("cellControls")).get(0)).get("control");
        assertEquals(Map.of("type", "decimal", "min", 0.5, "max", 9.5, "errorMsg", "品名须为2到20个字"), control.get("verify"));
    }

    @Test
    void aCustomSubmitHandsTheRowsToTheNamedProcessor() throws Exception {
        HttpResponse<String> rep = save(submit("log", row("insert", field("ITEM", "String", "ink", false, false)),
                row("insert", field("ITEM", "String", "pad", false, false))));
        assertEquals(200, rep.statusCode(), rep.body());
        assertEquals(List.of("ink=log:auto", "pad=log:auto"), rows("select ITEM, SUBMIT from ORDER_LOG order by ITEM"));

        rep = save(submit("lost", row("insert", field("ITEM", "String", "cup", false, false))));
        assertTrue(rep.body().contains("数据处理对象【nobody】未定义"), rep.body());
        assertEquals(2, rows("select ITEM, SUBMIT from ORDER_LOG").size());
        assertTrue(save(submit("none")).body().contains("名为【none】的提交项不存在"));
    }

    @Test
    void twoProcessorsOfOneNameAreRefused(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
        Path services = dir.resolve("META-INF/services/com.dradador.report.console.report.fill.custom.DataProcessor");
        Files.createDirectories(services.getParent());
        Files.writeString(services, OrderLogTwin.class.getName() + "\n");
        List<URL> urls = new ArrayList<>();
        urls.add(dir.toUri().toURL());
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            urls.add(new File(entry).toURI().toURL());
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            Thread.currentThread().setContextClassLoader(loader);
            Throwable error = null;
            try {
                Class.forName("com.dradador.report.console.report.fill.custom.DataProcessorBuilder", true, loader);
            } catch (ExceptionInInitializerError e) {
                error = e.getCause();
            }
            assertEquals("系统当中存在多个名为【orders-log】的DataProcessor接口实现类", error.getMessage());
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }

    @Test
    void theDesignerListsTheRegisteredProcessors() throws Exception {
        HttpResponse<String> rep = web.get("/baskreport/designer/loadDataProcessors");
        assertEquals(200, rep.statusCode(), rep.body());
        assertEquals(List.of("orders-log"), JSON.readValue(rep.body(), List.class));
    }

    @Test
    void theTemporaryStoreKeepsLoadsAndDeletesUnsavedInput() throws Exception {
        String content = "{\"A1\":\"7\",\"B1\":\"draft\"}";
        assertEquals(200, web.post("/baskreport/temporarystore/save", "file", String.valueOf(file), "pageIndex", "2",
                "content", content).statusCode());
        Map<?, ?> loaded = JSON.readValue(web.get("/baskreport/temporarystore/load?file=" + file + "&pageIndex=2")
                .body(), Map.class);
        assertEquals(content, loaded.get("content"));
        assertEquals("admin", loaded.get("createUser"));
        assertNull(JSON.readValue(web.get("/baskreport/temporarystore/load?file=" + file + "&pageIndex=1").body(),
                Map.class).get("content"));

        assertEquals(200, web.post("/baskreport/temporarystore/delete", "file", String.valueOf(file)).statusCode());
        assertNull(JSON.readValue(web.get("/baskreport/temporarystore/load?file=" + file + "&pageIndex=2").body(),
                Map.class).get("content"));

        assertEquals(200, web.post("/baskreport/chart", "chartIds", "c1", "c1", "{\"series\":[1,2]}").statusCode());
        try (Connection store = JdbcUtils.getConnection(true); Statement st = store.createStatement();
             ResultSet rs = st.executeQuery("select CREATE_USER_, CONTENT_ from BASK_TEMP_CHART_STORE where CHART_ID_='c1'")) {
            assertTrue(rs.next());
            assertEquals("admin", rs.getString(1));
            assertEquals("{\"series\":[1,2]}", rs.getString(2));
        }
    }
}
