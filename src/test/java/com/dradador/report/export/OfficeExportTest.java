package com.dradador.report.export;

import static com.dradador.report.export.ExportTestSupport.build;
import static com.dradador.report.export.ExportTestSupport.bytes;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.core.export.csv.CsvExport;
import com.dradador.report.core.export.excel.ExcelExport;
import com.dradador.report.core.export.word.WordExport;
import com.dradador.report.core.model.ReportInstance;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell.XWPFVertAlign;
import org.junit.jupiter.api.Test;

/** Excel, Word and CSV exports, read back with POI and commons-csv. */
class OfficeExportTest {

    @Test
    void excelHoldsTheValuesMergesAndStylesOfTheWholeReport() throws Exception {
        ReportInstance instance = build("items.xml", 11);

        XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(bytes(out -> ExcelExport.getInstance().export(instance, out))));

        XSSFSheet sheet = workbook.getSheetAt(0);
        XSSFCell title = sheet.getRow(0).getCell(0);
        assertEquals("Stock", title.getStringCellValue());
        assertTrue(title.getCellStyle().getFont().getBold());
        assertEquals(HorizontalAlignment.CENTER, title.getCellStyle().getAlignment());
        assertEquals(List.of(CellRangeAddress.valueOf("A1:B1")), sheet.getMergedRegions());
        assertEquals("Item 11", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals(11.0, sheet.getRow(1).getCell(1).getNumericCellValue());
        assertEquals("Item 60", sheet.getRow(50).getCell(0).getStringCellValue());
        assertEquals(50, sheet.getLastRowNum());
    }

    @Test
    void excelOfOnePageHoldsThatPageOnly() throws Exception {
        ReportInstance instance = build("items.xml", 11);
        int rows = instance.getPages().get(1).getTotalRows();

        XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(bytes(out -> ExcelExport.getInstance().exportPage(instance, 2, out))));

        XSSFSheet sheet = workbook.getSheetAt(0);
        assertEquals(rows - 1, sheet.getLastRowNum());
        assertEquals("Item 60", sheet.getRow(rows - 1).getCell(0).getStringCellValue());
    }

    @Test
    void excelIsEncryptedWithThePasswordOfTheExportTool() throws Exception {
        ReportInstance instance = build("locked.xml", 59);

        POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(bytes(out -> ExcelExport.getInstance().export(instance, out))));

        Decryptor decryptor = Decryptor.getInstance(new EncryptionInfo(fs));
        assertFalse(decryptor.verifyPassword("wrong"));
        assertTrue(decryptor.verifyPassword("secret"));
        XSSFWorkbook workbook = new XSSFWorkbook(decryptor.getDataStream(fs));
        assertEquals("Item 59", workbook.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
    }

    @Test
    void wordHoldsTheTableOfEveryPage() throws Exception {
        ReportInstance instance = build("items.xml", 11);

        XWPFDocument document = new XWPFDocument(new ByteArrayInputStream(bytes(out -> WordExport.getInstance().export(instance, out))));

        List<XWPFTable> tables = document.getTables();
        assertEquals(instance.getPages().size(), tables.size());
        assertEquals("Stock", tables.get(0).getRow(0).getCell(0).getText());
        assertEquals(XWPFVertAlign.CENTER, tables.get(0).getRow(0).getCell(0).getVerticalAlignment());
        assertEquals("Item 11", tables.get(0).getRow(1).getCell(0).getText());
        assertEquals("11", tables.get(0).getRow(1).getCell(1).getText());
        XWPFTable last = tables.get(tables.size() - 1);
        assertEquals("Item 60", last.getRow(last.getNumberOfRows() - 1).getCell(0).getText());
    }

    @Test
    void csvHoldsTheValuesOfTheWholeReportOrOfOnePage() throws Exception {
        ReportInstance instance = build("items.xml", 11);

        List<CSVRecord> whole = csv(bytes(out -> CsvExport.getInstance().export(instance, out)));
        assertEquals(51, whole.size());
        assertEquals("Stock", whole.get(0).get(0));
        assertEquals(List.of("Item 11", "11"), whole.get(1).toList());
        assertEquals(List.of("Item 60", "60"), whole.get(50).toList());

        List<CSVRecord> page = csv(bytes(out -> CsvExport.getInstance().exportPage(instance, 2, out)));
        assertEquals(instance.getPages().get(1).getTotalRows(), page.size());
        assertEquals(List.of("Item 60", "60"), page.get(page.size() - 1).toList());
    }

    @Test
    void csvOfTheWholeReportLeavesAHiddenColumnOut() throws Exception {
        ReportInstance instance = build("hidden-column.xml", 59);

        List<CSVRecord> whole = csv(bytes(out -> CsvExport.getInstance().export(instance, out)));
        assertEquals(List.of("Stock"), whole.get(0).toList());
        assertEquals(List.of("Item 59"), whole.get(1).toList());
    }

    private static List<CSVRecord> csv(byte[] bytes) throws Exception {
        return CSVFormat.DEFAULT.parse(new InputStreamReader(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8)).getRecords();
    }
}
