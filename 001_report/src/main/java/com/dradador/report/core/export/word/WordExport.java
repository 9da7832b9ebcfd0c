/*
 * Converts a ReportInstance into a Word .docx document using Apache POI's XWPF model.
 * writeDocument sets the page size and margins, collects the widths of visible columns, and adds
 * floating images and charts as anchored drawings at the start of the body. It then renders each
 * report page as a fixed-layout table through writePage, which calls writeCell for each visible
 * cell to write its value, resolve its style layers, merge spans and draw borders. A single
 * hideRealCells map is shared by every writePage call in one export. A shown real cell whose own
 * position is hidden waits in that map until a later position with a matching key writes it. If
 * the "word" export item carries a password, the finished package is encrypted into an OLE2
 * container before it reaches the output stream.
 */
package com.dradador.report.core.export.word;

import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.style.Alignment;
import com.dradador.report.core.definition.cell.style.Border;
import com.dradador.report.core.definition.cell.style.BorderStyle;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.definition.page.Orientation;
import com.dradador.report.core.definition.setting.tool.impl.export.ExportItem;
import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.export.AbstractExporter;
import com.dradador.report.core.model.ChartData;
import com.dradador.report.core.model.Page;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.EmptyCell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.column.ColumnStyle;
import com.dradador.report.core.model.floating.FloatChart;
import com.dradador.report.core.model.floating.FloatImage;
import com.dradador.report.core.model.page.PageSetting;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.model.row.RowStyle;
import com.dradador.report.core.util.ChartExportUtils;
import com.dradador.report.core.util.Tools;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.LineSpacingRule;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.TableWidthType;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlException;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGraphicalObject;
import org.openxmlformats.schemas.drawingml.x2006.wordprocessingDrawing.CTAnchor;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBorder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTDrawing;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHMerge;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageSz;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTShd;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblLayoutType;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcBorders;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTVMerge;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTVerticalJc;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STBorder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblLayoutType;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STVerticalJc;

/**
 * 导出word。
 *
 */
public class WordExport extends AbstractExporter {
    /**
     * Single shared instance. Every piece of per-export state is passed through method parameters,
     * and none is kept in fields, so one instance can serve every export.
     */
    private static final WordExport INSTANCE = new WordExport();

    /**
     * Private so that callers go through getInstance.
     */
    private WordExport() {
    }

    public static WordExport getInstance() {
        return INSTANCE;
    }

    /**
     * 以Word格式导出报表
     */
    @Override
    public void export(ReportInstance ri, OutputStream outputStream) {
        // A null page number tells writeDocument to write every page into one document.
        writeDocument(ri, null, outputStream);
    }

    @Override
    public void export(ReportInstance ri, int pageNum, OutputStream outputStream) {
        // pageNum is 1-based, because writeDocument reads pages.get(pageNum - 1). Any problem from
        // a number outside the page list is wrapped in BaskReportException.
        writeDocument(ri, pageNum, outputStream);
    }

