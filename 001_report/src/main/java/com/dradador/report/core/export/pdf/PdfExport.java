/*
 * Renders a whole ReportInstance, or one chosen page of it, into a PDF stream using the
 * com.lowagie PDF API. export sizes the Document from the page settings, optionally encrypts it
 * and registers PdfPageEvents. For each page it builds a PdfPTable whose columns are the visible
 * report columns, fills it row by row through createCell, and adds it. It then draws the floating
 * texts, images and charts on the writer's direct content before starting a new page. One
 * CellFontResolver and one map of re-homed hidden cells are shared by all pages of a run, and
 * FormatCache lives only for the duration of the call.
 */
package com.dradador.report.core.export.pdf;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.util.Base64Util;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.style.Alignment;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.definition.page.Orientation;
import com.dradador.report.core.definition.setting.background.Background;
import com.dradador.report.core.definition.setting.background.ColorBackground;
import com.dradador.report.core.definition.setting.tool.impl.export.ExportItem;
import com.dradador.report.core.export.AbstractExporter;
import com.dradador.report.core.model.ChartData;
import com.dradador.report.core.model.Page;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.CellProperty;
import com.dradador.report.core.model.cell.EmptyCell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.content.DataContent;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.column.ColumnStyle;
import com.dradador.report.core.model.floating.FloatChart;
import com.dradador.report.core.model.floating.FloatImage;
import com.dradador.report.core.model.floating.FloatText;
import com.dradador.report.core.model.page.PageSetting;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.model.row.RowStyle;
import com.dradador.report.core.runtime.build.CellValueBuilder;
import com.dradador.report.core.runtime.build.FormatCache;
import com.dradador.report.core.util.ChartExportUtils;
import com.dradador.report.core.util.PureLinkedList;
import com.dradador.report.core.util.Tools;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Jpeg;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

/**
 * Singleton exporter with no fields besides INSTANCE, so every piece of export state lives in
 * locals of a single export call.
 */
public class PdfExport extends AbstractExporter {
    private static final PdfExport INSTANCE = new PdfExport();

    /**
     * Private so getInstance is the only way to obtain the exporter.
     */
    private PdfExport() {
    }

    public static PdfExport getInstance() {
        return INSTANCE;
    }

    @Override
    public void export(ReportInstance reportInstance, OutputStream outputStream) {
        // A null page means every page of the report is exported.
        export(reportInstance, null, outputStream);
    }

