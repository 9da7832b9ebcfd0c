package com.dradador.report.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.core.database.manager.deploy.FileDeployManager;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.FileDeploy;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.test.WebTestSupport;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The report designer's services through the filter: load and save of a report, JDBC datasources,
 * CSV, Excel and bean datasets, Excel import, clipboard, images and barcodes, and the designer's lists.
 */
class DesignerWebTest {

    static final String DATA_URL = "jdbc:h2:mem:designer;DB_CLOSE_DELAY=-1";
    static final ObjectMapper JSON = new ObjectMapper();

    static WebTestSupport web;
    static Connection data;
    static long file;

    @BeforeAll
    static void start() throws Exception {
        data = DriverManager.getConnection(DATA_URL, "sa", "");
        try (Statement st = data.createStatement()) {
            st.execute("create table PRODUCTS (NAME varchar(20), PRICE int, MADE date)");
            st.execute("insert into PRODUCTS values ('pen', 2, date '2024-01-02'), ('ink', 5, null), ('pad', 9, null)");
        }
        web = WebTestSupport.start().setUp();
        web.login("admin", "secret");
        file = FileManager.ins.addFile(FileManager.ROOT_FILE_ID, "note", "admin", resource("/designer/note.xml"),
                FileType.report).getId();
    }

    @AfterAll
    static void stop() throws Exception {
        web.close();
        data.close();
    }

    static String resource(String name) throws Exception {
        return new String(DesignerWebTest.class.getResourceAsStream(name).readAllBytes(), StandardCharsets.UTF_8);
    }

    static JsonNode json(HttpResponse<String> rep) throws Exception {
        assertEquals(200, rep.statusCode(), rep.body());
        return JSON.readTree(rep.body());
    }

    static String errorMsg(HttpResponse<String> rep) {
        assertEquals(500, rep.statusCode(), rep.body());
        return URLDecoder.decode(rep.headers().firstValue("errorMsg").orElse(""), StandardCharsets.UTF_8);
    }

    static String jdbcQuery(String... more) {
        StringBuilder q = new StringBuilder("datasourceType=jdbc&name=h2&driver=org.h2.Driver&username=sa&password=&url=")
                .append(WebTestSupport.enc(DATA_URL));
        for (int i = 0; i + 1 < more.length; i += 2)
            q.append('&').append(more[i]).append('=').append(WebTestSupport.enc(more[i + 1]));
        return q.toString();
    }

    @Test
    void aSavedReportLoadsAndPreviewsWithItsNewContentAndALockedOneIsRefused() throws Exception {
        JsonNode definition = json(web.get("/baskreport/designer/load?file=" + file));
        assertTrue(definition.toString().contains("first draft"), definition.toString());

        String xml = resource("/designer/note.xml").replace("first draft", "second draft");
        String body = JSON.writeValueAsString(Map.of("file", String.valueOf(file), "xml", WebTestSupport.enc(xml)));
        assertEquals(200, web.postBody("/baskreport/api/designer/updateReport", "application/json", body).statusCode());
        assertTrue(json(web.get("/baskreport/designer/load?file=" + file)).toString().contains("second draft"));
        String table = json(web.get("/baskreport/all?file=" + file)).get("tableContent").asText();
        assertTrue(table.contains("second draft") && !table.contains("first draft"), table);

        FileManager.ins.lock(file, "olga");
        try {
            HttpResponse<String> refused = web.postBody("/baskreport/api/designer/updateReport", "application/json", body.replace("second", "third"));
            assertEquals(500, refused.statusCode());
            assertTrue(FileManager.ins.loadContent(file).contains("second draft"));
        } finally {
            FileManager.ins.unlock(file, null, "olga");
        }
    }

    @Test
    void theDesignerPageOpensForAReport() throws Exception {
        HttpResponse<String> page = web.get("/baskreport/designer?file=" + file);
        assertEquals(200, page.statusCode(), page.body());
        assertTrue(page.body().contains("id=\"report-designer\""), page.body());
    }

