package com.dradador.report.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.core.database.manager.deploy.FileDeployManager;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.manager.share.FileShareManager;
import com.dradador.report.core.database.model.FileDeploy;
import com.dradador.report.core.database.model.FileShare;
import com.dradador.report.core.database.model.FileShareAuth;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.model.UserType;
import com.dradador.report.core.database.serivce.AuthorityService;
import com.dradador.report.test.WebTestSupport;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Preview, all data, dataset, instance cache, cell download, view, print, online and shared views of a report
 * saved in the store, on sales rows in an H2 database that the test fills: olga owns the report, gina's role is
 * granted its online version, otto has no grant but receives a share of it.
 */
class ReportPreviewTest {

    static final String DATA_URL = "jdbc:h2:mem:preview;DB_CLOSE_DELAY=-1";

    static WebTestSupport web;
    static long file;
    static Connection data;

    @BeforeAll
    static void start() throws Exception {
        data = DriverManager.getConnection(DATA_URL, "sa", "");
        try (Statement st = data.createStatement()) {
            st.execute("create table SALES (REGION varchar(20), AMOUNT decimal(10,2))");
            st.execute("insert into SALES values ('East',10), ('East',20), ('West',5), ('North',7)");
        }
        web = WebTestSupport.start().setUp();
        web.login("admin", "secret");
        for (String account : new String[]{"olga", "gina", "otto"})
            web.post("/baskreport/user/add", "user", "{\"account\":\"" + account + "\",\"username\":\"" + account
                    + "\",\"password\":\"pw\",\"enable\":true}");
        Map<?, ?> role = json(web.post("/baskreport/role/insert", "role", "{\"name\":\"viewers\",\"enable\":true}"));
        web.post("/baskreport/role/addRoleUsers", "id", role.get("id").toString(), "userIds", "gina");

        try (InputStream in = ReportPreviewTest.class.getResourceAsStream("/preview/sales.xml")) {
            String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // created, then saved by its owner as the designer does
            file = FileManager.ins.addFile(FileManager.ROOT_FILE_ID, "sales", "olga", xml, FileType.report).getId();
            FileManager.ins.updateFile(file, xml, "olga");
        }
        FileDeploy deploy = new FileDeploy();
        deploy.setId(System.nanoTime());
        deploy.setFileId(file);
        deploy.setFileName("sales");
        deploy.setFileType(FileType.report);
        deploy.setVersion("latest");
        deploy.setCreateUser("admin");
        deploy.setCreateDate(new Date());
        deploy.setUpdateUser("admin");
        deploy.setUpdateDate(new Date());
        FileDeployManager.ins.add(deploy);
        AuthorityService.ins.assignFileAuth("admin", role.get("id").toString(), UserType.role, deploy.getId());

        FileShare share = new FileShare();
        share.setId("k" + file);
        share.setFileId(file);
        share.setFilename("sales");
        share.setExpiryDate(new Date(System.currentTimeMillis() + 24L * 60 * 60 * 1000));
        share.setCreateUser("olga");
        share.setCreateDate(new Date());
        FileShareManager.ins.add(share);
        FileShareAuth auth = new FileShareAuth();
        auth.setId(System.nanoTime());
        auth.setShareId(share.getId());
        auth.setUserId("otto");
        auth.setUserType(UserType.user);
        auth.setCreateUser("olga");
        auth.setCreateDate(new Date());
        FileShareManager.ins.addFileAuth(auth);
    }

    @AfterAll
    static void stop() throws Exception {
        web.close();
        data.close();
    }

    static void as(String account) throws Exception {
        web.get("/baskreport/login/logout");
        web.login(account, "admin".equals(account) ? "secret" : "pw");
    }

    static Map<?, ?> json(HttpResponse<String> rep) throws Exception {
        assertTrue(rep.statusCode() == 200 && rep.body().startsWith("{"), rep.body());
        return new ObjectMapper().readValue(rep.body(), Map.class);
    }

    static String parameters(int minAmount) {
        return WebTestSupport.enc("{\"minAmount\":" + minAmount + "}");
    }

    static Map<?, ?> all(String query) throws Exception {
        return json(web.get("/baskreport/all?" + query));
    }

    static void setAmount(String region, int amount) throws Exception {
        try (Statement st = data.createStatement()) {
            st.execute("update SALES set AMOUNT = " + amount + " where REGION = '" + region + "'");
        }
    }

    @Test
    void previewPageOpensForOwnerAdminAndGranteeAndIsRefusedToOthers() throws Exception {
        for (String account : new String[]{"olga", "admin", "gina"}) {
            as(account);
            HttpResponse<String> page = web.get("/baskreport/preview?file=" + file);
            assertEquals(200, page.statusCode());
            assertTrue(page.body().contains("data-chunk=\"preview\""), account + ": " + page.body());
        }
        as("otto");
        assertTrue(web.get("/baskreport/preview?file=" + file).body().contains("没有对应的访问权限"));
        web.get("/baskreport/login/logout");
        assertTrue(web.get("/baskreport/preview?file=" + file).headers().firstValue("Location").orElse("")
                .endsWith("/baskreport/login"));
    }