    @Override
    public void export(ReportInstance reportInstance, Integer page, OutputStream outputStream) {
        String openPassword = null;
        // When a "pdf" export item is configured, its password becomes the open password; with no
        // item the password stays null and the file is not encrypted.
        ExportItem exportItem = findExportItem(reportInstance, "pdf");
        if (exportItem != null) {
            openPassword = exportItem.getPassword();
        }
        boolean showEmptyCellStyle = reportInstance.getSetting().isShowEmptyCellStyle();
        PageSetting pageSetting = reportInstance.getPageSetting();
        // Paper size is converted from millimetres to points and truncated to whole points.
        int width = new Double(Tools.mmToPt(pageSetting.getPaperWidth())).intValue();
        int height = new Double(Tools.mmToPt(pageSetting.getPaperHeight())).intValue();
        Rectangle paperSize = null;
        // Landscape swaps the converted width and height so the long side runs horizontally.
        if (pageSetting.getOrientation().equals(Orientation.landscape)) {
            // 横向
            paperSize = new Rectangle(height, width);
        } else {
            paperSize = new Rectangle(width, height);
        }
        // 页面背景设置
        Background background = reportInstance.getSetting().getBackground();
        // Only a plain colour background reaches the PDF; any other Background subtype is ignored
        // here.
        if (background != null) {
            if (background instanceof ColorBackground) {
                ColorBackground colorBackground = (ColorBackground) background;
                paperSize.setBackgroundColor(Tools.hex2Rgb(colorBackground.getColor()));
            }
        }
        float marginLeft = new Double(Tools.mmToPt(pageSetting.getMarginLeft())).floatValue();
        float marginRight = new Double(Tools.mmToPt(pageSetting.getMarginRight())).floatValue();
        // Top and bottom margins are floored to whole points, while left and right keep their
        // fractional part.
        float marginTop = new Double(Math.floor(Tools.mmToPt(pageSetting.getMarginTop()))).floatValue();
        float marginBottom = new Double(Math.floor(Tools.mmToPt(pageSetting.getMarginBottom()))).floatValue();

        // One resolver serves both the table cells and the floating texts for the whole run.
        CellFontResolver cellFontResolver = new CellFontResolver();
        Document document = new Document(paperSize, marginLeft, marginRight, marginTop, marginBottom);
        try {
            // The format cache must exist before any cell value is formatted; the finally block
            // clears it even when writing fails.
            FormatCache.initCache();
            PdfWriter pdfWriter = PdfWriter.getInstance(document, outputStream);
            if (StringUtils.isNotBlank(openPassword)) {
                // The same password is used as both user and owner password, and the only
                // permission granted is printing, with AES 128-bit encryption.
                pdfWriter.setEncryption(openPassword.getBytes(), openPassword.getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128);
            }
            // The page events get the same page argument, where null stands for all pages.
            // Encryption and events are set before document.open() because the writer fixes them
            // when the document opens.
            pdfWriter.setPageEvent(new PdfPageEvents(reportInstance.getPages(), reportInstance.getSetting(), reportInstance.getPageSetting(), page));
            document.open();

            PureLinkedList columns = reportInstance.getColumns();
            // 计算总列宽
            List<Double> columnWidths = new ArrayList<>();
            // Hidden columns are left out, so the table's column count equals the number of
            // visible columns. Cells in hidden columns must therefore yield no PdfPCell, which
            // createCell ensures by returning null.
            float totalWidth = collectColumnWidths((Column) columns.first(), columnWidths);
            float[] floatColumnWidths = new float[columnWidths.size()];
            for (int i = 0; i < columnWidths.size(); ++i) {
                floatColumnWidths[i] = columnWidths.get(i).floatValue();
            }

            // Shared across all pages and rows and keyed by "rowNumber,columnNumber". It holds
            // visible hidden-row/column cells that createCell later renders in another slot.
            HashMap<String, RealCell> excludeCellMap = new HashMap<>();
            Map<String, CellStyle> allCellStyleMap = reportInstance.getCellStyleMap();
            List<Page> pages = reportInstance.getPages();
            if (page == null) {
                for (int pageIndex = 0; pageIndex < pages.size(); ++pageIndex) {
                    Page part = pages.get(pageIndex);
                    // A fresh table is built for every page, with the same column widths each
                    // time.
                    PdfPTable pdfPTable = new PdfPTable(floatColumnWidths.length);
                    // 设置表格总体宽度
                    pdfPTable.setLockedWidth(true);
                    pdfPTable.setTotalWidth(totalWidth);
                    // 设置表格每列宽度
                    pdfPTable.setWidths(floatColumnWidths);
                    // 整体表格居左显示
                    pdfPTable.setHorizontalAlignment(PdfPTable.ALIGN_LEFT);
                    Row row = part.getFirstRow();
                    while (row != null) {
                        Cell cell = row.getCells().getRowFirst();
                        while (cell != null) {
                            // The line height is looked up by cell name and may be null, in which
                            // case the default leading is kept.
                            Float cellLineHeightPt = reportInstance.retriveCellLineHeight(cell.getName());
                            // A reference cell that points at a page cell renders that real cell
                            // in its slot. Otherwise createCell gets the reference itself and
                            // returns null unless a hidden cell was stored for its position; a
                            // null means the slot is covered by a neighbouring cell's span.
                            if (cell instanceof ReferenceCell) {
                                RealCell realCell = ((ReferenceCell) cell).getPageCell();
                                if (realCell != null) {
                                    PdfPCell pdfCell = createCell(allCellStyleMap, cellFontResolver, realCell, excludeCellMap, showEmptyCellStyle, cellLineHeightPt);
                                    if (pdfCell != null) {
                                        pdfPTable.addCell(pdfCell);
                                    }
                                } else {
                                    PdfPCell pdfCell = createCell(allCellStyleMap, cellFontResolver, cell, excludeCellMap, showEmptyCellStyle, cellLineHeightPt);
                                    if (pdfCell != null) {
                                        pdfPTable.addCell(pdfCell);
                                    }
                                }
                            } else {
                                PdfPCell pdfCell = createCell(allCellStyleMap, cellFontResolver, cell, excludeCellMap, showEmptyCellStyle, cellLineHeightPt);
                                if (pdfCell != null) {
                                    pdfPTable.addCell(pdfCell);
                                }
                            }
                            cell = cell.nextRowCell;
                        }
                        // Pads the row with default cells when fewer cells than columns were
                        // added, so the next row starts in the first column.
                        pdfPTable.completeRow();
                        row = row.pageNext();
                    }
                    pdfPTable.setComplete(true);
                    document.add(pdfPTable);
                    // 写入浮层文本
                    writeFloatTexts(reportInstance, document, pdfWriter, cellFontResolver);
                    // 写入浮层图片
                    writeFloatImages(reportInstance, document, pdfWriter);
                    // 写入浮层图表
                    writeFloatCharts(reportInstance, document, pdfWriter);
                    document.newPage();
                }
            } else {
                // The page argument is 1-based and clamped into range: with 3 pages, a request for
                // 5 exports page 3 and a request for 0 exports page 1.
                if (page > pages.size()) {
                    page = pages.size();
                } else if (page < 1) {
                    page = 1;
                }

                Page part = pages.get(page - 1);
                PdfPTable pdfPTable = new PdfPTable(floatColumnWidths.length);
                // 设置表格总体宽度
                pdfPTable.setLockedWidth(true);
                pdfPTable.setTotalWidth(totalWidth);
                // 设置表格每列宽度
                pdfPTable.setWidths(floatColumnWidths);
                // Zero spacing puts the single page's table directly at the top margin.
                pdfPTable.setSpacingBefore(0);
                pdfPTable.setSpacingAfter(0);
                // 整体表格居左显示
                pdfPTable.setHorizontalAlignment(PdfPTable.ALIGN_LEFT);
                Row row = part.getFirstRow();
                while (row != null) {
                    Cell cell = row.getCells().getRowFirst();
                    while (cell != null) {
                        Float cellLineHeightPt = reportInstance.retriveCellLineHeight(cell.getName());
                        if (cell instanceof ReferenceCell) {
                            RealCell realCell = ((ReferenceCell) cell).getPageCell();
                            if (realCell != null) {
                                PdfPCell pdfCell = createCell(allCellStyleMap, cellFontResolver, realCell, excludeCellMap, showEmptyCellStyle, cellLineHeightPt);
                                if (pdfCell != null) {
                                    pdfPTable.addCell(pdfCell);
                                }
                            } else {
                                PdfPCell pdfCell = createCell(allCellStyleMap, cellFontResolver, cell, excludeCellMap, showEmptyCellStyle, cellLineHeightPt);
                                if (pdfCell != null) {
                                    pdfPTable.addCell(pdfCell);
                                }
                            }
                        } else {
                            PdfPCell pdfCell = createCell(allCellStyleMap, cellFontResolver, cell, excludeCellMap, showEmptyCellStyle, cellLineHeightPt);
                            if (pdfCell != null) {
                                pdfPTable.addCell(pdfCell);
                            }
                        }
                        cell = cell.nextRowCell;
                    }
                    pdfPTable.completeRow();
                    row = row.pageNext();
                }
                pdfPTable.setComplete(true);
                document.add(pdfPTable);
                // 写入浮层文本
                writeFloatTexts(reportInstance, document, pdfWriter, cellFontResolver);
                // 写入浮层图片
                writeFloatImages(reportInstance, document, pdfWriter);
                // 写入浮层图表
                writeFloatCharts(reportInstance, document, pdfWriter);
                document.newPage();
            }
            document.close();
        } catch (Exception ex) {
            // Any failure, including checked PDF and IO exceptions, leaves as an unchecked
            // BaskException.
            throw new BaskException(ex);
        } finally {
            FormatCache.clearCache();
        }
    }