    static int sessions() throws Exception {
        try (Statement st = data.createStatement(); ResultSet rs = st.executeQuery("select count(*) from INFORMATION_SCHEMA.SESSIONS")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void theDatabaseDatasourceAnswersTablesFieldsAndConnectionErrors() throws Exception {
        int sessions = sessions();
        JsonNode tables = json(web.get("/baskreport/datasource-database/buildDatabaseTables?" + jdbcQuery()));
        JsonNode products = null;
        for (JsonNode table : tables)
            if ("PRODUCTS".equals(table.path("name").asText()))
                products = table;
        assertEquals(List.of(Map.of("name", "NAME", "type", "String"), Map.of("name", "PRICE", "type", "Integer"),
                Map.of("name", "MADE", "type", "Date")), JSON.convertValue(products.get("columns"), List.class));

        JsonNode fields = json(web.get("/baskreport/datasource-database/buildFields?" + jdbcQuery(
                "sql", "select NAME, PRICE from PRODUCTS where PRICE >= ${@minPrice} order by PRICE",
                "parameters", "{\"minPrice\":\"5\"}", "parameterTypes", "{\"minPrice\":\"Integer\"}")));
        assertTrue(fields.toString().contains("ink") && fields.toString().contains("pad"), fields.toString());
        assertFalse(fields.toString().contains("pen"), fields.toString());
        assertTrue(web.get("/baskreport/datasource-database/buildFields?" + jdbcQuery("sql", "delete from PRODUCTS"))
                .body().contains("SQL中存在非法操作数据库的关键字"));
        assertTrue(web.get("/baskreport/datasource-database/buildFields?" + jdbcQuery("sql",
                "select NAME from PRODUCTS;delete from PRODUCTS")).body().contains("SQL中存在非法操作数据库的关键字"));

        assertTrue(json(web.get("/baskreport/datasource-database/testConnection?" + jdbcQuery()))
                .get("result").asBoolean());
        JsonNode wrong = json(web.get("/baskreport/datasource-database/testConnection?"
                + jdbcQuery().replace("username=sa&password=", "username=nobody&password=nope")));
        assertFalse(wrong.get("result").asBoolean());
        assertTrue(wrong.get("error").asText().contains("Wrong user name or password"), wrong.toString());
        // the connections of each request are released with it
        assertEquals(sessions, sessions());
    }

    @Test
    void csvAndExcelUploadsAreReadIntoFieldsAndRowsAndBrokenFilesRefused() throws Exception {
        JsonNode csv = json(web.upload("/baskreport/datasource-csv/uploadCsv?hasHeader=true", "file", "p.csv",
                "NAME,PRICE\npen,2\nink,5\n".getBytes(StandardCharsets.UTF_8)));
        assertEquals("[\"NAME\",\"PRICE\"]", csv.get("headerList").toString());
        assertEquals(List.of(Map.of("NAME", "pen", "PRICE", "2"), Map.of("NAME", "ink", "PRICE", "5")),
                JSON.convertValue(csv.get("dataList"), List.class));
        errorMsg(web.upload("/baskreport/datasource-csv/uploadCsv?hasHeader=true", "file", "p.csv",
                "NAME,PRICE\npen,2,extra\n".getBytes(StandardCharsets.UTF_8)));

        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet sheet = book.createSheet("products");
        XSSFRow head = sheet.createRow(0);
        head.createCell(0).setCellValue("NAME");
        head.createCell(1).setCellValue("PRICE");
        XSSFRow row = sheet.createRow(1);
        row.createCell(0).setCellValue("pen");
        row.createCell(1).setCellValue(2);
        sheet.createRow(2).createCell(1).setCellValue(3);
        JsonNode excel = json(web.upload("/baskreport/datasource-excel/uploadExcel?hasHeader=true&headerIndex=1",
                "file", "p.xlsx", bytes(book)));
        assertEquals("{\"products\":[\"NAME\",\"PRICE\"]}", excel.get("headerMap").toString());
        assertEquals(Map.of("products", List.of(Map.of("NAME", "pen", "PRICE", 2.0), Map.of("PRICE", 3.0))),
                JSON.convertValue(excel.get("sheetMap"), Map.class));
        // a row after blank rows is read; without a header the first row is data too
        book = new XSSFWorkbook();
        sheet = book.createSheet("products");
        sheet.createRow(0).createCell(0).setCellValue("NAME");
        sheet.createRow(1).createCell(0).setCellValue("pen");
        sheet.createRow(4).createCell(0).setCellValue("ink");
        byte[] gaps = bytes(book);
        excel = json(web.upload("/baskreport/datasource-excel/uploadExcel?hasHeader=true&headerIndex=1",
                "file", "p.xlsx", gaps));
        assertEquals(List.of(Map.of("NAME", "pen"), Map.of("NAME", "ink")),
                JSON.convertValue(excel.get("sheetMap").get("products"), List.class));
        excel = json(web.upload("/baskreport/datasource-excel/uploadExcel?hasHeader=false&headerIndex=1",
                "file", "p.xlsx", gaps));
        assertEquals("NAME", excel.get("sheetMap").get("products").get(0).get("column1").asText(), excel.toString());
        errorMsg(web.upload("/baskreport/datasource-excel/uploadExcel?hasHeader=true&headerIndex=1", "file", "p.xlsx",
                new byte[0]));
    }

    @Test
    void beanDatasetsAnswerTheirNamesFieldsAndData() throws Exception {
        assertEquals("{\"datasets\":[\"products\"]}",
                json(web.get("/baskreport/datasource-bean/loadDatasets")).toString());
        assertEquals("[{\"name\":\"NAME\",\"type\":\"String\"},{\"name\":\"PRICE\",\"type\":\"Integer\"}]",
                json(web.get("/baskreport/datasource-bean/loadFields?datasets=products")).get("products")
                        .get("fields").toString());
        JsonNode rows = json(web.get("/baskreport/datasource-bean/loadData?dataset=products&parameters="
                + WebTestSupport.enc("{\"minPrice\":5}"))).get("data");
        assertEquals(List.of(Map.of("NAME", "ink", "PRICE", 5), Map.of("NAME", "pad", "PRICE", 9)),
                JSON.convertValue(rows, List.class));
        assertTrue(web.get("/baskreport/datasource-bean/loadData?dataset=nope").body().contains("数据集【nope】"));
    }

    @Test
    void anExcelSheetIsImportedAsAReportDefinition() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet sheet = book.createSheet("sheet");
        XSSFRow row = sheet.createRow(0);
        row.createCell(0).setCellValue("Title");
        XSSFCellStyle style = book.createCellStyle();
        XSSFFont font = book.createFont();
        font.setFontHeightInPoints((short) 14);
        style.setFont(font);
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setBorderLeft(BorderStyle.THIN);
        style.setFillForegroundColor(new XSSFColor(new byte[]{(byte) 255, (byte) 255, 0}, null));
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        row.getCell(0).setCellStyle(style);
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 1));
        sheet.createRow(1).createCell(1).setCellValue(42);

