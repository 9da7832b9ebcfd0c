package com.dradador.report.export;

import static com.dradador.report.export.ExportTestSupport.build;
import static com.dradador.report.export.ExportTestSupport.bytes;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.core.export.pdf.MultiPdfExport;
import com.dradador.report.core.export.pdf.PdfExport;
import com.dradador.report.core.export.pdf.font.FontBuilder;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.util.ChartExportUtils;
import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStream;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** PDF exports: the pages of a built report, one page, several reports in one file, fonts. */
class PdfExportTest {

    @Test
    void writesEveryPageWithItsValuesAndFooter() throws Exception {
        ReportInstance instance = build("items.xml", 11);
        assertEquals(2, instance.getPages().size());

        PdfReader reader = new PdfReader(bytes(out -> PdfExport.getInstance().export(instance, out)));

        assertEquals(2, reader.getNumberOfPages());
        // A4 portrait
        assertEquals(595, reader.getPageSize(1).getWidth(), 1);
        assertEquals(842, reader.getPageSize(1).getHeight(), 1);
        String first = new PdfTextExtractor(reader).getTextFromPage(1);
        String second = new PdfTextExtractor(reader).getTextFromPage(2);
        assertTrue(first.contains("Stock"));
        assertTrue(first.contains("Item 11"));
        assertFalse(first.contains("Item 10 "));
        assertTrue(first.contains("Page 1"));
        assertTrue(second.contains("Item 60"));
        assertTrue(second.contains("Page 2"));
    }

    @Test
    void aTextWiderThanItsColumnIsWrittenWhole() throws Exception {
        ReportInstance instance = build("wrapped.xml", 0);

        PdfReader reader = new PdfReader(bytes(out -> PdfExport.getInstance().export(instance, out)));

        assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).replaceAll("\\s", "").contains("farawaytotheEND"));
    }

    @Test
    void writesTheRequestedPageOnly() throws Exception {
        ReportInstance instance = build("items.xml", 11);

        PdfReader reader = new PdfReader(bytes(out -> PdfExport.getInstance().export(instance, Integer.valueOf(2), out)));

        assertEquals(1, reader.getNumberOfPages());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        assertTrue(text.contains("Item 60"));
        assertFalse(text.contains("Item 11"));
    }

    @Test
    void encryptsWithThePasswordOfTheExportTool() throws Exception {
        ReportInstance instance = build("locked.xml", 59);
        byte[] pdf = bytes(out -> PdfExport.getInstance().export(instance, out));

        assertThrows(BadPasswordException.class, () -> new PdfReader(pdf));
        PdfReader reader = new PdfReader(pdf, "secret".getBytes());
        assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Item 60"));
    }

    @Test
    void writesSeveralReportsIntoOneFile() throws Exception {
        ReportInstance[] reports = {build("items.xml", 58), build("items.xml", 11)};

        PdfReader reader = new PdfReader(bytes(out -> MultiPdfExport.getInstance().export(reports, out)));

        assertEquals(3, reader.getNumberOfPages());
        String first = new PdfTextExtractor(reader).getTextFromPage(1);
        assertTrue(first.contains("Item 58"));
        assertFalse(first.contains("Item 11"));
        assertTrue(new PdfTextExtractor(reader).getTextFromPage(2).contains("Item 11"));
    }

    @Test
    void registeredFontsAreListedAndAnAbsentFontFileFallsBackToTheDefaultFont() throws Exception {
        assertEquals(List.of("Arial", "黑体", "Impact", "楷体", "宋体", "微软雅黑"), FontBuilder.getFontList());
        assertNull(FontBuilder.getAwtFont("Arial"));

        ReportInstance instance = build("items.xml", 59);
        PdfReader reader = new PdfReader(bytes(out -> PdfExport.getInstance().export(instance, out)));

        // the cells are in Arial, whose file is not in the project: the bold title and the values are in Helvetica
        PdfDictionary fonts = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.FONT);
        List<String> names = new ArrayList<>();
        for (Object key : fonts.getKeys()) {
            names.add(fonts.getAsDict((PdfName) key).getAsName(PdfName.BASEFONT).toString());
        }
        assertTrue(names.contains("/Helvetica-Bold"), names.toString());
        assertTrue(names.contains("/Helvetica"), names.toString());
        assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Item 59"));
    }

    @Test
    void chartCellShowsTheImageSentForItOrABlankImage() throws Exception {
        ReportInstance instance = build("chart.xml", 50);
        String key = instance.getChartMap().keySet().iterator().next();

        PdfReader blank = new PdfReader(bytes(out -> PdfExport.getInstance().export(instance, out)));
        assertEquals(List.of("100x60"), imageSizes(blank));

        ChartExportUtils.setExportData(Map.of(key, jpeg(40, 20)));
        try {
            PdfReader sent = new PdfReader(bytes(out -> PdfExport.getInstance().export(instance, out)));
            assertEquals(List.of("40x20"), imageSizes(sent));
        } finally {
            ChartExportUtils.setExportData(null);
        }
    }

    private static List<String> imageSizes(PdfReader reader) {
        PdfDictionary objects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        List<String> sizes = new ArrayList<>();
        for (Object key : objects.getKeys()) {
            PdfStream stream = (PdfStream) PdfReader.getPdfObject(objects.get((PdfName) key));
            if (PdfName.IMAGE.equals(stream.getAsName(PdfName.SUBTYPE))) {
                sizes.add(stream.getAsNumber(PdfName.WIDTH).intValue() + "x" + stream.getAsNumber(PdfName.HEIGHT).intValue());
            }
        }
        return sizes;
    }

    static String jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