    /**
     * Any exception raised while building, encrypting or writing is rethrown as
     * BaskReportException. The document is closed in the finally block whether or not writing
     * succeeded.
     */
    private void writeDocument(ReportInstance ri, Integer pageNum, OutputStream outputStream) {
        XWPFDocument document = new XWPFDocument();
        try {
            // These body-level section properties hold the page size and margins for the whole
            // document.
            CTSectPr ctSectPr = document.getDocument().getBody().addNewSectPr();
            if (!ctSectPr.isSetPgSz()) {
                ctSectPr.addNewPgSz();
            }
            CTPageSz pageSize = ctSectPr.getPgSz();
            PageSetting page = ri.getPageSetting();

            // Landscape swaps the axes: the paper width goes into the page height and the paper
            // height into the page width. For example, paper set as 210 by 297 mm produces a page
            // 297 mm wide and 210 mm high. Each value is converted by TwipUnits.mmToTwips and
            // truncated to a whole number.
            if (page.getOrientation().equals(Orientation.landscape)) {
                double w = TwipUnits.mmToTwips(page.getPaperWidth());
                pageSize.setH(BigInteger.valueOf(new Double(w).longValue()));
                w = TwipUnits.mmToTwips(page.getPaperHeight());
                pageSize.setW(BigInteger.valueOf(new Double(w).longValue()));

            } else {
                double w = TwipUnits.mmToTwips(page.getPaperWidth());
                pageSize.setW(BigInteger.valueOf(new Double(w).longValue()));
                w = TwipUnits.mmToTwips(page.getPaperHeight());
                pageSize.setH(BigInteger.valueOf(new Double(w).longValue()));
            }

            CTPageMar pageMar = ctSectPr.addNewPgMar();
            // The left and right margins are truncated by longValue, while the top and bottom
            // margins go through Math.floor first. The two only differ for negative values, where
            // floor rounds down instead of toward zero.
            BigInteger m = new BigInteger(String.valueOf(new Double(TwipUnits.mmToTwips(page.getMarginLeft())).longValue()));
            pageMar.setLeft(m);
            m = new BigInteger(String.valueOf(new Double(TwipUnits.mmToTwips(page.getMarginRight())).longValue()));
            pageMar.setRight(m);
            m = new BigInteger(String.valueOf(new Double(Math.floor(TwipUnits.mmToTwips(page.getMarginTop()))).longValue()));
            pageMar.setTop(m);
            m = new BigInteger(String.valueOf(new Double(Math.floor(TwipUnits.mmToTwips(page.getMarginBottom()))).longValue()));
            pageMar.setBottom(m);

            // Created once here and passed to every writePage call, so a real cell parked while
            // one page is written can be written by a later page.
            Map<String, RealCell> hideRealCells = new HashMap<>();
            // Walks the linked column list. Hidden columns add no width, so widths.size() equals
            // the visible column count and widths.get(i) belongs to the i-th visible column.
            // writePage counts columnIndex the same way and relies on this.
            Column c = ri.getColumns().first();
            List<BigInteger> widths = new ArrayList<>();
            while (c != null) {
                if (c.isHide()) {
                    c = c.next();
                    continue;
                }
                widths.add(BigInteger.valueOf(new Double(TwipUnits.pointsToTwips(c.getWidth())).longValue()));
                c = c.next();
            }

            // When false, writePage skips EmptyCell instances and leaves their table cells blank.
            boolean showEmpty = ri.getSetting().isShowEmptyCellStyle();
            Map<String, CellStyle> cellStyles = ri.getCellStyleMap();

            List<Page> pages = ri.getPages();
            // The floating images and charts become paragraphs before any page table, so they are
            // anchored relative to the opening paragraphs of the body.
            writeFloatImages(ri, document);
            writeFloatCharts(ri, document);

            // The counter i starts at 1 and only advances on pages that ask for a break. A break
            // is written while that count is below pages.size(). If every page of three asks for a
            // break, pages 1 and 2 get one and page 3 does not.
            if (pageNum == null) {
                int i = 1;

                for (Page p : pages) {
                    boolean brk = writePage(document, widths, cellStyles, hideRealCells, p, showEmpty);
                    if (brk) {
                        if (i++ < pages.size()) {
                            XWPFParagraph paragraph = document.createParagraph();
                            XWPFRun pageBreakRun = paragraph.createRun();
                            // The run that carries the page break is set to 1 point, keeping the
                            // extra paragraph as small as possible.
                            pageBreakRun.setFontSize(1);
                            pageBreakRun.addBreak(BreakType.PAGE);
                        }
                    }
                }

            } else {
                // When exporting one page, the break flag returned by writePage is ignored, since
                // nothing follows.
                writePage(document, widths, cellStyles, hideRealCells, pages.get(pageNum - 1), showEmpty);
            }

            String password = null;

            // The password, if any, comes from the export item that findExportItem returns for
            // "word".
            ExportItem exportItem = findExportItem(ri, "word");
            if (exportItem != null) {
                password = exportItem.getPassword();
            }

            // The document is first serialized to memory and reopened as an OPC package. It is
            // then saved through the encryptor's data stream into a new POIFS file system. os is
            // closed before fs.writeFilesystem so that the encrypted package is complete inside fs
            // when it is written out.
            if (StringUtils.isNotBlank(password)) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                document.write(bos);
                // Standard encryption mode. confirmPassword derives the key from the password
                // before any data stream is requested.
                EncryptionInfo info = new EncryptionInfo(EncryptionMode.standard);
                Encryptor enc = info.getEncryptor();
                enc.confirmPassword(password);
                OPCPackage opcPackage = OPCPackage.open(new ByteArrayInputStream(bos.toByteArray()));
                POIFSFileSystem fs = new POIFSFileSystem();
                OutputStream os = enc.getDataStream(fs);
                opcPackage.save(os);
                opcPackage.close();
                os.close();
                fs.writeFilesystem(outputStream);
                fs.close();
                bos.close();

            } else {
                // No password, or a blank one, writes the plain .docx directly.
                document.write(outputStream);
            }

        } catch (Exception e) {
            throw new BaskReportException(e);
        } finally {
            // A failure while closing is wrapped as well. If it occurs, it takes the place of any
            // exception already thrown from the try block.
            try {
                document.close();
            } catch (Exception e) {
                throw new BaskReportException(e);
            }
        }
    }

    /**
     * Iterates over the float chart map by its guid keys. The chart image is looked up under the
     * same guid in ChartExportUtils.getExportData(), and a blank image is used when no data was
     * stored. Each chart is added as an inline picture, which is then turned into an anchored
     * drawing. A failure on one chart is printed and that chart is skipped, so the remaining
     * charts are still written.
     */
    private void writeFloatCharts(ReportInstance ri, XWPFDocument document) {
        for (String guid : ri.getFloatCharts().keySet()) {
            FloatChart fc = ri.getFloatCharts().get(guid);
            String base64ImageData = null;
            if (ChartExportUtils.getExportData().containsKey(guid)) {
                base64ImageData = ChartExportUtils.getExportData().get(guid);

            } else {
                base64ImageData = ImageUtils.getBlankImageBase64();
            }

            // Width, height and display position are truncated to whole numbers before the
            // pixel-to-EMU conversion.
            int width = Double.valueOf(fc.getWidth()).intValue();
            int height = Double.valueOf(fc.getHeight()).intValue();

            int top = Float.valueOf(fc.getDisplayTop()).intValue();
            int left = Float.valueOf(fc.getDisplayLeft()).intValue();

            try {
                XWPFParagraph pic = document.createParagraph();
                XWPFRun rr = pic.createRun();
                // The run's toString(), taken before the picture is added, is written back at text
                // position 0 further down with any ${jpeg} removed.
                String text = rr.toString().trim();
                // The size given here only applies to the inline drawing, which is removed below.
                // The anchor's extent decides the size that is shown.
                rr.addPicture(ImageUtils.base64ToInputStream(base64ImageData), XWPFDocument.PICTURE_TYPE_JPEG, "chart", Double.valueOf(fc.getWidth()).intValue(),
                        Double.valueOf(fc.getHeight()).intValue());

                //定位浮动图
                CTDrawing drawing = rr.getCTR().getDrawingArray(0);//获取第一个图片
                CTGraphicalObject graphicalobject1 = drawing.getInlineArray(0).getGraphic();

                // The extent scales width and height by 4/3 in integer arithmetic before
                // converting pixels to EMU. For example, width 300 becomes 400 pixels. left and
                // top are converted as pixels without scaling. The final true places the chart
                // behind the text.
                CTAnchor anchor1 = getAnchorWithGraphic(graphicalobject1, "照片", Units.pixelToEMU(width * 4 / 3), Units.pixelToEMU(height * 4 / 3),
                        Units.pixelToEMU(left), Units.pixelToEMU(top), true);

                // The new anchor replaces the drawing's anchor array. The graphic taken from the
                // inline picture now lives in that anchor.
                drawing.setAnchorArray(new CTAnchor[]{anchor1});
                //移除内联图片
                drawing.removeInline(0);
                rr.setText(text.replace("${jpeg}", ""), 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Floating images are positioned from their display offsets plus the page's top and left
     * margins. The sum goes through Tools.pxToPt and then Units.toEMU. Each image is added as an
     * inline PNG picture and converted to an anchored drawing in front of the text. Failures are
     * printed per image, and the loop continues with the next one.
     */
    private void writeFloatImages(ReportInstance ri, XWPFDocument document) {
        PageSetting page = ri.getPageSetting();

        for (FloatImage image : ri.getFloatImages()) {
            String base64ImageData = image.getBase64ImageData();

            // Units.toEMU treats the image's width and height as points, giving the extent of the
            // anchor in EMU.
            int cx = Double.valueOf(Units.toEMU(image.getWidth())).intValue();
            int cy = Double.valueOf(Units.toEMU(image.getHeight())).intValue();

            // Example: a displayTop of 100 and a marginTop of 20 give 120. That value is passed to
            // Tools.pxToPt, and the result is converted to EMU for the vertical offset.
            int top = Float.valueOf(Units.toEMU(Tools.pxToPt((image.getDisplayTop() + page.getMarginTop())))).intValue();
            int left = Float.valueOf(Units.toEMU(Tools.pxToPt((image.getDisplayLeft() + page.getMarginLeft())))).intValue();

            try {
                XWPFParagraph pic = document.createParagraph();
                XWPFRun rr = pic.createRun();

                rr.addPicture(ImageUtils.base64ToInputStream(base64ImageData), XWPFDocument.PICTURE_TYPE_PNG, "image", Double.valueOf(image.getWidth()).intValue(),
                        Double.valueOf(image.getHeight()).intValue());

                CTDrawing drawing = rr.getCTR().getDrawingArray(0);//获取第一个图片
                CTGraphicalObject graphicalobject = drawing.getInlineArray(0).getGraphic();
                //这个参数是设置图片的大小
                CTAnchor anchor = getAnchorWithGraphic(graphicalobject, "照片", cx, cy, left, top, false);
                drawing.setAnchorArray(new CTAnchor[]{anchor});
                //移除内联图片
                drawing.removeInline(0);
                // After the inline picture is removed, the run keeps a single 1-point white letter
                // "i" as its text at position 0.
                rr.setFontSize(1);
                rr.setText("i", 0);
                rr.setColor("ffffff");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a wp:anchor element as XML text, parses it with CTDrawing.Factory and attaches the
     * given graphic. Width, Height, Left and Top are written as given, so callers pass EMU values.
     * Positions are relative to the column horizontally and to the line vertically. wrapNone keeps
     * text from flowing around the drawing, and behindText sets behindDoc. Every anchor built here
     * uses docPr id 1. If parsing fails, the error is printed and null is returned.
     */
    public static CTAnchor getAnchorWithGraphic(CTGraphicalObject ctGraphicalObject, String picName, int Width, int Height, int Left, int Top, boolean behindText) {
        String anchorXML =
                "<wp:anchor xmlns:wp=\"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing\" "
                        + "simplePos=\"0\" relativeHeight=\"0\" behindDoc=\"" + (behindText ? 1 : 0) + "\" locked=\"0\" "
                        + "layoutInCell=\"1\" allowOverlap=\"1\">"
                        + "   <wp:simplePos x=\"0\" y=\"0\"/>"

                        + "   <wp:positionH relativeFrom=\"column\">"
                        + "      <wp:posOffset>"
                        + Left
                        + "</wp:posOffset>"
                        + "   </wp:positionH>"
                        + "   <wp:positionV relativeFrom=\"line\">"
                        + "      <wp:posOffset>"
                        + Top
                        + "</wp:posOffset>"
                        + "   </wp:positionV>"
                        + "   <wp:extent cx=\""
                        + Width
                        + "\" cy=\""
                        + Height + "\"/>"
                        + "   <wp:effectExtent l=\"0\" t=\"0\" r=\"0\" b=\"0\"/>"
                        + "   <wp:wrapNone/>"
                        + "   <wp:docPr id=\"1\" name=\"Drawing 0\" descr=\""
                        + picName
                        + "\"/>"
                        + "<wp:cNvGraphicFramePr/></wp:anchor>";
        try {
            CTAnchor ctAnchor = CTDrawing.Factory.parse(anchorXML).getAnchorArray(0);
            ctAnchor.setGraphic(ctGraphicalObject);
            return ctAnchor;
        } catch (XmlException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Renders one report page as a new table with one table row per row counted by
     * page.getTotalRows() and one table column per visible column. The method returns true when a
     * page break should follow. That happens when the last row visited forces paging, or when the
     * row after it (through next(), not pageNext()) forces paging before itself. The page must
     * have at least one row, because the last row is read after the loop.
     */
    private boolean writePage(XWPFDocument document, List<BigInteger> widths, Map<String, CellStyle> cellStyles, Map<String, RealCell> hideRealCells, Page
            page, boolean showEmpty) {
        int colCount = widths.size();
        XWPFTable table = document.createTable(page.getTotalRows(), colCount);
        // Table-level borders are removed, so the only lines shown are the per-cell borders that
        // writeCell sets.
        table.getCTTbl().getTblPr().unsetTblBorders();

        CTTblLayoutType tableLayout1 = table.getCTTbl().getTblPr().addNewTblLayout();
        // A fixed layout keeps the column widths set on each cell, instead of letting Word resize
        // columns to fit their content.
        tableLayout1.setType(STTblLayoutType.FIXED);

        // Holds the last row visited, for the paging check after the loop.
        Row row = null;

        Row r = page.getFirstRow();
        // rownum indexes table rows and only advances for visible rows. Rows are followed through
        // pageNext, so only this page's rows are visited.
        for (int rownum = 0; r != null; r = r.pageNext()) {
            int columnIndex = 0;
            XWPFTableRow tableRow = null;
            if (!r.isHide()) {
                double height = r.getHeight();

                // A computed height overrides the declared height and is cut to a whole number by
                // shortValue. For example, 18.75 becomes 18 before conversion to twips.
                if (r.getComputedHeight() != null) {
                    height = r.getComputedHeight().shortValue();
                }

                int h2 = new Double(TwipUnits.pointsToTwips(height)).intValue();

                tableRow = table.getRow(rownum);
                tableRow.setHeight(h2);
            }

            // Cells are walked along the row through nextRowCell. columnIndex counts only visible
            // columns, matching the positions in widths.
            Cell c = r.getCells().getRowFirst();
            while (c != null) {
                XWPFTableCell tableCell = null;
                Column column = c.getColumn();
                // tableCell stays null unless both the row and the column are visible.
                if (!column.isHide()) {
                    if (!r.isHide()) {
                        tableCell = tableRow.getCell(columnIndex);
                        tableCell.setWidthType(TableWidthType.DXA);
                        tableCell.setWidth(widths.get(columnIndex).toString());
                    }
                }

                // Checked before the cell's own type, so a parked real cell whose hide key matches
                // this row and column number is written here in place of the cell found at this
                // position. It is removed from the map so that it is written only once.
                String key = r.getRowNumber() + "," + column.getColumnNumber();

                RealCell realCell = hideRealCells.get(key);
                if (realCell != null) {
                    hideRealCells.remove(key);
                    // The style is looked up by the name of the cell at this position, not by the
                    // parked cell's name.
                    writeCell(table, tableCell, realCell, cellStyles.get(c.getName()), rownum, columnIndex);
                    columnIndex++;
                    c = c.nextRowCell;
                    continue;
                }

                if (c instanceof RealCell) {
                    RealCell rc = (RealCell) c;
                    // A real cell in a hidden row or column is not written here. If it is marked
                    // to show, it is parked under its buildHideKey value for a later position.
                    // columnIndex still advances when only the row is hidden, so the visible
                    // column count stays aligned.
                    if (r.isHide() || column.isHide()) {
                        if (rc.isShow()) {
                            hideRealCells.put(rc.buildHideKey(), rc);
                        }
                        if (!column.isHide()) {
                            columnIndex++;
                        }
                        c = c.nextRowCell;
                        continue;
                    }

                } else if (c instanceof ReferenceCell) {
                    ReferenceCell rv = (ReferenceCell) c;
                    // A reference cell without a page cell is left blank. One that has a page cell
                    // falls through to writeCell.
                    if (rv.getPageCell() == null) {
                        if (!column.isHide()) {
                            columnIndex++;
                        }
                        c = c.nextRowCell;
                        continue;

                    }
                } else if (c instanceof EmptyCell) {
                    if (!showEmpty) {
                        if (!column.isHide()) {
                            columnIndex++;
                        }
                        c = c.nextRowCell;
                        continue;
                    }
                }

                // Real cells in visible positions, reference cells with a page cell, shown empty
                // cells and any other cell class all reach this call.
                writeCell(table, tableCell, c, cellStyles.get(c.getName()), rownum, columnIndex);
                columnIndex++;
                c = c.nextRowCell;
            }
            if (!r.isHide()) {
                rownum++;
            }

            row = r;
        }

        if (row.isForcePaging()) {
            return true;

        } else if (row.next() != null) {
            if (row.next().isForcePagingBefore()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes one cell's value and formatting into tableCell, which must be non-null. style is the
     * named style from the report's style map and must be non-null, because its getters are called
     * without checks. For most properties the layers apply in the order style, then row style,
     * then column style, then the cell's own style, with the last non-empty value winning.
     * Horizontal alignment uses style, then cell, then row. Borders use only style, then cell.
     */
    private void writeCell(XWPFTable table, XWPFTableCell tableCell, Cell cell, CellStyle style, int rowNumber, int colIndex) {
        CellStyle cellStyle = null;

        RealCell realCell = null;

        // Only a RealCell or an EmptyCell's source cell supplies a cell-level style. A reference
        // cell supplies the value through its page cell, or else its ref cell, but adds no style
        // layer.
        if (cell instanceof RealCell) {
            realCell = (RealCell) cell;
            cellStyle = realCell.getStyle();

        } else if (cell instanceof EmptyCell) {
            EmptyCell emptyCell = (EmptyCell) cell;
            cellStyle = emptyCell.getSourceCell().getStyle();

        } else if (cell instanceof ReferenceCell) {
            ReferenceCell rc = (ReferenceCell) cell;

            realCell = rc.getPageCell();
            if (realCell == null) {
                realCell = rc.getRefCell();
            }
        }

        RowStyle rowStyle = cell.getRow().getStyle();
        ColumnStyle columnStyle = cell.getColumn().getStyle();

        CTTcPr tcPr = getOrAddTcPr(tableCell);
        int rspan = 0;
        // Spans are read only when the cell is itself a RealCell, so reference and empty cells
        // never merge. pageRowspan, when set, replaces outputRowspan.
        if (realCell != null && cell instanceof RealCell) {
            rspan = realCell.getOutputRowspan();

            if (realCell.getPageRowspan() != null) {
                rspan = realCell.getPageRowspan();
            }
        }

        int cspan = 0;
        if (realCell != null && cell instanceof RealCell) {
            cspan = realCell.getOutputColspan();
        }

        // Reuses the first paragraph and run already in the table cell if present, and adds them
        // otherwise. This keeps the value and formatting in one run.
        List<XWPFParagraph> paragraphs = tableCell.getParagraphs();
        XWPFParagraph p = null;
        if (paragraphs != null && paragraphs.size() > 0) {
            p = paragraphs.get(0);

        } else {
            p = tableCell.addParagraph();
        }

        p.setSpacingBetween(1, LineSpacingRule.AUTO);
        List<XWPFRun> runs = p.getRuns();
        XWPFRun r = null;
        if (runs != null && runs.size() > 0) {
            r = runs.get(0);

        } else {
            r = p.createRun();
        }

        // Defaults to the empty string, so a cell with no real cell behind it gets an empty text
        // run.
        Object obj = "";
        if (realCell != null) {
            obj = realCell.getDisplayValue();
        }

        if (obj instanceof String) {
            String value = obj.toString();
            // With a text direction set, the characters are separated by carriage returns so they
            // stack one per line. For example, "AB" becomes "A\rB".
            if (value != null && style.getTextDirection() != null) {
                StringBuilder vsb = new StringBuilder();
                for (char c : (value).toCharArray()) {
                    if (vsb.length() > 0) {
                        vsb.append("\r");
                    }
                    vsb.append(c);
                }
                r.setText(vsb.toString());

            } else {
                r.setText(value);
            }

        } else if (obj instanceof Number) {
            r.setText(String.valueOf(obj));

        } else if (obj instanceof Boolean) {
            r.setText(obj.toString());

        } else if (obj instanceof ChartData) {
            ChartData chartData = (ChartData) obj;

            String base64ImageData = null;
            if (ChartExportUtils.getExportData().containsKey(chartData.getKey())) {
                base64ImageData = ChartExportUtils.getExportData().get(chartData.getKey());

            } else {
                base64ImageData = ImageUtils.getBlankImageBase64();
            }
            addImage(rowNumber, colIndex, r, base64ImageData, chartData.getWidth(), chartData.getHeight());

        } else if (obj instanceof ImageData) {
            ImageData imageData = (ImageData) obj;

            addImage(rowNumber, colIndex, r, imageData.getBase64Data(), imageData.getWidth(), imageData.getHeight());

        } else if (obj instanceof Date) {
            r.setText(obj.toString());

        }

        String fontFamily = style.getFontFamily();
        if (rowStyle != null && StringUtils.isNotBlank(rowStyle.getFontFamily())) {
            fontFamily = rowStyle.getFontFamily();
        }

        if (columnStyle != null && StringUtils.isNotBlank(columnStyle.getFontFamily())) {
            fontFamily = columnStyle.getFontFamily();
        }

        if (cellStyle != null && StringUtils.isNotBlank(cellStyle.getFontFamily())) {
            fontFamily = cellStyle.getFontFamily();
        }

        if (StringUtils.isNotBlank(fontFamily)) {
            r.setFontFamily(fontFamily);
        }

        // The font size falls back to 10 points when no layer sets one.
        int fontSize = 10;
        if (style.getFontSize() != null) {
            fontSize = style.getFontSize();
        }

        if (rowStyle != null && rowStyle.getFontSize() != null) {
            fontSize = rowStyle.getFontSize();
        }

        if (columnStyle != null && columnStyle.getFontSize() != null) {
            fontSize = columnStyle.getFontSize();
        }

        if (cellStyle != null && cellStyle.getFontSize() != null) {
            fontSize = cellStyle.getFontSize();
        }

        r.setFontSize(fontSize);

        Integer indent = style.getIndent();
        if (rowStyle != null && rowStyle.getIndent() != null) {
            indent = rowStyle.getIndent();
        }

        if (columnStyle != null && columnStyle.getIndent() != null) {
            indent = columnStyle.getIndent();
        }

        if (cellStyle != null && cellStyle.getIndent() != null) {
            indent = cellStyle.getIndent();
        }

        // Indent is counted in multiples of the resolved font size. An indent of 2 at size 12
        // gives 24 points, which is then converted to twips for the first-line indent.
        if (indent != null) {
            Integer indentValue = indent * fontSize;
            p.setFirstLineIndent(new Double(TwipUnits.pointsToTwips(indentValue)).intValue());
        }

        // Bold, italic, underline and strikethrough are only ever switched on. A resolved false
        // leaves the run's setting untouched.
        boolean isBold = style.getBold() == null ? false : style.getBold();

        if (rowStyle != null && rowStyle.getBold() != null) {
            isBold = rowStyle.getBold();
        }

        if (columnStyle != null && columnStyle.getBold() != null) {
            isBold = columnStyle.getBold();
        }
        if (cellStyle != null && cellStyle.getBold() != null) {
            isBold = cellStyle.getBold();
        }

        if (isBold) {
            r.setBold(true);
        }

        boolean isItalic = style.getItalic() == null ? false : style.getItalic();
        if (rowStyle != null && rowStyle.getItalic() != null) {
            isItalic = rowStyle.getItalic();
        }

        if (columnStyle != null && columnStyle.getItalic() != null) {
            isItalic = columnStyle.getItalic();
        }

        if (cellStyle != null && cellStyle.getItalic() != null) {
            isItalic = cellStyle.getItalic();
        }
        if (isItalic) {
            r.setItalic(true);
        }

        boolean isUnderline = style.getUnderline() == null ? false : style.getUnderline();
        if (rowStyle != null && rowStyle.getUnderline() != null) {
            isUnderline = rowStyle.getUnderline();
        }

        if (columnStyle != null && columnStyle.getUnderline() != null) {
            isUnderline = columnStyle.getUnderline();
        }

        if (cellStyle != null && cellStyle.getUnderline() != null) {
            isUnderline = cellStyle.getUnderline();
        }
        if (isUnderline) {
            r.setUnderline(UnderlinePatterns.SINGLE);
        }

        boolean isStrikethrough = style.getStrikethrough() == null ? false : style.getStrikethrough();
        if (rowStyle != null && rowStyle.getStrikethrough() != null) {
            isStrikethrough = rowStyle.getStrikethrough();
        }

        if (columnStyle != null && columnStyle.getStrikethrough() != null) {
            isStrikethrough = columnStyle.getStrikethrough();
        }

        if (cellStyle != null && cellStyle.getStrikethrough() != null) {
            isStrikethrough = cellStyle.getStrikethrough();
        }
        if (isStrikethrough) {
            r.setStrikeThrough(true);
        }

        //单元格背景
        String bgcolor = style.getBgcolor();
        if (rowStyle != null && StringUtils.isNotBlank(rowStyle.getBgcolor())) {
            bgcolor = rowStyle.getBgcolor();
        }

        if (columnStyle != null && StringUtils.isNotBlank(columnStyle.getBgcolor())) {
            bgcolor = columnStyle.getBgcolor();
        }

        if (cellStyle != null && StringUtils.isNotBlank(cellStyle.getBgcolor())) {
            bgcolor = cellStyle.getBgcolor();
        }
        // Shading is added whenever the resolved value is non-null. Row, column and cell layers
        // only replace it when they are not blank.
        if (bgcolor != null) {
            CTShd ctshd = tcPr.addNewShd();
            ctshd.setFill(toHexColor(bgcolor));
        }

        //前景色
        String forecolor = style.getForecolor();
        if (rowStyle != null && StringUtils.isNotBlank(rowStyle.getForecolor())) {
            forecolor = rowStyle.getForecolor();
        }

        if (columnStyle != null && StringUtils.isNotBlank(columnStyle.getForecolor())) {
            forecolor = columnStyle.getForecolor();
        }

        if (cellStyle != null && StringUtils.isNotBlank(cellStyle.getForecolor())) {
            forecolor = cellStyle.getForecolor();
        }

        if (forecolor != null) {
            r.setColor(toHexColor(forecolor));
        }

        //文字横向位置
        Alignment align = style.getAlign();
        if (cellStyle != null && cellStyle.getAlign() != null) {
            align = cellStyle.getAlign();
        }

        if (rowStyle != null && rowStyle.getAlign() != null) {
            align = rowStyle.getAlign();
        }

        if (align != null) {
            if (align.equals(Alignment.left)) {
                p.setAlignment(ParagraphAlignment.LEFT);

            } else if (align.equals(Alignment.right)) {
                p.setAlignment(ParagraphAlignment.RIGHT);

            } else if (align.equals(Alignment.center)) {
                p.setAlignment(ParagraphAlignment.CENTER);
            }
        }

        Alignment valign = style.getValign();

        if (rowStyle != null && rowStyle.getValign() != null) {
            valign = rowStyle.getValign();
        }

        if (columnStyle != null && columnStyle.getValign() != null) {
            valign = columnStyle.getValign();
        }

        if (cellStyle != null && cellStyle.getValign() != null) {
            valign = cellStyle.getValign();
        }

        // Vertical alignment defaults to middle, so every written cell gets a vAlign element.
        if (valign == null) {
            valign = Alignment.middle;
        }

        CTVerticalJc va = tcPr.addNewVAlign();
        if (valign.equals(Alignment.top)) {
            va.setVal(STVerticalJc.TOP);

        } else if (valign.equals(Alignment.middle)) {
            va.setVal(STVerticalJc.CENTER);

        } else if (valign.equals(Alignment.bottom)) {
            va.setVal(STVerticalJc.BOTTOM);
        }

        // These are indices in the table grid. For example, rowNumber 2, colIndex 1, cspan 3 and
        // rspan 2 cover rows 2 to 3 and columns 1 to 3. Spans of 0 or 1 leave a single cell and no
        // merge.
        int startColIndex = colIndex;
        int startRowNumber = rowNumber;
        int endRowNumber = startRowNumber;
        int endColIndex = startColIndex;

        if (cspan > 0) {
            endColIndex = startColIndex + cspan - 1;
        }

        if (rspan > 0) {
            endRowNumber = startRowNumber + rspan - 1;
        }

        // With both spans set, each row of the block is merged horizontally here and each column
        // of it vertically below, so the whole rectangle is joined.
        if (startColIndex != endColIndex) {
            if (rspan > 0) {
                for (int i = startRowNumber; i <= endRowNumber; i++) {
                    mergeHorizontally(table, i, startColIndex, endColIndex);
                }

            } else {
                mergeHorizontally(table, startRowNumber, startColIndex, endColIndex);
            }
        }

        if (startRowNumber != endRowNumber) {
            if (cspan > 0) {
                for (int i = startColIndex; i <= endColIndex; i++) {
                    mergeVertically(table, i, startRowNumber, endRowNumber);
                }

            } else {
                mergeVertically(table, startColIndex, startRowNumber, endRowNumber);
            }
        }

        //处理边框
        Border leftBorder = style.getLeftBorder();
        Border rightBorder = style.getRightBorder();
        Border topBorder = style.getTopBorder();
        Border bottomBorder = style.getBottomBorder();

        if (cellStyle != null) {
            if (cellStyle.getLeftBorder() != null) {
                leftBorder = cellStyle.getLeftBorder();
            }

            if (cellStyle.getRightBorder() != null) {
                rightBorder = cellStyle.getRightBorder();
            }

            if (cellStyle.getTopBorder() != null) {
                topBorder = cellStyle.getTopBorder();
            }

            if (cellStyle.getBottomBorder() != null) {
                bottomBorder = cellStyle.getBottomBorder();
            }
        }

        // The left border is drawn on the first column for every row the span covers. The right
        // border is drawn on the last spanned column, the top border along the first row and the
        // bottom border along the last row. A border whose style is none is skipped.
        if (leftBorder != null && !leftBorder.getStyle().equals(BorderStyle.none)) {
            if (rspan > 0) {
                int start = rowNumber;
                int end = start + rspan;

                for (int i = start; i < end; i++) {
                    setCellBorder(leftBorder, table.getRow(i).getCell(colIndex), 1);
                }

            } else {
                setCellBorder(leftBorder, tableCell, 1);
            }
        }

        if (rightBorder != null && !rightBorder.getStyle().equals(BorderStyle.none)) {
            int col = colIndex;
            if (cspan > 0) {
                col = colIndex + cspan - 1;
            }

            if (rspan > 0) {
                int start = rowNumber;
                int end = start + rspan;

                for (int i = start; i < end; i++) {
                    XWPFTableCell rightCell = table.getRow(i).getCell(col);
                    setCellBorder(rightBorder, rightCell, 2);
                }

            } else {
                setCellBorder(rightBorder, table.getRow(rowNumber).getCell(col), 2);
            }
        }

        if (topBorder != null && !topBorder.getStyle().equals(BorderStyle.none)) {
            if (cspan > 0) {
                int start = colIndex;
                int end = start + cspan;

                for (int i = start; i < end; i++) {
                    setCellBorder(topBorder, table.getRow(rowNumber).getCell(i), 3);
                }

            } else {
                setCellBorder(topBorder, tableCell, 3);
            }
        }

        if (bottomBorder != null && !bottomBorder.getStyle().equals(BorderStyle.none)) {
            int row = rowNumber;
            if (rspan > 0) {
                row = rowNumber + rspan - 1;
            }

            if (cspan > 0) {
                int start = colIndex;
                int end = start + cspan;

                for (int i = start; i < end; i++) {
                    setCellBorder(bottomBorder, table.getRow(row).getCell(i), 4);
                }

            } else {
                setCellBorder(bottomBorder, table.getRow(row).getCell(colIndex), 4);
            }
        }
    }

    /**
     * Adds an image to the cell's run from base64 data, which may carry a prefix up to the first
     * comma. The format found by ImageUtils.getPicType picks the POI picture type, with JPEG used
     * for anything that is not recognised. A blank value adds nothing. Any failure is rethrown as
     * BaskReportException.
     */
    private void addImage(int row, int col, XWPFRun r, String value, double width, double height) {
        if (StringUtils.isNotBlank(value)) {
            InputStream stream = null;

            try {
                stream = ImageUtils.base64ToInputStream(value);
                String type = ImageUtils.getPicType(stream);

                int PERFECT_WIDTH = Double.valueOf(Tools.ptToPx(width)).intValue();
                int PERFECT_HEIGHT = Double.valueOf(Tools.ptToPx(height)).intValue();

                int poiType = XWPFDocument.PICTURE_TYPE_JPEG;
                if (type.equals("jpeg") || type.equals("jpg")) {
                    poiType = XWPFDocument.PICTURE_TYPE_JPEG;

                } else if (type.equals("png")) {
                    poiType = XWPFDocument.PICTURE_TYPE_PNG;

                } else if (type.equals("gif")) {
                    poiType = XWPFDocument.PICTURE_TYPE_GIF;
                }

                int w = Units.pixelToEMU(PERFECT_WIDTH);
                // Only the height is scaled, in integer arithmetic, when it is above 2. For
                // example, 40 pixels becomes 40 * 4 / 3 - 2 = 51 before conversion to EMU, while
                // the width goes to EMU unscaled.
                int h = Units.pixelToEMU((PERFECT_HEIGHT > 2 ? PERFECT_HEIGHT * 4 / 3 - 2 : PERFECT_HEIGHT));
                // indexOf returns -1 when there is no comma, so the whole string is decoded.
                String base64 = value.substring(value.indexOf(",") + 1);
                byte[] decoder = Base64.getDecoder().decode(base64);
                stream = new ByteArrayInputStream(decoder);

                // The picture is named after its grid position and detected type, for example
                // baskreport-2-1.png.
                r.addPicture(stream, poiType, "baskreport-" + row + "-" + col + "." + type, w, h);

            } catch (Exception e) {
                throw new BaskReportException(e);

            } finally {
                IOUtils.closeQuietly(stream);
            }
        }
    }

    /**
     * Marks the first cell of the range with RESTART and every later cell up to colEnd, inclusive,
     * with CONTINUE. Word then draws them as one cell.
     */
    private void mergeHorizontally(XWPFTable table, int row, int colStart, int colEnd) {
        for (int colIndex = colStart; colIndex <= colEnd; colIndex++) {
            XWPFTableCell cell = table.getRow(row).getCell(colIndex);

            if (colIndex == colStart) {
                CTHMerge hmerge = getOrAddTcPr(cell).addNewHMerge();
                hmerge.setVal(STMerge.RESTART);

            } else {
                CTHMerge hmerge = getOrAddTcPr(cell).addNewHMerge();
                hmerge.setVal(STMerge.CONTINUE);
            }
        }
    }

    /**
     * Marks the first row in the range with RESTART and every later row up to rowEnd, inclusive,
     * with CONTINUE for the given column.
     */
    private void mergeVertically(XWPFTable table, int col, int rowStart, int rowEnd) {
        for (int rowIndex = rowStart; rowIndex <= rowEnd; rowIndex++) {
            XWPFTableCell cell = table.getRow(rowIndex).getCell(col);
            if (rowIndex == rowStart) {
                CTVMerge vmerge = getOrAddTcPr(cell).addNewVMerge();
                vmerge.setVal(STMerge.RESTART);
            } else {
                CTVMerge vmerge = getOrAddTcPr(cell).addNewVMerge();
                vmerge.setVal(STMerge.CONTINUE);
            }
        }
    }

    /**
     * Returns the cell's existing properties, or creates them, so repeated calls share one
     * properties element.
     */
    private CTTcPr getOrAddTcPr(XWPFTableCell cell) {
        if (cell.getCTTc().isSetTcPr()) {
            return cell.getCTTc().getTcPr();
        }
        return cell.getCTTc().addNewTcPr();
    }

    /**
     * Sets one side of a cell's border. direction must be 1 to 4, because any other value leaves
     * ctborder null. Dashed maps to a dashed line and every other style to a single line. The
     * width is written as the border size only when it is above 1. Under the OOXML standard that
     * size is in eighths of a point, so 4 gives half a point.
     */
    private void setCellBorder(Border border, XWPFTableCell cell, int direction) {
        CTTcPr ppr = cell.getCTTc().getTcPr();
        if (ppr == null) {
            ppr = cell.getCTTc().addNewTcPr();
        }

        CTTcBorders borders = ppr.getTcBorders();
        if (borders == null) {
            borders = ppr.addNewTcBorders();
        }

        BorderStyle lineStyle = border.getStyle();

        CTBorder ctborder = null;

        //1左，2右，3上，4下
        if (direction == 1) {
            ctborder = borders.addNewLeft();
        } else if (direction == 2) {
            ctborder = borders.addNewRight();
        } else if (direction == 3) {
            ctborder = borders.addNewTop();
        } else if (direction == 4) {
            ctborder = borders.addNewBottom();
        }

        if (lineStyle.equals(BorderStyle.dashed)) {
            ctborder.setVal(STBorder.DASHED);

        } else if (lineStyle.equals(BorderStyle.solid)) {
            ctborder.setVal(STBorder.SINGLE);

        } else {
            ctborder.setVal(STBorder.SINGLE);
        }

        int width = border.getWidth();
        if (width > 1) {
            ctborder.setSz(BigInteger.valueOf(width));
        }

        String color = border.getColor();
        if (StringUtils.isNotBlank(color)) {
            ctborder.setColor(toHexColor(color));
        }
    }

    /**
     * Turns a color such as "#FF8000" into six lowercase hex digits without the hash. The text is
     * parsed as a base-16 int, split into red, green and blue by java.awt.Color, and each channel
     * is zero-padded to two digits. Here red 255 gives ff, green 128 gives 80 and blue 0 gives 00,
     * so the result is ff8000. Text that is not hex throws NumberFormatException.
     */
    private String toHexColor(String hex) {
        if (hex.startsWith("#")) {
            hex = hex.substring(1, hex.length());
        }

        StringBuffer result = new StringBuffer();

        java.awt.Color sscolr = new Color(Integer.valueOf(hex, 16));
        String temp1 = Integer.toHexString(sscolr.getRed());
        String temp2 = Integer.toHexString(sscolr.getGreen());
        String temp3 = Integer.toHexString(sscolr.getBlue());

        if (temp1.length() == 1) {
            temp1 = "0" + temp1;
        }

        if (temp2.length() == 1) {
            temp2 = "0" + temp2;
        }

        if (temp3.length() == 1) {
            temp3 = "0" + temp3;
        }
        result.append(temp1);
        result.append(temp2);
        result.append(temp3);
        return result.toString();
    }
}