        JsonNode definition = json(web.upload("/baskreport/designer-import-excel", "file", "in.xlsx", bytes(book)));
        JsonNode title = null;
        JsonNode answer = null;
        for (JsonNode cell : definition.get("cells")) {
            if (cell.path("rowNumber").asInt() == 1 && cell.path("columnNumber").asInt() == 1)
                title = cell;
            if (cell.path("rowNumber").asInt() == 2 && cell.path("columnNumber").asInt() == 2)
                answer = cell;
        }
        assertEquals(2, title.get("colspan").asInt(), title.toString());
        assertTrue(title.toString().contains("Title"), title.toString());
        JsonNode titleStyle = title.get("style");
        assertEquals(14, titleStyle.get("fontSize").asInt(), titleStyle.toString());
        assertEquals("center", titleStyle.get("align").asText(), titleStyle.toString());
        assertEquals(1, titleStyle.get("leftBorder").get("width").asInt(), titleStyle.toString());
        assertEquals("#FFFF00", titleStyle.path("bgcolor").asText(), titleStyle.toString());
        assertTrue(titleStyle.path("rightBorder").isNull() || titleStyle.path("rightBorder").isMissingNode());
        assertTrue(answer.toString().contains("42"), answer.toString());
        errorMsg(web.upload("/baskreport/designer-import-excel", "file", "in.xlsx", "not a workbook".getBytes()));
    }

    @Test
    void copiedCellsCanBePastedInTheSameSession() throws Exception {
        assertEquals("{\"exist\":false}", json(web.get("/baskreport/copypaste/canPaste?type=cell")).toString());
        String cells = "[{\"name\":\"A1\",\"text\":\"first draft\"},{\"name\":\"B1\",\"text\":\"x\"}]";
        assertEquals(200, web.post("/baskreport/copypaste/copy", "type", "cell", "json", cells).statusCode());
        assertEquals("{\"exist\":true}", json(web.get("/baskreport/copypaste/canPaste?type=cell")).toString());
        assertEquals(cells, json(web.get("/baskreport/copypaste/paste?type=cell")).asText());
    }

    @Test
    void imagesAreStoredAndBarcodesDrawnForAValue() throws Exception {
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        JsonNode uploaded = json(web.upload("/baskreport/designer/uploadImage", "file", "i.png", png.toByteArray()));
        assertEquals(Base64.getEncoder().encodeToString(png.toByteArray()), uploaded.get("data").asText());
        JsonNode background = json(web.upload("/baskreport/designer-upload-backgroundimage", "file", "i.png",
                png.toByteArray()));
        assertEquals(3, background.get("width").asInt());
        assertEquals(2, background.get("height").asInt());
        assertEquals(Base64.getEncoder().encodeToString(png.toByteArray()), background.get("imageData").asText());

        String qr = json(web.get("/baskreport/designer/loadBarcode?valueType=expression&format=QR_CODE&imageType=png"
                + "&width=150&height=150&content=" + WebTestSupport.enc("order 42"))).get("data").asText();
        BufferedImage code = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(
                qr.substring("data:image/jpg;base64,".length()))));
        assertEquals("order 42", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new BufferedImageLuminanceSource(code)))).getText());
        String qrLevel = "/baskreport/designer/loadBarcode?valueType=expression&format=QR_CODE&imageType=png"
                + "&width=150&height=150&content=" + WebTestSupport.enc("order 42") + "&errorCorrectionLevel=";
        assertFalse(json(web.get(qrLevel + "0")).equals(json(web.get(qrLevel + "2"))));
        assertTrue(web.get("/baskreport/designer/loadBarcode?valueType=expression&format=NOPE&imageType=png"
                + "&width=50&height=50&content=x").body().contains("NOPE"));
    }

    @Test
    void theDesignerListsEntityFieldsParametersDeployedFilesAndFonts() throws Exception {
        JsonNode fields = json(web.get("/baskreport/designer/loadEntityFields?entity=" + Product.class.getName()));
        List<?> list = JSON.convertValue(fields, List.class);
        assertTrue(list.contains(Map.of("name", "maker.city", "type", "String", "value", "", "valueType", "cell",
                "selected", false)), fields.toString());
        assertTrue(list.contains(Map.of("name", "price", "type", "BigDecimal", "value", "", "valueType", "cell",
                "selected", false)), fields.toString());
        assertTrue(web.get("/baskreport/designer/loadEntityFields?entity=").body().contains("实体类路径不能为空"));

        JsonNode parameters = json(web.get("/baskreport/designer/loadReportParameters?file=" + file));
        assertEquals("minPrice", parameters.get(0).get("name").asText(), parameters.toString());

        FileDeploy deploy = new FileDeploy();
        deploy.setId(System.nanoTime());
        deploy.setFileId(file);
        deploy.setFileName("note");
        deploy.setFileType(FileType.report);
        deploy.setVersion("latest");
        deploy.setCreateUser("admin");
        deploy.setCreateDate(new Date());
        deploy.setUpdateUser("admin");
        deploy.setUpdateDate(new Date());
        FileDeployManager.ins.add(deploy);
        assertTrue(json(web.get("/baskreport/designer/loadDeployedFiles")).toString().contains("note"));

        assertTrue(json(web.get("/baskreport/designer/loadSystemFonts")).size() > 0);
    }

    static byte[] bytes(XSSFWorkbook book) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        book.write(out);
        book.close();
        return out.toByteArray();
    }
}
