/*
 * Turns an uploaded .xlsx workbook into a report definition and writes it back as JSON. execute
 * takes the first multipart field named "file", and readWorkbook reads only the active sheet.
 * readWorkbook builds one column per counted column, one row per sheet row up to index 32766, and
 * a cell for every row and column position. Merged ranges are first gathered into Region objects;
 * each range's top-left cell carries its spans and the cells it covers become hidden. Alignment,
 * borders, fill colour and font size are copied from each cell style, while cell text comes from
 * getCellValue.
 */
package com.dradador.report.designer.report;

import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.console.ReportServletHandler;
import com.dradador.report.core.definition.ReportDefinition;
import com.dradador.report.core.definition.cell.CellDefinition;
import com.dradador.report.core.definition.cell.content.TextContentDefinition;
import com.dradador.report.core.definition.cell.style.Alignment;
import com.dradador.report.core.definition.cell.style.Border;
import com.dradador.report.core.definition.column.ColumnDefinition;
import com.dradador.report.core.definition.row.RowDefinition;
import com.dradador.report.core.util.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ImportExcelServletHandler extends ReportServletHandler {
    public void execute(HttpServletRequest request, HttpServletResponse response) {
        try {
            DiskFileItemFactory factory = new DiskFileItemFactory();
            ServletFileUpload upload = new ServletFileUpload(factory);
            List<FileItem> fileItems = upload.parseRequest(request);
            ReportDefinition definition = null;

            for (FileItem item : fileItems) {
                if (item.getFieldName().contentEquals("file")) {
                    // Only the first "file" field is read; if none is present nothing is written
                    // to the response.
                    definition = readWorkbook(item.getInputStream());
                    break;
                }
            }

            if (definition != null) {
                JacksonUtils.writeObjectToJson(response, definition);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private ReportDefinition readWorkbook(InputStream inputStream) throws IOException {
        ReportDefinition definition = new ReportDefinition();

        List<CellDefinition> cells = new ArrayList<>();
        definition.setCells(cells);
        List<RowDefinition> rows = new ArrayList<>();
        definition.setRows(rows);
        List<ColumnDefinition> columns = new ArrayList<>();
        definition.setColumns(columns);

        // The workbook and the upload stream are both closed in the finally block, even when
        // reading fails.
        XSSFWorkbook wb = new XSSFWorkbook(inputStream);
        try {
            XSSFSheet sheet = wb.getSheetAt(wb.getActiveSheetIndex());
            List<Region> regions = collectRegions(sheet);
            int minRowIndex = sheet.getFirstRowNum();
            int maxRowIndex = sheet.getLastRowNum();
            // Row indexes are capped at 32766 so that the 1-based row numbers later cast to short
            // stay within that type's range.
            if (maxRowIndex > 32766) {
                maxRowIndex = 32766;
            }

            //列
            int maxColumn = 0;
            for (int i = minRowIndex; i <= maxRowIndex; i++) {
                XSSFRow row = sheet.getRow(i);
                if (row != null) {
                    // getLastCellNum is one past the last cell's index, or -1 for a row with no
                    // cells, which then never raises the maximum. If a merge starts at the last
                    // cell its extra width is added: lastCellNum 3 with a two-column merge
                    // starting at index 2 gives 4.
                    short lastCellNum = row.getLastCellNum();
                    int colNums = lastCellNum;
                    Region region = findRegion(regions, i, lastCellNum - 1);
                    if (region != null) {
                        if (region.colspan > 1) {
                            colNums = colNums + (region.colspan - 1);
                        }
                    }

                    if (maxColumn < colNums) {
                        maxColumn = colNums;
                    }
                }
            }
            for (int index = 0; index < maxColumn; index++) {
                ColumnDefinition columnDefinition = new ColumnDefinition();
                columnDefinition.setColumnNumber((short) (index + 1));
                // Widths are taken in pixels, converted to points and truncated to short; columns
                // are numbered from 1 while POI indexes from 0.
                float columnWidth = sheet.getColumnWidthInPixels(index);
                columnDefinition.setWidth(new Double(Tools.pxToPt(columnWidth)).shortValue());
                columns.add(columnDefinition);
            }

            //行
            for (int i = minRowIndex; i <= maxRowIndex; i++) {
                XSSFRow row = sheet.getRow(i);
                if (row == null) {
                    // A row missing from the sheet becomes a 20-point row of visible, empty,
                    // unstyled cells, so every position in the grid still has a cell.
                    RowDefinition rowDefinition = new RowDefinition();
                    rowDefinition.setHeight((short) 20);
                    rowDefinition.setRowNumber((short) (i + 1));
                    rows.add(rowDefinition);

                    for (int c = 0; c < maxColumn; c++) {
                        CellDefinition cellDefinition = new CellDefinition();
                        cellDefinition.setRowNumber(i + 1);
                        cellDefinition.setColumnNumber(c + 1);

                        TextContentDefinition contentDefinition = new TextContentDefinition("");
                        cellDefinition.setContent(contentDefinition);
                        cellDefinition.setVisible(true);
                        cells.add(cellDefinition);
                    }
                } else {
                    RowDefinition rowDefinition = new RowDefinition();
                    rowDefinition.setHeight(new Float(row.getHeightInPoints()).shortValue());
                    rowDefinition.setRowNumber((short) (i + 1));
                    rows.add(rowDefinition);

                    for (int j = 0; j < maxColumn; j++) {
                        Region region = findRegion(regions, i, j);
                        // findRegion is tried first because contains is also true for a region's
                        // top-left cell. Only the cells a merge covers, not its anchor, become
                        // hidden empty cells.
                        if (region == null && isCoveredByRegion(regions, i, j)) {
                            CellDefinition cellDefinition = new CellDefinition();
                            cellDefinition.setRowNumber(i + 1);
                            cellDefinition.setColumnNumber(j + 1);
                            TextContentDefinition contentDefinition = new TextContentDefinition("");
                            cellDefinition.setContent(contentDefinition);
                            cellDefinition.setVisible(false);
                            cells.add(cellDefinition);
                            continue;
                        }

                        XSSFCell cell = row.getCell(j);
                        if (cell == null) {
                            CellDefinition cellDefinition = new CellDefinition();
                            cellDefinition.setRowNumber(i + 1);
                            cellDefinition.setColumnNumber(j + 1);

                            TextContentDefinition contentDefinition = new TextContentDefinition("");
                            cellDefinition.setContent(contentDefinition);
                            cellDefinition.setVisible(true);
                            // A merge's top-left cell that has no cell object still gets the span,
                            // so the merge survives even with no content.
                            if (region != null) {
                                cellDefinition.setRowspan(region.rowspan);
                                cellDefinition.setColspan(region.colspan);
                            }
                            cells.add(cellDefinition);
                        } else {
                            CellDefinition cellDefinition = new CellDefinition();
                            XSSFCellStyle style = cell.getCellStyle();
                            applyStyle(style, cellDefinition);

                            cellDefinition.setRowNumber(i + 1);
                            cellDefinition.setColumnNumber(j + 1);
                            if (region != null) {
                                cellDefinition.setRowspan(region.rowspan);
                                cellDefinition.setColspan(region.colspan);
                            }

                            Object value = getCellValue(cell);

                            // A null value becomes empty text; any other value is stored through
                            // toString.
                            TextContentDefinition contentDefinition = new TextContentDefinition(value == null ? "" : value.toString());
                            cellDefinition.setContent(contentDefinition);
                            cellDefinition.setVisible(true);
                            cells.add(cellDefinition);
                        }

                    }
                }
            }

        } finally {
            wb.close();
            IOUtils.closeQuietly(inputStream);
        }

        return definition;
    }

    private Region findRegion(List<Region> regions, int i, int j) {
        for (Region region : regions) {
            if (region.isTopLeft(i, j)) {
                return region;
            }
        }

        return null;
    }

    private boolean isCoveredByRegion(List<Region> regions, int i, int j) {
        for (Region region : regions) {
            if (region.contains(i, j)) {
                return true;
            }
        }

        return false;
    }

    private void applyStyle(XSSFCellStyle style, CellDefinition cellDefinition) {
        if (style == null) {
            return;
        }

        //水平对齐
        HorizontalAlignment alignment = style.getAlignment();
        if (alignment != null) {
            // Only left, center and right are mapped; GENERAL, JUSTIFY and the other POI
            // alignments leave the cell's default.
            if (alignment.equals(HorizontalAlignment.LEFT)) {
                cellDefinition.getStyle().setAlign(Alignment.left);
            } else if (alignment.equals(HorizontalAlignment.CENTER)) {
                cellDefinition.getStyle().setAlign(Alignment.center);
            } else if (alignment.equals(HorizontalAlignment.RIGHT)) {
                cellDefinition.getStyle().setAlign(Alignment.right);
            }
        }

        //垂直对齐
        VerticalAlignment verticalAlignment = style.getVerticalAlignment();
        if (verticalAlignment != null) {
            if (verticalAlignment.equals(VerticalAlignment.TOP)) {
                cellDefinition.getStyle().setValign(Alignment.top);
            } else if (verticalAlignment.equals(VerticalAlignment.CENTER)) {
                // Excel's vertical CENTER maps to the report's "middle".
                cellDefinition.getStyle().setValign(Alignment.middle);
            } else if (verticalAlignment.equals(VerticalAlignment.BOTTOM)) {
                cellDefinition.getStyle().setValign(Alignment.bottom);
            }
        }

        //左边框
        BorderStyle borderStyleLeft = style.getBorderLeft();
        if (borderStyleLeft != null) {
            Border border = new Border();
            // Any border style other than NONE becomes a 1-wide solid black border, so Excel's
            // border colour and thickness are not kept. The same holds for the other three sides.
            if (!borderStyleLeft.equals(BorderStyle.NONE)) {
                border.setWidth(1);
                border.setColor("#000000");
                border.setStyle(com.dradador.report.core.definition.cell.style.BorderStyle.solid);
                cellDefinition.getStyle().setLeftBorder(border);
            }
        }

        //右边框
        BorderStyle borderStyleRight = style.getBorderRight();
        if (borderStyleRight != null) {
            Border border = new Border();
            if (!borderStyleRight.equals(BorderStyle.NONE)) {
                border.setWidth(1);
                border.setColor("#000000");
                border.setStyle(com.dradador.report.core.definition.cell.style.BorderStyle.solid);
                cellDefinition.getStyle().setRightBorder(border);
            }
        }

        //上边框
        BorderStyle borderStyleTop = style.getBorderTop();
        if (borderStyleTop != null) {
            Border border = new Border();
            if (!borderStyleTop.equals(BorderStyle.NONE)) {
                border.setWidth(1);
                border.setColor("#000000");
                border.setStyle(com.dradador.report.core.definition.cell.style.BorderStyle.solid);
                cellDefinition.getStyle().setTopBorder(border);
            }
        }

        //底边框
        BorderStyle borderStyleBottom = style.getBorderBottom();
        if (borderStyleBottom != null) {
            Border border = new Border();
            if (!borderStyleBottom.equals(BorderStyle.NONE)) {
                border.setWidth(1);
                border.setColor("#000000");
                border.setStyle(com.dradador.report.core.definition.cell.style.BorderStyle.solid);
                cellDefinition.getStyle().setBottomBorder(border);
            }
        }

        //背景
        XSSFColor xssfColor = style.getFillForegroundColorColor();
        if (xssfColor != null) {
            String strColor = xssfColor.getARGBHex();
            // getARGBHex returns alpha followed by RGB, so the first two characters are dropped:
            // "FFFF0000" becomes "#FF0000".
            if (strColor != null && strColor.length() > 2) {
                cellDefinition.getStyle().setBgcolor("#" + strColor.substring(2));
            }
        }

        //字体
        XSSFFont font = style.getFont();
        if (font != null) {
            // Only the font size is copied; font family, weight and colour are not transferred.
            short fontSize = font.getFontHeightInPoints();
            cellDefinition.getStyle().setFontSize((int) fontSize);
        }
    }

    private List<Region> collectRegions(Sheet sheet) {
        List<Region> regions = new ArrayList<>();

        // CellRangeAddress indexes are 0-based, like the row and column loop variables in
        // readWorkbook, so they can be compared directly.
        int numMergedRegions = sheet.getNumMergedRegions();
        for (int i = 0; i < numMergedRegions; i++) {
            CellRangeAddress region = sheet.getMergedRegion(i);
            int firstColumn = region.getFirstColumn();
            int lastColumn = region.getLastColumn();

            int firstRow = region.getFirstRow();
            int lastRow = region.getLastRow();

            regions.add(new Region(firstRow, lastRow, firstColumn, lastColumn));
        }

        return regions;
    }

    /**
     * Holds one merged range with inclusive 0-based bounds, plus the spans given to the report
     * cell at its top-left corner.
     */
    class Region {
        int firstRow;
        int lastRow;
        int firstColumn;
        int lastColumn;

        int rowspan;

        int colspan;

        public Region(int firstRow, int lastRow, int firstColumn, int lastColumn) {
            this.firstRow = firstRow;
            this.lastRow = lastRow;
            this.firstColumn = firstColumn;
            this.lastColumn = lastColumn;
            // A span covering a single row or column is stored as 0, not 1. A2:C3 gives rowspan 2
            // and colspan 3, while A2:C2 gives rowspan 0 and colspan 3.
            this.rowspan = this.lastRow - this.firstRow;
            this.colspan = this.lastColumn - this.firstColumn;

            this.rowspan = this.rowspan > 0 ? (this.rowspan + 1) : 0;
            this.colspan = this.colspan > 0 ? (this.colspan + 1) : 0;
        }

        /**
         * True only at the range's top-left corner, where the report cell that carries the spans
         * is placed.
         */
        final boolean isTopLeft(int i, int j) {
            if ((i == this.firstRow)
                    && (j == this.firstColumn)) {
                return true;
            }
            return false;
        }

        /**
         * Bounds are inclusive on all sides, so the top-left corner counts as contained too.
         */
        final boolean contains(int i, int j) {
            if ((i >= this.firstRow)
                    && (i <= this.lastRow)
                    && (j >= this.firstColumn)
                    && (j <= this.lastColumn)) {
                return true;
            }
            return false;
        }
    }

    @Override
    public String url() {
        // Returns "/designer-import-excel" as this handler's url.
        return "/designer-import-excel";
    }

    // rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same rethrow helper as in the designer handler; the declared return type lets callers
        // write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
