package com.dradador.report.core.export.excel.builder;

import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.EmptyCell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.page.PageSetting;
import com.dradador.report.core.model.row.Row;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * sxssf导出
 *
 */
public class SxssfExcelExporter extends AbstractExcelExporter {

    /**
     * 打开exel xssf写文件到输出流中
     *
     * @param report       报表实例
     * @param outputStream 输出流
     */
    public void exportWorkbook(ReportInstance report, OutputStream outputStream) {
        boolean showEmptyCellStyle = report.getSetting().isShowEmptyCellStyle();
        CellStyleFactory cellStyleFactory = new CellStyleFactory();//创建cellstyle的工厂

        // The loop reads rows back with sheet.getRow, and in streaming mode that only finds rows
        // still held in memory, so this large row window keeps the rows written earlier reachable
        // instead of flushed to temporary files.
        SXSSFWorkbook workbook = new SXSSFWorkbook(100000);
        PageSetting pageSetting = report.getPageSetting();

        Map<String, CellStyle> cellStyleMap = report.getCellStyleMap();
        try {
            // A single sheet gets all content, and the column widths are taken from the column
            // chain starting at the first column.
            Sheet sheet = createSheet(workbook, pageSetting, null);
            Column column = report.getColumns().first();
            setColumnWidths(column, sheet);

            Row row = report.getRows().first();
            // Only visible rows advance this index, so hidden rows leave no gap in the sheet.
            int realRowIndex = 0; //实际写入的行索引，不包括隐藏行
            // Holds real cells whose own position is hidden but whose content must still show,
            // keyed by "rowNumber,columnNumber" of a later position; each one is written when the
            // loop reaches that position.
            Map<String, RealCell> hidCells = new HashMap<>();

            // Only the first row's height is measured, and it is later used to place floating
            // images.
            Integer headerHeight = computeRowHeight(row);
            while (row != null) {
                // For a hidden row tempRow may stay null; every later use is guarded by the same
                // row.isHide() check.
                org.apache.poi.ss.usermodel.Row tempRow = sheet.getRow(realRowIndex);
                if (!row.isHide()) { //隐藏行不输出到excel预览
                    if (tempRow == null) {
                        tempRow = sheet.createRow(realRowIndex);
                    }
                    tempRow.setHeight((short) computeRowHeight(row).intValue());
                }

                // Cells are walked left to right through the nextRowCell links.
                Cell cell = row.getCells().getRowFirst();
                int realCellIndex = 0; // 实际写入的列索引，不包含隐藏列
                while (cell != null) {
                    Column col = cell.getColumn();

                    org.apache.poi.ss.usermodel.Cell poiCell = null;
                    if (!row.isHide()) {
                        poiCell = tempRow.getCell(realCellIndex);
                    }

                    // A POI cell already present at this index means the slot is taken, so the
                    // model cell is skipped, but a visible column still moves the index on.
                    if (poiCell != null) { //rowSpan原因，表示有单元格在前面的索引中已经添加过了，则排除掉
                        if (!col.isHide()) { //不是隐藏列，所以位置加1
                            realCellIndex++;
                        }
                        cell = cell.nextRowCell;
                        continue;
                    }

                    if (!row.isHide() && !col.isHide()) { //行和列都不能是隐藏状态才添加cell到tempRow中
                        poiCell = tempRow.createCell(realCellIndex);
                    }

                    //样式
                    CellStyle ooCellStyle = cellStyleMap.get(cell.getName());

                    //合并原因，其他单元格的显示在首格放到了引用单元格的引用索引中
                    String hidKey = cell.getRow().getRowNumber() + "," + cell.getColumn().getColumnNumber();
                    // A hit means an earlier cell at a hidden position registered itself here, so
                    // its content is written at this visible position instead of the cell's own.
                    RealCell hidCell = hidCells.get(hidKey);

                    RealCell realCell;
                    if (hidCell == null) {
                        // A reference cell takes its style from the real cell it points to.
                        if (cell instanceof ReferenceCell) {
                            realCell = ((ReferenceCell) cell).getRefCell();
                        } else {
                            if (cell instanceof RealCell) {
                                realCell = (RealCell) cell;
                            } else {
                                // An empty cell gets at most an empty style and is then skipped,
                                // still advancing the index for a visible column.
                                if (showEmptyCellStyle && poiCell != null) {
                                    poiCell.setCellStyle(cellStyleFactory.getEmptyCellStyle((EmptyCell) cell));
                                }

                                if (!col.isHide()) { //隐藏列不在cell数组中，所以不需要加
                                    realCellIndex++;
                                }

                                cell = cell.nextRowCell;
                                continue;
                            }
                        }
                    } else {
                        // The entry is removed so that the deferred cell is written only once.
                        hidCells.remove(hidKey);
                        writeCell(hidCell, sheet, realRowIndex, realCellIndex, ooCellStyle, poiCell);
                        realCell = hidCell;
                    }

                    if (!row.isHide() && !col.isHide()) { //行和列都不能是隐藏状态才添加cell到tempRow中
                        poiCell.setCellStyle(cellStyleFactory.getOrCreateStyle(workbook, ooCellStyle, realCell));
                    }

                    // A reference cell is styled only; its content shows through the merge region
                    // created for the real cell it refers to.
                    if (cell instanceof ReferenceCell) {
                        if (!col.isHide()) { ////隐藏列不在cell数组中，所以不需要加
                            realCellIndex++;
                        }

                        cell = cell.nextRowCell;
                        continue;
                    }

                    boolean show = realCell.isShow();

                    // Visible content at a hidden row or column is parked under the key from
                    // buildHideKey, and a null key means it is dropped.
                    if ((row.isHide() || col.isHide()) && show) { //写到临时记录中，要加上r c信息
                        String k = realCell.buildHideKey();
                        if (k != null) {
                            hidCells.put(k, realCell);
                        }
                    } else { //输出到excel中，要加上r c信息

                        if (!row.isHide() && !col.isHide() && show) {
                            writeCell(realCell, sheet, realRowIndex, realCellIndex, ooCellStyle, poiCell);
                        }
                    }

                    // Every path through the loop advances the index only for visible columns, so
                    // it keeps in step with the POI cell positions.
                    if (!col.isHide()) { //隐藏列不在cell数组中，所以不需要加
                        realCellIndex++;
                    }

                    cell = cell.nextRowCell;
                }

                if (!row.isHide()) {//隐藏行不输出到excel预览
                    realRowIndex++;
                }

                row = row.next();
            }

            // Images are inserted after every row exists, so their anchors can point at written
            // rows.
            insertFloatImages(report, headerHeight, sheet);

            //在最后写入的行后分页
            sheet.setRowBreak(realRowIndex - 1);
            //输出workbook
            writeWorkbook(report, outputStream, workbook);
        } catch (Exception e) {
            // Any failure during writing is wrapped in the report's own unchecked exception.
            throw new BaskReportException(e);
        } finally {
            //dispose of temporary files backing this workbook on disk
            workbook.dispose();
        }
    }


