package com.dradador.report.files;

import static com.dradador.report.admin.Console.error;
import static com.dradador.report.admin.Console.location;
import static com.dradador.report.admin.Console.login;
import static com.dradador.report.admin.Console.ok;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.admin.Console;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.manager.share.FileShareManager;
import com.dradador.report.core.database.model.FileShare;
import com.dradador.report.test.WebTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Report files: tree, versions, shares, deploy workflow, export and import, through the filter of web.xml.
 */
public class FilesTest {

    private static WebTestSupport app;

    @BeforeAll
    public static void start() throws Exception {
        app = Console.startSetUp();
        login(app, "admin", "secret");
        for (String account : new String[]{"carol", "dave"})
            ok(app.post("/baskreport/api/user/add", "user",
                    "{\"account\":\"" + account + "\",\"username\":\"" + account + "\",\"password\":\"pw\",\"enable\":true}"));
    }

    @AfterAll
    public static void stop() throws Exception {
        app.close();
    }

    @BeforeEach
    public void loginAdmin() throws Exception {
        login(app, "admin", "secret");
    }

    private static long newDir(long parent, String name) throws Exception {
        return ok(app.post("/baskreport/api/frame/newDirectory", "parentId", String.valueOf(parent), "name", name))
                .get("id").asLong();
    }

    private static long newFile(long parent, String name, String type) throws Exception {
        return ok(app.post("/baskreport/api/frame/newFile", "parentId", String.valueOf(parent), "name", name,
                "type", type)).get("id").asLong();
    }

    private static JsonNode child(JsonNode node, String name) {
        for (JsonNode c : node.get("children"))
            if (name.equals(c.get("name").asText()))
                return c;
        return null;
    }

    @Test
    public void theFileTreeIsMadeRenamedMovedVersionedAndDeleted() throws Exception {
        long dir = newDir(0, "tree");
        long report = newFile(dir, "sales", "report");
        long dashboard = newFile(dir, "board", "dashboard");
        assertTrue(error(app.post("/baskreport/api/frame/newFile", "parentId", String.valueOf(dir), "name", "sales",
                "type", "report")).contains("已存在"));
        assertTrue(error(app.post("/baskreport/api/frame/newDirectory", "parentId", "0", "name", "tree"))
                .contains("已存在"));
        assertTrue(ok(app.get("/baskreport/api/frame/loadFileSource?file=" + report)).asText().contains("<baskreport"));

        String d = String.valueOf(dir);
        ok(app.post("/baskreport/api/frame/changeReportName", "packageId", d, "id", String.valueOf(report), "newName", "sales2"));
        ok(app.post("/baskreport/api/frame/changeDirName", "packageId", "0", "id", d, "newName", "tree2"));
        long sub = newDir(0, "sub");
        ok(app.post("/baskreport/api/frame/changeDirParent", "id", String.valueOf(sub), "parentId", d));
        ok(app.post("/baskreport/api/frame/changeReportParent", "id", String.valueOf(dashboard), "parentId", String.valueOf(sub)));

        JsonNode tree = child(ok(app.get("/baskreport/api/frame/loadFiles")), "tree2");
        assertEquals("report", child(tree, "sales2").get("type").asText());
        assertEquals("dashboard", child(child(tree, "sub"), "board").get("type").asText());

        // saving in the designer checks the file out to its saver (FileManager.updateFile); unlock releases it
        FileManager.ins.lock(report, "admin");
        tree = child(ok(app.get("/baskreport/api/frame/loadFiles")), "tree2");
        assertEquals("admin", child(tree, "sales2").get("checkout").asText());
        ok(app.post("/baskreport/api/frame/unlock", "file", String.valueOf(report), "note", "first"));
        tree = child(ok(app.get("/baskreport/api/frame/loadFiles")), "tree2");
        assertFalse(child(tree, "sales2").has("checkout"));
        assertEquals("1.0.1", ok(app.get("/baskreport/api/file/newVersion?file=" + report)).asText());

        ok(app.post("/baskreport/api/frame/deleteFile", "id", String.valueOf(report)));
        ok(app.post("/baskreport/api/frame/deleteDir", "id", d));
        assertEquals(null, child(ok(app.get("/baskreport/api/frame/loadFiles")), "tree2"));
    }

