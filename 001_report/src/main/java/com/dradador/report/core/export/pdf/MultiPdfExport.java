/*
 * Writes several report instances one after another into a single PDF document with the
 * com.lowagie iText API. Page size, margins, background, password and the empty-cell setting come
 * from the first report only, while the page event receives the pages of every report. Each report
 * page becomes one PdfPTable of that report's visible columns, filled row by row through
 * createPdfCell, which resolves parked hidden cells, spans, heights, alignment and background.
 * createContentCell turns a cell's display value into a text paragraph or an image. Per-export
 * state such as the parked cells and the font resolver lives in local variables of export.
 */
package com.dradador.report.core.export.pdf;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.style.Alignment;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.definition.page.Orientation;
import com.dradador.report.core.definition.setting.background.Background;
import com.dradador.report.core.definition.setting.background.ColorBackground;
import com.dradador.report.core.definition.setting.tool.impl.export.ExportItem;
import com.dradador.report.core.export.AbstractExporter;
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
import com.dradador.report.core.model.page.PageSetting;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.model.row.RowStyle;
import com.dradador.report.core.runtime.build.CellValueBuilder;
import com.dradador.report.core.runtime.build.FormatCache;
import com.dradador.report.core.util.PureLinkedList;
import com.dradador.report.core.util.Tools;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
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
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

public class MultiPdfExport extends AbstractExporter {

    /**
     * The private constructor plus the eager INSTANCE field make getInstance the only way to
     * obtain an exporter; one instance serves every call.
     */
    private MultiPdfExport(){}

    private static final MultiPdfExport INSTANCE = new MultiPdfExport();

    /**
     * 获取导出单例
     * @return 导出实例
     */
    public static MultiPdfExport getInstance(){
        return INSTANCE;
    }

