package com.dradador.report.export;

import static com.dradador.report.admin.Console.ok;
import static com.dradador.report.test.WebTestSupport.enc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.File;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.test.WebTestSupport;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStream;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Exports of a saved report through the filter, logged in. */
class ExportWebTest {

    private static WebTestSupport app;
    private static long fileId;
    private static long chartFileId;

    @BeforeAll
    static void start() throws Exception {
        app = WebTestSupport.start().setUp();
        assertEquals(302, app.login("admin", "secret").statusCode());
        ExportTestSupport.fillDatabase();
        fileId = save("items", ExportTestSupport.text("items.xml"));
        chartFileId = save("chart", ExportTestSupport.text("chart.xml"));
    }

    private static long save(String name, String content) {
        File file = FileManager.ins.addFile(FileManager.ROOT_FILE_ID, name, "admin", content, FileType.report);
        FileManager.ins.updateFile(file.getId(), content, "admin");
        return file.getId();
    }

    @AfterAll
    static void stop() throws Exception {
        app.close();
    }

    @Test
    void pdfAnswersTheReportForTheGivenParameters() throws Exception {
        HttpResponse<byte[]> rep = app.getBytes("/baskreport/pdf?file=" + fileId + "&parameters=" + enc("{\"minQty\":59}"));

        assertEquals(200, rep.statusCode(), () -> new String(rep.body(), StandardCharsets.UTF_8));
        assertEquals("attachment;filename=\"items.pdf\"", rep.headers().firstValue("Content-Disposition").orElse(""));
        String text = new PdfTextExtractor(new PdfReader(rep.body())).getTextFromPage(1);
        assertTrue(text.contains("Item 59"));
        assertFalse(text.contains("Item 58"));
    }

    @Test
    void csvAnswersTheValuesOfOnePage() throws Exception {
        HttpResponse<byte[]> rep = app.getBytes("/baskreport/csv?file=" + fileId + "&pageIndex=1&parameters=" + enc("{\"minQty\":59}"));

        assertEquals(200, rep.statusCode(), () -> new String(rep.body(), StandardCharsets.UTF_8));
        List<CSVRecord> records = CSVFormat.DEFAULT.parse(new InputStreamReader(new ByteArrayInputStream(rep.body()), StandardCharsets.UTF_8)).getRecords();
        assertEquals(List.of("Item 59", "59"), records.get(1).toList());
        assertEquals(List.of("Item 60", "60"), records.get(2).toList());
    }

    @Test
    void excelAnswersTheWholeReport() throws Exception {
        HttpResponse<byte[]> rep = app.getBytes("/baskreport/excel?file=" + fileId + "&parameters=" + enc("{\"minQty\":59}"));

        assertEquals(200, rep.statusCode(), () -> new String(rep.body(), StandardCharsets.UTF_8));
        assertEquals("attachment;filename=\"items.xlsx\"", rep.headers().firstValue("Content-Disposition").orElse(""));
        XSSFSheet sheet = new XSSFWorkbook(new ByteArrayInputStream(rep.body())).getSheetAt(0);
        assertEquals("Item 59", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals(60.0, sheet.getRow(2).getCell(1).getNumericCellValue());
    }

    @Test
    void anExportWithoutParametersAfterAPreviewWithThemBuildsTheDefaults() throws Exception {
        assertEquals(200, app.get("/baskreport/all?file=" + fileId + "&parameters=" + enc("{\"minQty\":59}")).statusCode());
        HttpResponse<byte[]> rep = app.getBytes("/baskreport/excel?file=" + fileId);

        assertEquals(200, rep.statusCode(), () -> new String(rep.body(), StandardCharsets.UTF_8));
        XSSFSheet sheet = new XSSFWorkbook(new ByteArrayInputStream(rep.body())).getSheetAt(0);
        assertEquals("Item 1", sheet.getRow(1).getCell(0).getStringCellValue());
    }

    @Test
    void wordAnswersTheReportsTable() throws Exception {
        HttpResponse<byte[]> rep = app.getBytes("/baskreport/word?file=" + fileId + "&parameters=" + enc("{\"minQty\":59}"));

        assertEquals(200, rep.statusCode(), () -> new String(rep.body(), StandardCharsets.UTF_8));
        XWPFTable table = new XWPFDocument(new ByteArrayInputStream(rep.body())).getTables().get(0);
        assertEquals("Item 59", table.getRow(1).getCell(0).getText());
        assertEquals("60", table.getRow(2).getCell(1).getText());
    }

    @Test
    void theDesignerListsTheRegisteredFonts() throws Exception {
        assertEquals("[\"Arial\",\"黑体\",\"Impact\",\"楷体\",\"宋体\",\"微软雅黑\"]",
                ok(app.get("/baskreport/api/designer/loadFonts")).toString());
    }

    @Test
    void multipdfAnswersSeveralReportsInOneFile() throws Exception {
        // only published files are exported together: the file is applied for and deployed as the console does
        long deployed = save("deployed", ExportTestSupport.text("items.xml"));
        String files = "[{\"id\":" + deployed + ",\"parameters\":{\"minQty\":60}},{\"id\":" + deployed + ",\"parameters\":{\"minQty\":59}}]";
        assertTrue(app.get("/baskreport/multipdf?files=" + enc(files)).body().contains("未发布"));
        ok(app.post("/baskreport/api/todo/apply", "file", String.valueOf(deployed), "applyType", "online", "title", "export"));
        String applyId = ok(app.get("/baskreport/api/todo/tasks?pageNumber=1&pageSize=10")).get("data").get(0).get("id").asText();
        ok(app.post("/baskreport/api/todo/deploy", "applyId", applyId, "status", "pass", "desc", "ok"));

        HttpResponse<byte[]> rep = app.getBytes("/baskreport/multipdf?files=" + enc(files));

        assertEquals(200, rep.statusCode(), () -> new String(rep.body(), StandardCharsets.UTF_8));
        PdfReader reader = new PdfReader(rep.body());
        assertEquals(2, reader.getNumberOfPages());
        assertFalse(new PdfTextExtractor(reader).getTextFromPage(1).contains("Item 59"));
        assertTrue(new PdfTextExtractor(reader).getTextFromPage(2).contains("Item 59"));
    }

    @Test
    void chartImageSentByTheBrowserIsWrittenIntoThatExportOnly() throws Exception {
        String chartId = "chart_auto_0";
        assertEquals(200, app.post("/baskreport/chart", "chartIds", chartId, chartId, PdfExportTest.jpeg(40, 20)).statusCode());

        assertEquals(40, chartImageWidth("/baskreport/pdf?file=" + chartFileId + "&exportChartIds=" + chartId));
        // a later export on the server's threads, without the browser's images, draws the blank image
        for (int i = 0; i < 5; i++)
            assertFalse(chartImageWidth("/baskreport/pdf?file=" + chartFileId) == 40);
    }

    private static int chartImageWidth(String path) throws Exception {
        HttpResponse<byte[]> rep = app.getBytes(path);

        assertEquals(200, rep.statusCode(), () -> new String(rep.body(), StandardCharsets.UTF_8));
        PdfReader reader = new PdfReader(rep.body());
        PdfDictionary objects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        PdfStream image = (PdfStream) PdfReader.getPdfObject(objects.get((PdfName) objects.getKeys().iterator().next()));
        return image.getAsNumber(PdfName.WIDTH).intValue();
    }
}