    /**
     * Returns the height in points of a cell, including the rows it spans downward. The start row
     * uses its computed height when set (truncated through shortValue), otherwise its declared
     * height. Each further spanned row adds only its declared height. Example: rowspan 3 with rows
     * of 20, 15 and 10 gives 45. The cell must be an EmptyCell or a RealCell, because of the cast
     * below.
     */
    private float computeCellHeight(Cell masterCell) {
        Row rowPart = masterCell.getRow();
        float masterCellHeightPt = masterCell.getRow().getHeight();
        if (rowPart.getComputedHeight() != null) {
            masterCellHeightPt = rowPart.getComputedHeight().shortValue();
        }
        if (masterCell instanceof EmptyCell) {
            return masterCellHeightPt;
        }
        RealCell mergeRealCell = (RealCell) masterCell;
        int mergeDownCount = mergeRealCell.getOutputRowspan();
        // A page-level rowspan, when present, replaces the output rowspan.
        if (mergeRealCell.getPageRowspan() != null) {
            // 跨行合并
            mergeDownCount = mergeRealCell.getPageRowspan();
        }
        // The post-decrement leaves the count of extra rows: for rowspan 3 the test sees 3 and
        // leaves 2, so the loop adds the next two page rows, while a rowspan of 1 adds none.
        if (mergeDownCount-- > 1) {
            while (mergeDownCount-- > 0) {
                rowPart = rowPart.pageNext();
                masterCellHeightPt = masterCellHeightPt + (float) rowPart.getHeight();
            }
        }
        return masterCellHeightPt;
    }