    /**
     * 批量导出
     *
     * @param reports 报表实例数组
     * @param os      输出流
     */
    public void export(ReportInstance[] reports, OutputStream os) {

        // reports must hold at least one instance: the first is taken here and supplies the
        // settings for the whole document, and index then points at the next report to render.
        int index = 0;
        ReportInstance report = reports[index++];

        String pwd = null;
        // The password comes from the report's pdf export item when present; otherwise pwd stays
        // null and no encryption is set.
        ExportItem exportItem = findExportItem(report, "pdf");
        if (exportItem != null) {
            pwd = exportItem.getPassword();
        }

        // 是否显示空格子对应的样式
        boolean showEmptyCellStyle = report.getSetting().isShowEmptyCellStyle();

        PageSetting pageSetting = report.getPageSetting();

        // Paper size is converted from millimetres to points and truncated to whole points by
        // intValue.
        int paperWidth = new Double(Tools.mmToPt(pageSetting.getPaperWidth())).intValue();

        int paperHeight = new Double(Tools.mmToPt(pageSetting.getPaperHeight())).intValue();

        Rectangle pageSize = null;
        // Landscape swaps the two sides, so the rectangle's width is the paper height.
        if (pageSetting.getOrientation().equals(Orientation.landscape)) {
            pageSize = new Rectangle(paperHeight, paperWidth);
        } else {
            pageSize = new Rectangle(paperWidth, paperHeight);
        }

        // 设置背景色
        Background background = report.getSetting().getBackground();
        // Only a ColorBackground tints the pages; other background kinds are ignored here.
        if (background != null && background instanceof ColorBackground) {
            ColorBackground tempBg = (ColorBackground) background;
            pageSize.setBackgroundColor(Tools.hex2Rgb(tempBg.getColor()));
        }

        float paddingLeft = new Double(Tools.mmToPt(pageSetting.getMarginLeft())).floatValue();

        float paddingRight = new Double(Tools.mmToPt(pageSetting.getMarginRight())).floatValue();

        // Top and bottom margins are floored to whole points, while left and right keep their
        // fraction.
        float paddingTop = new Double(Math.floor(Tools.mmToPt(pageSetting.getMarginTop()))).floatValue();

        float paddingBottom = new Double(Math.floor(Tools.mmToPt(pageSetting.getMarginBottom()))).floatValue();

        CellFontResolver fontResolver = new CellFontResolver();
        Document document = new Document(pageSize, paddingLeft, paddingRight, paddingTop, paddingBottom);
        try {
            // The format cache is set up before any cell is rendered and cleared in the finally
            // block, so it is released even when rendering fails.
            FormatCache.initCache();

            PdfWriter writer = PdfWriter.getInstance(document, os);

            // 设置保护
            if (StringUtils.isNotBlank(pwd)) {
                // 权限: 允许打印; 加密方式: AES-128
                writer.setEncryption(pwd.getBytes(), pwd.getBytes(), 2052, 2);
            }

            // Pages of every report are collected into one list for the page event, which is
            // otherwise given the first report's settings and page setting.
            List<Page> pages = new ArrayList<>();
            for (ReportInstance temp : reports) {
                pages.addAll(temp.getPages());
            }
            writer.setPageEvent(new PdfPageEvents(pages, report.getSetting(), report.getPageSetting(), null));

            // The document must be opened after the writer and page event are attached and before
            // any table is added.
            document.open();

            while (report != null) {
                // 用于将第被合并的格子放到合并区的左边上角的cell里的k-v键值对
                Map<String, RealCell> hidCells = new HashMap<>();
                // hidCells is created anew for each report, so a cell parked in one report is
                // never placed into another; named styles are also taken per report.
                Map<String, CellStyle> cellStyleMap = report.getCellStyleMap();

                PureLinkedList columns = report.getColumns();
                List<Double> widthList = new ArrayList<>();
                Column column = (Column) columns.first();

                // Only visible columns contribute: their widths become the relative widths, and
                // their sum the locked total width, of every page table of this report.
                float totalWidth = collectColumnWidths(column, widthList);

                int col = widthList.size();

                float[] glWidths = new float[col];
                for (int i = 0; i < widthList.size(); i++) {
                    glWidths[i] = widthList.get(i).floatValue();
                }

                // 逐页生成表格
                List<Page> pageList = report.getPages();
                for (int i = 0; i < pageList.size(); i++) {
                    Page temp = pageList.get(i);
                    // One table per page; with a locked width equal to the summed column widths,
                    // the table is exactly as wide as the visible columns and sits at the left
                    // margin.
                    PdfPTable table = new PdfPTable(col);
                    table.setLockedWidth(true);
                    table.setTotalWidth(totalWidth);
                    table.setWidths(glWidths);
                    table.setHorizontalAlignment(Element.ALIGN_LEFT);

                    Row row = temp.getFirstRow();
                    while (row != null) {
                        Cell cell = row.getCells().getRowFirst();
                        while (cell != null) {

                            // Line height is looked up by cell name and may be null, in which case
                            // the cell keeps its default leading.
                            Float lineHeight = report.retriveCellLineHeight(cell.getName());
                            PdfPCell pdfPCell;
                            // For a ReferenceCell the page cell, when set, is rendered in its
                            // place; otherwise the reference itself is passed on, which yields a
                            // cell only when a parked cell waits at its position.
                            if (cell instanceof ReferenceCell) {
                                RealCell refCell = ((ReferenceCell) cell).getPageCell();
                                if (refCell != null) {
                                    pdfPCell = createPdfCell(cellStyleMap, fontResolver, refCell, hidCells, showEmptyCellStyle, lineHeight);

                                } else {
                                    pdfPCell = createPdfCell(cellStyleMap, fontResolver, cell, hidCells, showEmptyCellStyle, lineHeight);

                                }
                            } else {
                                pdfPCell = createPdfCell(cellStyleMap, fontResolver, cell, hidCells, showEmptyCellStyle, lineHeight);
                            }

                            // A null result means nothing is added for this position.
                            if (pdfPCell != null) {
                                table.addCell(pdfPCell);
                            }
                            cell = cell.nextRowCell;
                        }
                        // completeRow fills any positions left open in the current row with
                        // default cells, so the next row starts at the first column.
                        table.completeRow();
                        row = row.pageNext();
                    }

                    table.setComplete(true);

                    // 将表格加入到文档中
                    document.add(table);

                    // 每页表格之后另起一页
                    document.newPage();
                }

                // After the last page of a report the next report is taken with a fresh font
                // resolver; when none is left, report becomes null and the loop ends.
                if (index < reports.length) {
                    report = reports[index++];
                    fontResolver = new CellFontResolver();
                } else {
                    report = null;
                }
            }

            // 提交释放文件
            document.close();
        } catch (Exception e) {
            // Any failure is rethrown as BaskException; the document is closed only on the success
            // path.
            throw new BaskException(e);
        } finally {
            FormatCache.clearCache();
        }
    }