    @Test
    public void versionsAndSharesOfAFile() throws Exception {
        long file = newFile(0, "versioned", "report");
        String f = String.valueOf(file);
        assertEquals("1.0.0", ok(app.post("/baskreport/api/file/unlock", "file", f, "note", "one")).asText());
        assertEquals("1.0.1", ok(app.post("/baskreport/api/file/unlock", "file", f, "note", "two")).asText());
        JsonNode versions = ok(app.get("/baskreport/api/file/versions?file=" + f + "&pageNumber=1&pageSize=10"));
        assertEquals(2, versions.get("totalRows").asInt());
        assertEquals(1, ok(app.get("/baskreport/api/file/versions?file=" + f + "&note=two&pageNumber=1&pageSize=10"))
                .get("totalRows").asInt());
        JsonNode mine = ok(app.get("/baskreport/api/file/myFiles?name=versioned&pageNumber=1&pageSize=10"));
        assertEquals("1.0.1", mine.get("data").get(0).get("version").asText());
        assertTrue(ok(app.get("/baskreport/api/file/loadFiles")).toString().contains("versioned"));

        String key = shareKey(ok(app.post("/baskreport/api/file/share", "file", f, "expiryDate", "2",
                "anonymous", "false", "editable", "true", "users", "[{\"account\":\"carol\",\"username\":\"carol\"}]")));
        JsonNode shares = ok(app.get("/baskreport/api/file/myShare?fileId=" + f + "&pageNumber=1&pageSize=10"));
        assertEquals(key, shares.get("data").get(0).get("id").asText());
        assertTrue(shares.get("data").get(0).get("status").asText().endsWith("天后过期"));

        login(app, "carol", "pw");
        // another user's tree is the admin's to list
        assertFalse(ok(app.get("/baskreport/api/file/loadFiles?userIds=admin")).toString().contains("versioned"));
        assertFalse(ok(app.get("/baskreport/api/frame/loadFiles?userIds=admin")).toString().contains("versioned"));
        assertEquals(key, ok(app.get("/baskreport/api/file/myReceive?pageNumber=1&pageSize=10")).get("data").get(0)
                .get("id").asText());
        assertEquals("carol", ok(app.get("/baskreport/api/file/shareDetails?shareId=" + key + "&pageNumber=1&pageSize=10"))
                .get("data").get(0).get("userName").asText());

        login(app, "admin", "secret");
        assertEquals("carol", ok(app.get("/baskreport/api/file/shareDetails?shareId=" + key + "&pageNumber=1&pageSize=10"))
                .get("data").get(0).get("userName").asText());
        ok(app.post("/baskreport/api/file/unshare", "shareId", key));
        assertEquals(0, ok(app.get("/baskreport/api/file/myShare?fileId=" + f + "&pageNumber=1&pageSize=10"))
                .get("totalRows").asInt());
        String first = shareKey(ok(app.post("/baskreport/api/file/share", "file", f, "expiryDate", "1", "anonymous", "true")));
        shareKey(ok(app.post("/baskreport/api/file/share", "file", f, "expiryDate", "0", "anonymous", "true")));
        ok(app.post("/baskreport/api/file/monopoly", "shareId", first));
        assertEquals(0, ok(app.get("/baskreport/api/file/myShare?fileId=" + f + "&pageNumber=1&pageSize=10"))
                .get("totalRows").asInt());
    }

    private static String shareKey(JsonNode urls) {
        String preview = urls.get("previewUrl").asText();
        return preview.substring(preview.lastIndexOf('/') + 1);
    }

    @Test
    public void aShareKeyOpensItsFileForItsUsersOnly() throws Exception {
        long file = newFile(0, "shared", "report");
        String key = shareKey(ok(app.post("/baskreport/api/file/share", "file", String.valueOf(file), "expiryDate", "1",
                "anonymous", "false", "editable", "true", "users", "[{\"account\":\"carol\"}]")));
        // the console's shares last at least a day: one that has run out is put in the store directly
        FileShare old = new FileShare();
        old.setId("expiredKey");
        old.setFileId(file);
        old.setAnonymous(true);
        old.setEditable(true);
        old.setExpiryDate(new Date(System.currentTimeMillis() - 1000));
        old.setCreateUser("admin");
        old.setCreateDate(new Date());
        FileShareManager.ins.add(old);
        String expired = old.getId();

        app.get("/baskreport/login/logout");
        assertTrue(location(app.get("/baskreport/designer-share/" + key)).endsWith("/baskreport/login"));

        login(app, "carol", "pw");
        assertTrue(app.get("/baskreport/designer-share/" + key).body().contains("<div id=\"designer\">"));
        assertTrue(app.get("/baskreport/s/" + key).body().contains("data-chunk=\"preview\""));
        assertEquals("1.0.0", ok(app.get("/baskreport/api/file/newVersion?key=" + key)).asText());
        assertTrue(error(app.get("/baskreport/api/file/newVersion?key=" + expired)).contains("权限不足"));
        assertTrue(error(app.get("/baskreport/api/file/newVersion?key=unknown")).contains("不存在"));
        assertTrue(app.get("/baskreport/designer-share/" + expired).body().contains("过期"));

        login(app, "dave", "pw");
        assertTrue(error(app.get("/baskreport/api/file/newVersion?key=" + key)).contains("权限不足"));
        assertTrue(app.get("/baskreport/s/" + key).body().contains("无效共享码"));
    }