    /**
     * Builds the PDF cell for one table slot, or returns null when the slot must stay empty
     * because a spanning cell covers it or the cell is hidden. Style is layered so that row style
     * overrides the named cell style, column style overrides the row, and the cell's own style
     * overrides all.
     */
    private PdfPCell createCell(Map<String, CellStyle> allCellStyleMap, CellFontResolver cellFontResolver, Cell masterCell, Map<String, RealCell> excludeCellMap, boolean showEmptyCellStyle, Float cellLineHeightPt) {
        CellStyle cellStyle = allCellStyleMap.get(masterCell.getName());
        PdfPCell pdfCell = null;
        int cellHeight = 0;
        // Position key such as "4,2" for row 4, column 2, matched against keys produced by
        // buildHideKey.
        String _key = masterCell.getRow().getRowNumber() + "," + masterCell.getColumn().getColumnNumber();
        RealCell realCell = excludeCellMap.get(_key);
        if (realCell != null) {
            // Removing the entry means each stored hidden cell is rendered at most once. Its
            // height comes from its own row, not from the slot's row.
            excludeCellMap.remove(_key);
            cellHeight = (int) computeCellHeight(realCell);
        } else if (masterCell instanceof EmptyCell) {
            cellHeight = (int) computeCellHeight(masterCell);
            pdfCell = new PdfPCell();
            pdfCell.setPadding(0);
            pdfCell.setBorder(Rectangle.NO_BORDER);
            pdfCell.setFixedHeight(cellHeight);
            if (showEmptyCellStyle) {
                pdfCell.setCellEvent(new CellBorderEvent(cellStyle, null));
            }
            return pdfCell;
        } else if (masterCell instanceof ReferenceCell) {
            return null;
        } else {
            cellHeight = (int) computeCellHeight(masterCell);
            realCell = (RealCell) masterCell;
            // 判断是否隐藏
            if (realCell.getRow().isHide() || realCell.getColumn().isHide()) {
                // 记录隐藏的单元格
                if (realCell.isShow()) {
                    String hideKey = realCell.buildHideKey();
                    if (hideKey != null) {
                        excludeCellMap.put(hideKey, realCell);
                    }
                }

                return null;
            }
        }

        CellStyle realCellStyle = realCell.getStyle();
        RowStyle rowStyle = realCell.getRow().getStyle();
        ColumnStyle colStyle = realCell.getColumn().getStyle();
        pdfCell = createContentCell(cellFontResolver, cellStyle, realCell, cellLineHeightPt);
        // The height is fixed to the computed span height so content cannot grow the row; the int
        // cast truncates fractions.
        pdfCell.setFixedHeight(cellHeight);
        // The table's own border is turned off, and CellBorderEvent draws borders from the named
        // style and the cell's own style.
        pdfCell.setBorder(Rectangle.NO_BORDER);
        pdfCell.setCellEvent(new CellBorderEvent(cellStyle, realCellStyle));
        int mergeDownCount = realCell.getOutputRowspan();
        if (realCell.getPageRowspan() != null) {
            // 跨行合并
            mergeDownCount = realCell.getPageRowspan();
        }
        // PDF rowspan and colspan are set only above 1, since 1 is already the default.
        if (mergeDownCount > 1) {
            pdfCell.setRowspan(mergeDownCount);
        }
        // 跨列合并
        int nextCol = realCell.getOutputColspan();
        if (nextCol > 1) {
            pdfCell.setColspan(nextCol);
        }
        // Alignment precedence runs from the named style through row style and column style to the
        // cell style, with the last non-null value winning. Example: row says center, cell says
        // right, result is right. Values other than left, center and right keep the PDF default.
        Alignment align = cellStyle.getAlign();
        if (rowStyle != null && rowStyle.getAlign() != null) {
            align = rowStyle.getAlign();
        }
        if (colStyle != null && colStyle.getAlign() != null) {
            align = colStyle.getAlign();
        }
        if (realCellStyle != null && realCellStyle.getAlign() != null) {
            align = realCellStyle.getAlign();
        }
        if (align != null) {
            if (align.equals(Alignment.left)) {
                pdfCell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
            } else if (align.equals(Alignment.center)) {
                pdfCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            } else if (align.equals(Alignment.right)) {
                pdfCell.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
            }
        }
        // Vertical alignment uses the same precedence but starts from middle when the named style
        // has none.
        Alignment valign = cellStyle.getValign();
        if (valign == null) {
            valign = Alignment.middle;
        }
        if (rowStyle != null && rowStyle.getValign() != null) {
            valign = rowStyle.getValign();
        }
        if (colStyle != null && colStyle.getValign() != null) {
            valign = colStyle.getValign();
        }
        if (realCellStyle != null && realCellStyle.getValign() != null) {
            valign = realCellStyle.getValign();
        }
        if (valign != null) {
            if (valign.equals(Alignment.top)) {
                pdfCell.setVerticalAlignment(PdfPCell.ALIGN_TOP);
            } else if (valign.equals(Alignment.middle)) {
                pdfCell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
            } else if (valign.equals(Alignment.bottom)) {
                pdfCell.setVerticalAlignment(PdfPCell.ALIGN_BOTTOM);
            }
        }
        // Background colour follows the same precedence, but a blank override string does not
        // replace an earlier colour.
        String bgColor = cellStyle.getBgcolor();
        if (rowStyle != null && StringUtils.isNotBlank(rowStyle.getBgcolor())) {
            bgColor = rowStyle.getBgcolor();
        }
        if (colStyle != null && StringUtils.isNotBlank(colStyle.getBgcolor())) {
            bgColor = colStyle.getBgcolor();
        }
        if (realCellStyle != null && StringUtils.isNotBlank(realCellStyle.getBgcolor())) {
            bgColor = realCellStyle.getBgcolor();
        }
        if (StringUtils.isNotEmpty(bgColor)) {
            pdfCell.setBackgroundColor(Tools.hex2Rgb(bgColor));
        }
        return pdfCell;
    }