    /**
     * 计算单元格的高度
     *
     * @param cell 单元格
     * @return 高度
     */
    private double computeRowHeight(Cell cell) {
        // Base height is the row's height, replaced by its computed height truncated to a short
        // when one has been computed.
        Row curRow = cell.getRow();
        double rowHeight = cell.getRow().getHeight();
        if (curRow.getComputedHeight() != null) {
            rowHeight = curRow.getComputedHeight().shortValue();
        }

        // An empty cell gets just the base height of its row.
        if (cell instanceof EmptyCell) {
            return rowHeight;
        }

        RealCell realCell = (RealCell) cell;
        int rowSpan = realCell.getOutputRowspan();
        // A page rowspan, when set, overrides the output rowspan, matching how createPdfCell sets
        // the PDF rowspan.
        if (realCell.getPageRowspan() != null) {
            rowSpan = realCell.getPageRowspan();
        }

        // Adds the heights of the further spanned rows: for rowSpan 3 the test passes and leaves
        // 2, then the inner loop adds the next two rows' getHeight values before reaching 0; a
        // rowSpan of 0 or 1 adds nothing. Only the first row can contribute a computed height.
        if (rowSpan-- > 1) {
            while (rowSpan-- > 0) {
                curRow = curRow.next();
                rowHeight += curRow.getHeight();
            }
        }
        return rowHeight;
    }