    /**
     * 写入单元格数据
     *
     * @param realCell  真实的单元格
     * @param sheet     工作表
     * @param realRow   实际行
     * @param realCol   实际列
     * @param ooCell    cell的样式
     * @param poiCell   第三方的cell
     */
    private void writeCell(RealCell realCell, Sheet sheet, int realRow, int realCol, CellStyle ooCell, org.apache.poi.ss.usermodel.Cell poiCell) {
        // Spans are counted in cells, and a span of 1 in both directions leaves the cell unmerged.
        int colSpan = realCell.getOutputColspan();
        int rowSpan = realCell.getOutputRowspan();
        int firstRow = realRow;
        int firstCol = realCol;
        int lastRow = realRow;
        int lastCol = realCol;
        if (colSpan > 1 || rowSpan > 1) {
            // The spans are turned into inclusive end offsets: rowSpan 3 and colSpan 2 at (4,1)
            // give a merge over rows 4–6 and columns 1–2.
            if (rowSpan > 0) {
                rowSpan--;
            }

            if (colSpan > 0) {
                colSpan--;
            }
            lastRow += rowSpan;
            lastCol += colSpan;

            CellRangeAddress mergeRange = new CellRangeAddress(firstRow, lastRow, firstCol, lastCol);
            sheet.addMergedRegion(mergeRange);//合并单元格
        }

        // Content and style are filled whether or not a merge was added, and only this first cell
        // of a merged range receives the value.
        fillCell(poiCell, realCell, ooCell);
    }
}