    /**
     * Appends the width of each visible column in linked order and returns their sum; the caller
     * uses that sum as the table width in points. Example: widths 80, a hidden column and 60 give
     * [80, 60] and 140.
     */
    private float collectColumnWidths(Column column, List<Double> widths) {
        float totalWidth = 0;
        while (column != null) {
            if (column.isHide()) {
                column = column.next();
                continue;
            }

            double width = column.getWidth();
            widths.add(width);
            totalWidth += width;

            column = column.next();
        }
        return totalWidth;
    }

    /**
     * Chooses the PDF cell type from the display value: an image, a chart snapshot, or text built
     * by CellParagraph.
     */
    private PdfPCell createContentCell(CellFontResolver cellFontResolver, CellStyle cellStyle, RealCell realCell, Float cellLineHeightPt) {
        PdfPCell cell = null;
        Object value = realCell.getDisplayValue();
        if (value instanceof ImageData) {
            ImageData img = (ImageData) value;
            short cellWidth = CellValueBuilder.getCellWidth(realCell);
            short cellHeight = CellValueBuilder.getCellHeight(realCell);

            Image image = createImage(img);

            // The image is scaled to fit when it is at least as wide or at least as tall as the
            // cell. Example: 120 wide in a 100-wide cell is scaled, while 50 by 20 in a 100 by 30
            // cell keeps its natural size.
            boolean isFitCell = img.getWidth() >= cellWidth;
            if (!isFitCell) {
                isFitCell = img.getHeight() >= cellHeight;
            }
            if (isFitCell) {
                // 图片宽度不小于单元格宽度或图片高度不小于单元格高度，则进行缩放
                cell = new PdfPCell(image, true);
            } else {
                cell = new PdfPCell(image, false);
            }
        } else if (value instanceof ChartData) {
            ChartData chartData = (ChartData) value;
            Image image = createChartImage(chartData);
            // Chart images are always scaled to fit the cell.
            cell = new PdfPCell(image, true);
        } else {
            if (value instanceof BigDecimal) {
                // toPlainString avoids exponent notation, so 1E+3 prints as 1000.
                value = ((BigDecimal) value).toPlainString();
            }
            // Only DataContent can turn wrapping on; other content types pass noWrap true. The
            // flag reaches only CellParagraph, because the PdfPCell below is always set to
            // no-wrap.
            boolean noWrap = true;
            Content content = realCell.getContent();
            if (content instanceof DataContent) {
                // 是否自动换行
                DataContent dataContent = (DataContent) content;
                if (dataContent.isWordWrap()) {// 自动换行
                    noWrap = false;
                } else {
                    noWrap = true;
                }
            }
            CellParagraph paragraph = new CellParagraph(cellFontResolver, cellStyle, realCell, value, noWrap);
            cell = new PdfPCell(paragraph);
            cell.setNoWrap(true);
            CellProperty cellProperty = realCell.getProperty();
            // 处理单元格内边距问题[in]
            cell.setPaddingLeft(cellProperty.getLeftPadding());
            cell.setPaddingRight(cellProperty.getRightPadding());
            cell.setPaddingTop(cellProperty.getTopPadding());
            cell.setPaddingBottom(cellProperty.getBottomPadding());
            // 处理单元格内边距问题[out]
            if (cellLineHeightPt != null) {
                // The line height acts as a leading multiplier with no fixed part, reduced by
                // 0.08. Example: 1.5 becomes 1.42, about 14.2 pt between lines for a 10 pt font.
                cell.setLeading(0, Float.valueOf(Double.valueOf(cellLineHeightPt - 0.08).floatValue()));
            }
        }
        return cell;
    }