    /**
     * 生成Pdf的Cell
     *
     * @param cellStyleMap      单元格样式map, k-cellName, v-cellStyle
     * @param fontResolver      字体构建器
     * @param cell              当前单元格
     * @param hidCells          隐藏的单元格
     * @param showEmptyCellStyle 是否显示空格子样式
     * @param lineHeight        行高
     * @return 单元格
     */
    private PdfPCell createPdfCell(Map<String, CellStyle> cellStyleMap, CellFontResolver fontResolver, Cell cell, Map<String, RealCell> hidCells, boolean showEmptyCellStyle, Float lineHeight) {
        CellStyle ooCell = cellStyleMap.get(cell.getName());
        // The key uses the logical row and column numbers; a cell parked under a matching key by
        // an earlier call is rendered here in place of the current cell.
        String hidId = cell.getRow().getRowNumber() + "," + cell.getColumn().getColumnNumber();
        RealCell hidCell = hidCells.get(hidId);

        RealCell realCell;
        int realRowHeight = 0;
        // A parked cell is removed before use so it is placed only once, and its height is
        // computed from its own row and span rather than the current cell's.
        if (hidCell != null) {
            hidCells.remove(hidId);
            realCell = hidCell;
            realRowHeight = (int) computeRowHeight(realCell);
        } else {// 需要处理空行样式
            // Empty cells get a borderless, unpadded cell of the row's height; with
            // showEmptyCellStyle on, the border event draws from the named style, with null as the
            // cell's own style.
            if (cell instanceof EmptyCell) {
                realRowHeight = (int) computeRowHeight(cell);
                PdfPCell pdfPCell = new PdfPCell();
                pdfPCell.setPadding(0);
                pdfPCell.setBorder(Rectangle.NO_BORDER);
                pdfPCell.setFixedHeight(realRowHeight);
                if (showEmptyCellStyle) {
                    pdfPCell.setCellEvent(new CellBorderEvent(ooCell, null));
                }

                return pdfPCell;
            } else {
                // A ReferenceCell with no parked cell at its position produces no PDF cell.
                if (cell instanceof ReferenceCell) {
                    return null;
                }

                realRowHeight = (int) computeRowHeight(cell);
                realCell = (RealCell) cell;
                // 行或列已被隐藏
                if (realCell.getRow().isHide() || realCell.getColumn().isHide()) {
                    // 是隐藏的单元格
                    if (realCell.isShow()) {
                        // A shown cell in a hidden row or column is parked under its hide key for
                        // a later position; either way nothing is added for the hidden position
                        // itself.
                        String k = realCell.buildHideKey();
                        if (k != null) {
                            hidCells.put(k, realCell);
                        }
                    }
                    return null;
                }
            }
        }

        // Styles are gathered for the precedence below: named style, then row style, then column
        // style, then the cell's own style, each later non-empty value overriding the earlier
        // ones.
        CellStyle ucCell = realCell.getStyle();
        RowStyle rowStyle = realCell.getRow().getStyle();
        ColumnStyle columnStyle = realCell.getColumn().getStyle();

        // 根据单元格的值创建内容
        PdfPCell pdfPCell = createContentCell(fontResolver, ooCell, realCell, lineHeight);

        // 设置固定高度
        pdfPCell.setFixedHeight(realRowHeight);
        // 边框由单元格事件绘制
        pdfPCell.setBorder(Rectangle.NO_BORDER);
        // Borders are drawn by CellBorderEvent from both the named and the cell's own style, while
        // the PdfPCell border itself is switched off.
        pdfPCell.setCellEvent(new CellBorderEvent(ooCell, ucCell));

        // Spans are set only above 1; a page rowspan overrides the output rowspan, while the
        // colspan always comes from the output colspan.
        int rowSpan = realCell.getOutputRowspan();
        if (realCell.getPageRowspan() != null) {
            rowSpan = realCell.getPageRowspan();
        }

        // 设置横跨格子
        if (rowSpan > 1) {
            pdfPCell.setRowspan(rowSpan);
        }
        int colSpan = realCell.getOutputColspan();
        if (colSpan > 1) {
            pdfPCell.setColspan(colSpan);
        }

        // 设置对齐方式
        Alignment align = ooCell.getAlign();
        // Example: a named style with left, no row alignment, a column style with center and no
        // own style ends at center; an alignment other than left, center or right sets nothing and
        // leaves the cell's default.
        if (rowStyle != null && rowStyle.getAlign() != null) {
            align = rowStyle.getAlign();
        }

        if (columnStyle != null && columnStyle.getAlign() != null) {
            align = columnStyle.getAlign();
        }

        if (ucCell != null && ucCell.getAlign() != null) {
            align = ucCell.getAlign();
        }

        if (align != null) {
            if (align.equals(Alignment.left)) {
                pdfPCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            } else if (align.equals(Alignment.center)) {
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            } else if (align.equals(Alignment.right)) {
                pdfPCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            }
        }

        // Vertical alignment falls back to middle when the named style has none, before the same
        // row, column and own-style overrides apply.
        Alignment valign = ooCell.getValign();
        if (valign == null) {
            valign = Alignment.middle;
        }
        if (rowStyle != null && rowStyle.getValign() != null) {
            valign = rowStyle.getValign();
        }

        if (columnStyle != null && columnStyle.getValign() != null) {
            valign = columnStyle.getValign();
        }

        if (ucCell != null && ucCell.getValign() != null) {
            valign = ucCell.getValign();
        }

        if (valign != null) {
            if (valign.equals(Alignment.top)) {
                pdfPCell.setVerticalAlignment(Element.ALIGN_TOP);
            } else if (valign.equals(Alignment.middle)) {
                pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            } else if (valign.equals(Alignment.bottom)) {
                pdfPCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            }
        }

        // Background follows the same order; blank overrides are skipped, and the final colour is
        // applied only when it is non-empty.
        String bg = ooCell.getBgcolor();

        if (rowStyle != null) {
            if (StringUtils.isNotBlank(rowStyle.getBgcolor())) {
                bg = rowStyle.getBgcolor();
            }
        }

        if (columnStyle != null) {
            if (StringUtils.isNotBlank(columnStyle.getBgcolor())) {
                bg = columnStyle.getBgcolor();
            }
        }

        if (ucCell != null) {
            if (StringUtils.isNotBlank(ucCell.getBgcolor())) {
                bg = ucCell.getBgcolor();
            }
        }

        if (StringUtils.isNotEmpty(bg)) {
            pdfPCell.setBackgroundColor(Tools.hex2Rgb(bg));
        }

        return pdfPCell;
    }