    @Test
    void allAnswersTheTableComputedFromTheParameters() throws Exception {
        as("olga");
        Map<?, ?> every = all("file=" + file + "&parameters=" + parameters(0));
        String table = (String) every.get("tableContent");
        assertTrue(table.matches("(?s)<table class=\"report-table\".*East.*30.*North.*7.*West.*5.*</table>"), table);
        assertEquals(3, every.get("totalPages"));

        Map<?, ?> big = all("file=" + file + "&parameters=" + parameters(8));
        table = (String) big.get("tableContent");
        assertTrue(table.contains("East") && table.contains(">30<"), table);
        assertFalse(table.contains("North") || table.contains("West"), table);
        assertEquals(1, big.get("totalPages"));
    }

    @Test
    void pagingServesTheCachedInstanceUntilTheCacheIsCleared() throws Exception {
        as("admin");
        String query = "file=" + file + "&parameters=" + parameters(0);
        all(query);
        setAmount("West", 50);
        try {
            assertTrue(((String) all(query + "&_do_paging=true").get("tableContent")).contains(">5<"));
            assertEquals(200, web.get("/baskreport/config-cache/clearInstance").statusCode());
            assertTrue(((String) all(query + "&_do_paging=true").get("tableContent")).contains(">50<"));
        } finally {
            setAmount("West", 5);
        }
    }

    @Test
    void datasetAnswersTheRecordsOfTheParameterControls() throws Exception {
        as("olga");
        List<?> records = new ObjectMapper().readValue(web.get("/baskreport/dataset?file=" + file
                + "&dataset=sales&labelField=REGION&valueField=REGION&distinct=true&cells=" + WebTestSupport.enc("{}")
                + "&parameters=" + parameters(0)).body(), List.class);
        assertEquals(List.of(Map.of("label", "East", "value", "East"), Map.of("label", "North", "value", "North"),
                Map.of("label", "West", "value", "West")), records);
        assertTrue(web.get("/baskreport/dataset?file=" + file + "&dataset=nope&labelField=A&valueField=A&cells="
                + WebTestSupport.enc("{}")).body().contains("未定义名为【nope】的数据集"));
    }

    @Test
    void activeKeepsTheInstanceBeyondItsIdleTime() throws Exception {
        as("gina");
        String query = "file=" + file + "&online=true&parameters=" + parameters(0);
        all(query);
        setAmount("North", 70);
        try {
            Thread.sleep(7000);
            assertEquals(200, web.get("/baskreport/active?" + query).statusCode());
            Thread.sleep(7000);
            assertTrue(((String) all(query + "&_do_paging=true").get("tableContent")).contains(">7<"));
        } finally {
            setAmount("North", 7);
        }
    }

    @Test
    void downloadCellDataAnswersTheValueBehindEachRowsLinkCell() throws Exception {
        as("olga");
        String table = (String) all("file=" + file + "&parameters=" + parameters(0)).get("tableContent");
        Matcher link = Pattern.compile("downloadCellData\\('([^']+)','([^']+)'\\)").matcher(table);
        List<String> names = new java.util.ArrayList<>();
        while (link.find())
            names.add(link.group(1));
        assertEquals(List.of("East.txt", "North.txt", "West.txt"), names, table);
        link.reset().find();
        HttpResponse<String> cell = web.get("/baskreport/downloadCellData?file=" + file + "&parameters="
                + parameters(0) + "&cellId=" + link.group(2) + "&fileName=East.txt");
        assertEquals("East", cell.body());
        assertEquals("attachment;filename=\"East.txt\"", cell.headers().firstValue("Content-Disposition").orElse(""));
        assertTrue(web.get("/baskreport/downloadCellData?file=" + file + "&parameters=" + parameters(1) + "&cellId="
                + link.group(2) + "&fileName=East.txt").body().contains("缓存数据不存在或已过期"));
    }

    @Test
    void viewAndPrintRenderTheirPages() throws Exception {
        as("olga");
        assertTrue(web.get("/baskreport/view?file=" + file).body().contains("data-chunk=\"report-view\""));
        assertTrue(web.get("/baskreport/print?file=" + file).body().contains("data-chunk=\"report-print\""));
        as("otto");
        assertTrue(web.get("/baskreport/view?file=" + file).body().contains("没有对应的访问权限"));
    }

    @Test
    void onlineOpensForGranteesAndSharedByKey() throws Exception {
        as("gina");
        assertTrue(web.get("/baskreport/v?file=" + file).body().contains("data-chunk=\"preview\""));
        assertTrue(((String) all("file=" + file + "&online=true&parameters=" + parameters(8)).get("tableContent"))
                .contains(">30<"));
        // the deploy names no version: the owner's change shows online
        String xml = FileManager.ins.loadContent(file);
        FileManager.ins.updateFile(file, xml.replace("[Region]", "[Area]"), "olga");
        try {
            assertTrue(((String) all("file=" + file + "&online=true&parameters=" + parameters(8)).get("tableContent"))
                    .contains(">Area<"));
        } finally {
            FileManager.ins.updateFile(file, xml, "olga");
        }
        as("otto");
        assertTrue(web.get("/baskreport/v?file=" + file).body().contains("is not granted permission to otto"));
        assertTrue(((String) all("key=k" + file + "&parameters=" + parameters(0)).get("tableContent"))
                .contains("North"));
        assertTrue(web.get("/baskreport/preview?key=bogus").body().contains("共享码无效或已经过期"));
    }
}