    @SneakyThrows
    private Image base64ToImage(String base64) {
        BufferedImage bufferedImage = ImageUtils.base64ToBufferedImage(base64);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ImageIO.write(bufferedImage, "png", baos);
        } catch (IOException ex) {
            throw new RuntimeException("bugImg读取失败:" + ex.getMessage(), ex);
        }
        return Image.getInstance(baos.toByteArray());
    }

    private Image createImage(ImageData img) {
        return base64ToImage(img.getBase64Data());
    }

    @SneakyThrows
    private Image createChartImage(ChartData chartData) {
        byte[] chartImage = null;
        String base64 = null;
        if (ChartExportUtils.getExportData().containsKey(chartData.getKey())) {
            base64 = ChartExportUtils.getExportData().get(chartData.getKey());
        } else {
            base64 = ImageUtils.getBlankImageBase64();
        }
        chartImage = Base64Util.decode(base64);
        return new Jpeg(chartImage);
    }

    @SneakyThrows
    private void writeFloatTexts(ReportInstance reportInstance, Document document, PdfWriter pdfWriter, CellFontResolver cellFontResolver) {
        PdfContentByte pcb = pdfWriter.getDirectContent();
        Iterator<FloatText> floatTextIterator = reportInstance.getFloatTexts().iterator();
        while (floatTextIterator.hasNext()) {
            FloatText floatText = floatTextIterator.next();
            float left = document.leftMargin() + Double.valueOf(Tools.pxToPt(floatText.getDisplayLeft())).floatValue();
            float top = Double.valueOf(Tools.pxToPt(floatText.getDisplayTop())).floatValue() + document.topMargin();
            float bottom = document.getPageSize().getHeight() - top - floatText.getHeight();
            ColumnText ct = new ColumnText(pcb);
            Chunk chunk = new Chunk(floatText.getText());
            chunk.setFont(cellFontResolver.createFont(floatText.getStyle()));
            // The background colour is applied to the chunk, so it covers only the text itself
            // rather than the whole box.
            if (StringUtils.isNotBlank(floatText.getStyle().getBgcolor())) {
                chunk.setBackground(Tools.hex2Rgb(floatText.getStyle().getBgcolor()));
            }
            Paragraph paragraph = new Paragraph();
            paragraph.add(chunk);
            // Leading equals the font size, giving single-spaced lines; text that does not fit the
            // box is left undrawn by ColumnText.
            paragraph.setLeading(floatText.getStyle().getFontSize());
            ct.setSimpleColumn(left, bottom, left + floatText.getWidth(), bottom + floatText.getHeight());
            ct.addElement(paragraph);
            ct.go();
        }
    }

    @SneakyThrows
    private void writeFloatImages(ReportInstance reportInstance, Document document, PdfWriter pdfWriter) {
        PdfContentByte pcb = pdfWriter.getDirectContent();
        Iterator<FloatImage> floatImageIterator = reportInstance.getFloatImages().iterator();
        while (floatImageIterator.hasNext()) {
            FloatImage floatImage = floatImageIterator.next();
            Image image = base64ToImage(floatImage.getBase64ImageData());
            // 处理宽高
            image.scaleAbsolute(floatImage.getWidth(), floatImage.getHeight());
            float left = document.leftMargin() + Double.valueOf(Tools.pxToPt(floatImage.getDisplayLeft())).floatValue();
            float top = Double.valueOf(Tools.pxToPt(floatImage.getDisplayTop())).floatValue() + floatImage.getHeight() + document.topMargin();
            image.setAbsolutePosition(left, document.getPageSize().getHeight() - top);
            pcb.addImage(image);
        }

    }

    @SneakyThrows
    private void writeFloatCharts(ReportInstance reportInstance, Document document, PdfWriter pdfWriter) {
        PdfContentByte pcb = pdfWriter.getDirectContent();
        Set<String> keys = reportInstance.getFloatCharts().keySet();
        for (String key : keys) {
            FloatChart floatChart = reportInstance.getFloatCharts().get(key);
            String base64 = null;
            if (ChartExportUtils.getExportData().containsKey(key)) {
                base64 = ChartExportUtils.getExportData().get(key);
            } else {
                base64 = ImageUtils.getBlankImageBase64();
            }
            Image image = base64ToImage(base64);
            // 处理宽高
            image.scaleAbsolute(floatChart.getWidth(), floatChart.getHeight());
            float left = document.leftMargin() + Double.valueOf(Tools.pxToPt(floatChart.getDisplayLeft())).floatValue();
            float top = Double.valueOf(Tools.pxToPt(floatChart.getDisplayTop())).floatValue() + floatChart.getHeight() + document.topMargin();
            image.setAbsolutePosition(left, document.getPageSize().getHeight() - top);
            pcb.addImage(image);
        }
    }
}