    @Test
    public void aDeployedFileOpensOnlineForItsGranteesOnly() throws Exception {
        long file = newFile(0, "deployed", "report");
        String f = String.valueOf(file);
        long role = ok(app.post("/baskreport/api/role/insert", "role", "{\"name\":\"readers\",\"enable\":true}")).get("id").asLong();
        ok(app.post("/baskreport/api/role/addRoleUsers", "id", String.valueOf(role), "userIds", "carol"));

        ok(app.post("/baskreport/api/todo/apply", "file", f, "applyType", "online", "title", "go", "desc", "please"));
        assertTrue(error(app.post("/baskreport/api/todo/apply", "file", f, "applyType", "online", "title", "again"))
                .contains("不能重复申请"));
        JsonNode task = ok(app.get("/baskreport/api/todo/tasks?pageNumber=1&pageSize=10")).get("data").get(0);
        assertEquals("deployed", task.get("fileName").asText());
        assertEquals(1, ok(app.get("/baskreport/api/todo/myApplys?pageNumber=1&pageSize=10")).get("totalRows").asInt());
        String applyId = task.get("id").asText();

        ok(app.post("/baskreport/api/todo/deploy", "applyId", applyId, "status", "reject", "desc", "not yet"));
        ok(app.post("/baskreport/api/todo/reapply", "applyId", applyId, "title", "go", "desc", "now"));
        ok(app.post("/baskreport/api/todo/deploy", "applyId", applyId, "status", "pass", "desc", "ok"));
        assertTrue(error(app.post("/baskreport/api/todo/unapply", "applyId", applyId)).contains("已通过"));

        JsonNode deploy = ok(app.get("/baskreport/api/file/onlines?fileId=" + f + "&pageNumber=1&pageSize=10"))
                .get("data").get(0);
        String deployId = deploy.get("id").asText();
        long menu = ok(app.post("/baskreport/api/menu/insert", "resource", "{\"name\":\"deployed\",\"parentId\":0,"
                + "\"path\":\"/baskreport/v?file=" + f + "\",\"type\":\"menu\"}")).get("id").asLong();
        ok(app.post("/baskreport/api/menu/saveAuths", "menuId", String.valueOf(menu), "roles",
                "[{\"id\":" + role + ",\"select\":true}]"));
        assertEquals("readers", ok(app.get("/baskreport/api/file/fileAuths?deployId=" + deployId + "&pageNumber=1&pageSize=10"))
                .get("data").get(0).get("userName").asText());

        login(app, "carol", "pw");
        assertEquals(200, app.get("/baskreport/api/file/newVersion?file=" + f + "&online=true").statusCode());
        login(app, "dave", "pw");
        assertTrue(error(app.get("/baskreport/api/file/newVersion?file=" + f + "&online=true")).contains("没有访问权限"));

        login(app, "admin", "secret");
        ok(app.post("/baskreport/api/todo/offline", "deployId", deployId));
        assertTrue(error(app.get("/baskreport/api/file/newVersion?file=" + f + "&online=true")).contains("无法从URL中获取"));

        long other = newFile(0, "withdrawn", "report");
        ok(app.post("/baskreport/api/todo/apply", "file", String.valueOf(other), "applyType", "online", "title", "t"));
        String otherApply = ok(app.get("/baskreport/api/todo/tasks?pageNumber=1&pageSize=10")).get("data").get(0)
                .get("id").asText();
        ok(app.post("/baskreport/api/todo/unapply", "applyId", otherApply));
        assertEquals(0, ok(app.get("/baskreport/api/todo/tasks?pageNumber=1&pageSize=10")).get("totalRows").asInt());
        // a withdrawn application can be made again
        ok(app.post("/baskreport/api/todo/apply", "file", String.valueOf(other), "applyType", "online", "title", "t"));
    }

    @Test
    public void aFolderIsExportedAndImportedBack() throws Exception {
        long dir = newDir(0, "outbound");
        newFile(dir, "one", "report");
        newFile(dir, "two", "dashboard");

        HttpResponse<byte[]> export = app.getBytes("/baskreport/export?file=" + dir + "&dir=true");
        assertEquals(200, export.statusCode());
        String xml = new String(new GZIPInputStream(new ByteArrayInputStream(export.body())).readAllBytes(),
                StandardCharsets.UTF_8);
        assertTrue(xml.startsWith("<?xml") && xml.contains("<files><file name=\"outbound\""), xml);

        long target = newDir(0, "inbound");
        ok(app.upload("/baskreport/import/upload?file=" + target, "file", "outbound.gz", export.body()));
        JsonNode imported = child(child(child(ok(app.get("/baskreport/api/frame/loadFiles")), "inbound"), "outbound"), "one");
        assertEquals("report", imported.get("type").asText());
        assertTrue(ok(app.get("/baskreport/api/frame/loadFileSource?file=" + imported.get("id").asText())).asText()
                .contains("<baskreport"));

        assertTrue(error(app.upload("/baskreport/import/upload?file=" + target, "file", "bad.gz", gzip("<report/>")))
                .contains("文件不合法"));
    }

    private static byte[] gzip(String s) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(s.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