    /**
     * 采集列宽
     *
     * @param column   列
     * @param widthList 宽度列表
     * @return 总宽度
     */
    private float collectColumnWidths(Column column, List<Double> widthList) {
        float sumWidths = 0;
        while (column != null) {
            if (column.isHide()) {
                column = column.next();
                continue;
            }

            double width = column.getWidth();
            widthList.add(width);
            sumWidths += width;

            column = column.next();
        }

        return sumWidths;
    }

    private PdfPCell createContentCell(CellFontResolver fontResolver, CellStyle style, RealCell value, Float lineHeight) {
        PdfPCell cell = null;
        // The display value decides the branch: ImageData becomes an image cell, anything else a
        // paragraph cell with padding and optional leading.
        Object displayValue = value.getDisplayValue();
        if (displayValue instanceof ImageData) {
            ImageData imageData = (ImageData) displayValue;
            short cellWidth = CellValueBuilder.getCellWidth(value);
            short cellHeight = CellValueBuilder.getCellHeight(value);
            Image imgPdf = toPdfImage(imageData);
            // An image smaller than the cell on both axes keeps its own size; otherwise the fit
            // flag scales it to the cell, so a 200 by 50 image in a 150 by 80 cell is scaled
            // because it is wider.
            if (imageData.getWidth() < cellWidth && imageData.getHeight() < cellHeight) {
                cell = new PdfPCell(imgPdf, false);
            } else {
                cell = new PdfPCell(imgPdf, true);
            }
        } else {

            Object newVal = displayValue;
            // BigDecimal is rendered with toPlainString, so a value such as 1E+3 prints as 1000
            // rather than in exponent form.
            if (displayValue instanceof BigDecimal) {
                newVal = ((BigDecimal) displayValue).toPlainString();
            }

            // wrap starts true and becomes false when the content is a DataContent whose
            // isWordWrap is true; it is passed to CellParagraph as is.
            boolean wrap = true;

            Content content = value.getContent();
            if (content instanceof DataContent) {
                DataContent ct = (DataContent) content;
                if (ct.isWordWrap()) {
                    wrap = false;
                }
            }

            CellParagraph paragraph = new CellParagraph(fontResolver, style, value, newVal, wrap);
            cell = new PdfPCell(paragraph);
            cell.setNoWrap(true);

            // Padding on each side comes from the cell's own property.
            CellProperty property = value.getProperty();
            cell.setPaddingLeft(property.getLeftPadding());
            cell.setPaddingRight(property.getRightPadding());
            cell.setPaddingTop(property.getTopPadding());
            cell.setPaddingBottom(property.getBottomPadding());

            // 设置行间距,行间距需要减去0.08
            if (lineHeight != null) {
                // Leading is set as a multiple of the font size with no fixed part; a line height
                // of 1.5 gives a multiplier of 1.42.
                cell.setLeading(0, Double.valueOf(lineHeight - 0.08).floatValue());
            }
        }

        return cell;

    }

    @SneakyThrows
    private Image toPdfImage(ImageData imgData) {
        // The base64 data is decoded to a BufferedImage and re-encoded as PNG bytes, which
        // Image.getInstance reads into an iText image.
        BufferedImage bugImg = ImageUtils.base64ToBufferedImage(imgData.getBase64Data());

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // 写入流中
        try {
            ImageIO.write(bugImg, "png", os);
        } catch (IOException e) {
            // An encoding failure is wrapped in a RuntimeException that carries the original
            // message and cause.
            throw new RuntimeException("bugImg读取失败:" + e.getMessage(), e);
        }

        Image pdfImg = Image.getInstance(os.toByteArray());
        os.close();
        return pdfImg;
    }

}
