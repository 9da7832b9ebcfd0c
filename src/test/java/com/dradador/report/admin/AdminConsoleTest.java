package com.dradador.report.admin;

import static com.dradador.report.admin.Console.JSON;
import static com.dradador.report.admin.Console.await;
import static com.dradador.report.admin.Console.error;
import static com.dradador.report.admin.Console.login;
import static com.dradador.report.admin.Console.ok;
import static com.dradador.report.admin.Console.tryLogin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.test.WebTestSupport;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Console administration through the filter of web.xml, logged in as the admin that setup created.
 */
public class AdminConsoleTest {

    private static WebTestSupport app;

    @BeforeAll
    public static void start() throws Exception {
        app = Console.startSetUp();
    }

    @AfterAll
    public static void stop() throws Exception {
        app.close();
    }

    @BeforeEach
    public void loginAdmin() throws Exception {
        login(app, "admin", "secret");
    }

    private static long insertRole(String name) throws Exception {
        return ok(app.post("/baskreport/api/role/insert", "role", "{\"name\":\"" + name + "\",\"enable\":true}"))
                .get("id").asLong();
    }

    private static void addUser(String account, String password) throws Exception {
        ok(app.post("/baskreport/api/user/add", "user",
                "{\"account\":\"" + account + "\",\"username\":\"" + account + "\",\"password\":\"" + password
                        + "\",\"enable\":true}"));
    }

    private static boolean contains(JsonNode list, String field, String value) {
        for (JsonNode n : list)
            if (value.equals(n.path(field).asText()))
                return true;
        return false;
    }

    @Test
    public void rolesAreAddedChangedAndGivenUsers() throws Exception {
        addUser("rolf", "pw");
        long first = insertRole("planners");
        long second = insertRole("viewers");
        ok(app.post("/baskreport/api/role/update", "role",
                "{\"id\":" + first + ",\"name\":\"planners2\",\"enable\":true}"));

        JsonNode page = ok(app.post("/baskreport/api/role/page", "pageNumber", "1", "pageSize", "50")).get("data");
        assertTrue(contains(page, "name", "planners2"));
        assertTrue(contains(page, "name", "viewers"));

        String id = String.valueOf(first);
        assertTrue(ok(app.post("/baskreport/api/role/addRoleUsers", "id", id, "userIds", "rolf")).get("success").asBoolean());
        assertTrue(contains(ok(app.post("/baskreport/api/role/loadRoleUsers", "roleId", id)), "account", "rolf"));
        JsonNode unselected = ok(app.post("/baskreport/api/role/loadUnSelectUsers", "roleId", id,
                "pageNumber", "1", "pageSize", "50")).get("data");
        assertFalse(contains(unselected, "account", "rolf"));
        assertTrue(contains(unselected, "account", "admin"));

        ok(app.post("/baskreport/api/role/removeRoleUsers", "id", id, "userIds", "rolf"));
        assertEquals(0, ok(app.post("/baskreport/api/role/loadRoleUsers", "roleId", id)).size());

        assertTrue(ok(app.post("/baskreport/api/role/remove", "id", String.valueOf(second))).get("success").asBoolean());
        page = ok(app.post("/baskreport/api/role/page", "pageNumber", "1", "pageSize", "50")).get("data");
        assertFalse(contains(page, "name", "viewers"));
    }

    @Test
    public void aMenuGrantedToARoleOpensForItsUsersOnly() throws Exception {
        addUser("carol", "pw");
        addUser("dave", "pw");
        long role = insertRole("sales");
        ok(app.post("/baskreport/api/role/addRoleUsers", "id", String.valueOf(role), "userIds", "carol"));

        JsonNode menu = ok(app.post("/baskreport/api/menu/insert", "resource",
                "{\"name\":\"Sales\",\"parentId\":0,\"path\":\"/baskreport/sales\",\"type\":\"menu\",\"orderNum\":9}"));
        String menuId = menu.get("id").asText();
        ok(app.post("/baskreport/api/menu/saveAuths", "menuId", menuId,
                "roles", "[{\"id\":" + role + ",\"select\":true}]"));

        JsonNode roles = ok(app.post("/baskreport/api/menu/roles", "menuId", menuId, "pageNumber", "1", "pageSize", "50"));
        for (JsonNode r : roles.get("data"))
            assertEquals(r.get("id").asLong() == role, r.get("select").asBoolean(), r.toString());
        assertTrue(contains(ok(app.get("/baskreport/api/menu/load")), "name", "Sales"));
        ok(app.post("/baskreport/api/menu/update", "resource",
                "{\"id\":" + menuId + ",\"name\":\"Sales 2\",\"parentId\":0,\"path\":\"/baskreport/sales\",\"type\":\"menu\",\"orderNum\":9}"));

        login(app, "carol", "pw");
        assertTrue(contains(ok(app.get("/baskreport/api/menu/loadMenus")), "name", "Sales 2"));
        HttpResponse<String> granted = app.get("/baskreport/sales");
        assertEquals(200, granted.statusCode());
        assertTrue(granted.body().contains("data-chunk=\"sales\""), granted.body());

        login(app, "dave", "pw");
        assertFalse(contains(ok(app.get("/baskreport/api/menu/loadMenus")), "name", "Sales 2"));
        assertTrue(app.get("/baskreport/sales").body().contains("is not granted permission to"));

        login(app, "admin", "secret");
        assertTrue(ok(app.post("/baskreport/api/menu/remove", "id", menuId)).get("success").asBoolean());
        assertFalse(contains(ok(app.get("/baskreport/api/menu/load")), "name", "Sales 2"));
    }

