package com.dradador.report.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.test.WebTestSupport;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Server datasources and the server and virtual datasets recorded in the store (BASK_REPORT_DATASOURCE,
 * BASK_REPORT_DATASET): listed and tested by the designer through the filter, and read by the engine.
 */
class ServerDatasourceTest {

    static final String DATA_URL = "jdbc:h2:mem:serverds;DB_CLOSE_DELAY=-1";

    static WebTestSupport web;
    static Connection data;
    static long file;

    @BeforeAll
    static void start() throws Exception {
        data = DriverManager.getConnection(DATA_URL, "sa", "");
        try (Statement st = data.createStatement()) {
            st.execute("create table ORDERS (ITEM varchar(20), QTY int)");
            st.execute("insert into ORDERS values ('pen', 2), ('ink', 5), ('pad', 9)");
        }
        web = WebTestSupport.start().setUp();
        web.login("admin", "secret");
        Connection store = JdbcUtils.getConnection();
        try (Statement st = store.createStatement()) {
            st.execute("insert into BASK_REPORT_DATASOURCE (ID_, NAME_, TYPE_, DRIVER_, URL_, USERNAME_, PASSWORD_)"
                    + " values ('sales', 'Sales', 'jdbc', 'org.h2.Driver', '" + DATA_URL + "', 'sa', '')");
            st.execute("insert into BASK_REPORT_DATASET (ID_, NAME_, DATASOURCE_ID_, SQL_)"
                    + " values ('big-orders', 'Big orders', 'sales', 'select QTY from ORDERS where QTY > 2')");
        } finally {
            JdbcUtils.closeConnection(store);
        }
        try (InputStream in = ServerDatasourceTest.class.getResourceAsStream("/engine/server-virtual.xml")) {
            file = FileManager.ins.addFile(FileManager.ROOT_FILE_ID, "orders", "admin",
                    new String(in.readAllBytes(), "UTF-8"), FileType.report).getId();
        }
    }

    @AfterAll
    static void stop() throws Exception {
        web.close();
        data.close();
    }

    @Test
    void theDesignerListsAndTestsServerDatasourcesAndTheirDatasetsAndRefusesAnUnknownOne() throws Exception {
        ObjectMapper json = new ObjectMapper();
        JsonNode defs = json.readTree(web.get("/baskreport/server-datasource/loadDatasourceDefs?fileId=" + file).body());
        assertEquals(1, defs.size(), defs.toString());
        assertEquals("sales", defs.get(0).get("id").asText());
        assertEquals("Sales", defs.get(0).get("name").asText());
        assertEquals("jdbc", defs.get(0).get("datasourceType").asText());

        assertEquals(200, web.get("/baskreport/server-datasource/testConnection?datasourceId=sales").statusCode());
        assertTrue(web.get("/baskreport/server-datasource/testConnection?datasourceId=nope").body()
                .contains("服务端数据源【nope】不存在"));

        String server = "/baskreport/datasource-database/%s?type=server&datasourceType=virtual&id=sales&datasetId=big-orders";
        JsonNode tables = json.readTree(web.get(String.format(server, "buildDatabaseTables")).body());
        assertEquals("big-orders", tables.get(0).get("id").asText(), tables.toString());
        HttpResponse<String> fields = web.get(String.format(server, "buildFields"));
        assertEquals("[{\"QTY\":5},{\"QTY\":9}]", json.readTree(fields.body()).get("data").toString());
    }

    @Test
    void aReportWithAServerAndAVirtualDatasetPreviewsWithTheirRows() throws Exception {
        String table = new ObjectMapper().readTree(web.get("/baskreport/all?file=" + file).body()).get("tableContent").asText();
        assertTrue(table.matches("(?s).*>ink<.*>pad<.*>pen<.*>14<.*"), table);
    }
}