    @Test
    public void anAddedUserLogsInUntilDisabled() throws Exception {
        addUser("erin", "pw1");
        assertTrue(error(app.post("/baskreport/api/user/add", "user", "{\"account\":\"erin\",\"password\":\"x\"}"))
                .contains("已存在"));
        JsonNode users = ok(app.post("/baskreport/api/user/page", "account", "erin", "pageNumber", "1", "pageSize", "10"));
        assertEquals("erin", users.get("data").get(0).get("account").asText());

        login(app, "erin", "pw1");
        ok(app.post("/baskreport/api/user/changePassword", "password", "pw2"));
        assertFalse(Console.location(tryLogin(app, "erin", "pw1")).endsWith("/baskreport/frame"));
        login(app, "erin", "pw2");

        login(app, "admin", "secret");
        ok(app.post("/baskreport/api/user/enable", "account", "erin", "enable", "false"));
        HttpResponse<String> refused = tryLogin(app, "erin", "pw2");
        assertTrue(refused.body().contains("已被禁用"), refused.body());
    }

    @Test
    public void anUpdatedPropertyIsWhatConfigureReads() throws Exception {
        JsonNode list = ok(app.get("/baskreport/api/configuration/list"));
        ObjectNode title = null;
        for (JsonNode n : list)
            if ("application.title".equals(n.get("key").asText()))
                title = (ObjectNode) n;
        title.put("value", "Reports of Acme");

        ok(app.post("/baskreport/api/configuration/update", "datas", "[" + JSON.writeValueAsString(title) + "]"));
        assertTrue(app.get("/baskreport/user").body().contains("<title>Reports of Acme</title>"));
    }

    @Test
    public void logsListALoginAnOperationAndAFileOpened() throws Exception {
        insertRole("auditors");
        String board = ok(app.post("/baskreport/api/frame/newFile", "parentId", "0", "name", "audited", "type", "dashboard"))
                .get("id").asText();
        ok(app.get("/baskreport/api/dashboard-preview/template?file=" + board));
        await(() -> ok(app.post("/baskreport/api/log/operation", "category", "role",
                "pageIndex", "1", "pageSize", "50")).get("data").toString().contains("新增角色["));
        await(() -> ok(app.post("/baskreport/api/log/login", "userId", "admin",
                "pageIndex", "1", "pageSize", "50")).get("totalRows").asLong() > 0);
        await(() -> ok(app.post("/baskreport/api/log/file", "fileId", board, "pageIndex", "1", "pageSize", "50"))
                .get("totalRows").asLong() == 1);
        JsonNode fileLog = ok(app.post("/baskreport/api/log/file", "fileName", "audited", "pageIndex", "1", "pageSize", "50"))
                .get("data").get(0);
        assertEquals("latest", fileLog.get("version").asText());
        assertTrue(ok(app.post("/baskreport/api/log/fileDetail", "id", fileLog.get("id").asText())).get("logs").asText()
                .contains("compileTime"));
    }

    @Test
    public void theCachesAreCountedAndCleared() throws Exception {
        JsonNode basic = ok(app.get("/baskreport/api/config-cache/basic"));
        for (String key : new String[]{"maxMemory", "cacheCount", "fileCount", "reportCount", "deployedCount", "shareCount"})
            assertTrue(basic.has(key), key);
        for (String method : new String[]{"clearCache", "clearTemplate", "gc", "clearInstance?type=report"})
            assertEquals(200, app.get("/baskreport/api/config-cache/" + method).statusCode(), method);
        assertEquals(0, ok(app.get("/baskreport/api/config-cache/basic")).get("reportTemplateCache").asInt());
    }

    @Test
    public void theSystemReportsItsVersionAndTheTrial() throws Exception {
        JsonNode system = ok(app.get("/baskreport/system"));
        assertEquals("Trial", system.get("License").asText());
        assertFalse(system.get("Version").asText().isEmpty());
        assertFalse(system.get("License Key").asText().isEmpty());
    }

    @Test
    public void aUserWhoIsNotAdminIsRefusedAnAdminMethod() throws Exception {
        addUser("frank", "pw");
        login(app, "frank", "pw");
        assertTrue(error(app.post("/baskreport/api/role/insert", "role", "{\"name\":\"x\"}"))
                .contains("is not granted permission to frank"));
    }
}
