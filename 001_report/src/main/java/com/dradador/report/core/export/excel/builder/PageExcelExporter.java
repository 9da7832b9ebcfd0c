/*
 * Exports one page of a report instance as a single-sheet xlsx to an output stream. exportPage
 * walks the page's rows and each row's cells through their linked lists, creating POI rows and
 * cells only for visible rows and columns. It styles cells through a per-export CellStyleFactory
 * and writes values and merges through fillMergedCell. The cell index advances only on visible
 * columns, matching the compaction in setColumnWidths. Spans anchored in a hidden row or column
 * are parked in a map and written at a later cell whose row,column key matches.
 */
package com.dradador.report.core.export.excel.builder;

import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.model.Page;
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
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class PageExcelExporter extends AbstractExcelExporter {
	public PageExcelExporter() {
	}

	/**
	 * pageIndex is 1-based; an index beyond the page count falls back to the first page. The
	 * streaming workbook keeps 1000 rows in memory and is disposed in finally, which removes its
	 * temporary files even when writing fails.
	 */
	public void exportPage(ReportInstance reportInstance, int pageIndex, OutputStream os) {
		boolean showEmptyStyle = reportInstance.getSetting().isShowEmptyCellStyle();
		CellStyleFactory styleFactory = new CellStyleFactory();
		SXSSFWorkbook wb = new SXSSFWorkbook(1000);
		PageSetting pageSetting = reportInstance.getPageSetting();
		Page currentPage;
		Map<String, CellStyle> cellStyleMap = reportInstance.getCellStyleMap();

		try {
			List<Page> pages = reportInstance.getPages();
			Page firstPage = pages.get(0);
			currentPage = firstPage;
			if (pageIndex <= pages.size()) {
				currentPage = pages.get(pageIndex - 1);
			}

			Sheet sheet = createSheet(wb, pageSetting, null);
			Column column = reportInstance.getColumns().first();
			setColumnWidths(column, sheet);

			int rowIndex = 0;
			Map<String, RealCell> rowSpanCells = new HashMap<String, RealCell>();
			Row row = currentPage.getFirstRow();
			// The first row's height, truncated and scaled by 20, is the single row height used to
			// place floating images.
			Integer height = Double.valueOf(row.getHeight()).shortValue() * 20;
			while (row != null) {
				org.apache.poi.ss.usermodel.Row poiRow = sheet.getRow(rowIndex);
				if (!row.isHide()) {
					if (poiRow == null) {
						poiRow = sheet.createRow(rowIndex);
					}
					short rowHeight = computeRowHeight(row).shortValue();
					poiRow.setHeight(rowHeight);
				}

				Cell cell = row.getCells().getRowFirst();
				int cellIndex = 0;
				while (cell != null) {
					Column tmpColumn = cell.getColumn();
					org.apache.poi.ss.usermodel.Cell poiCell = null;
					if (!row.isHide()) {
						poiCell = poiRow.getCell(cellIndex);
					}

					// A POI cell that already exists at this position is left untouched; only the
					// column index moves on.
					if (poiCell != null) {
						if (!tmpColumn.isHide()) {
							cellIndex++;
						}
						cell = cell.nextRowCell;
						continue;
					}

					if (!row.isHide() && !tmpColumn.isHide()) {
						poiCell = poiRow.createCell(cellIndex);
					}
					//填充占位格子
					if (cell instanceof EmptyCell) {
						// Placeholder cells get only the empty-cell style, and only when the
						// report asks for it and the cell is visible.
						if (showEmptyStyle && poiCell != null) {
							poiCell.setCellStyle(styleFactory.getEmptyCellStyle((EmptyCell) cell));
						}
						if (!tmpColumn.isHide()) {
							cellIndex++;
						}
						cell = cell.nextRowCell;
						continue;
					}

					boolean isPageCell = false;
					RealCell usedCell;
					CellStyle cellStyle = cellStyleMap.get(cell.getName());
					//如果是被页面拆分的单元格。其上侧有被拆分的单元格,左侧不存在被拆分的单元格
					String rowspanKey = cell.getRow().getRowNumber() + "," + cell.getColumn().getColumnNumber();
					// A match means a shown span anchored in a hidden row or column was stored
					// earlier. Its content and merge are written here in place of this cell's own.
					RealCell rowspanCell = rowSpanCells.get(rowspanKey);
					if (rowspanCell != null) {
						rowSpanCells.remove(rowspanKey);
						fillMergedCell(rowspanCell, sheet, rowIndex, cellIndex, cellStyle, poiCell);
						poiCell.setCellStyle(styleFactory.getOrCreateStyle(wb, cellStyle, rowspanCell));
						if (!tmpColumn.isHide()) {
							cellIndex++;
						}
						cell = cell.nextRowCell;
						continue;
					}

					// A reference cell with a page cell is filled like a real cell. Otherwise its
					// referenced cell supplies only the style, and the value is skipped below.
					if (cell instanceof ReferenceCell) {
						ReferenceCell referenceCell = (ReferenceCell) cell;
						usedCell = referenceCell.getPageCell();
						if (usedCell == null) {
							usedCell = referenceCell.getRefCell();
						} else {
							isPageCell = true;
						}
					} else {
						usedCell = (RealCell) cell;
					}
					if (!row.isHide() && !tmpColumn.isHide()) {
						poiCell.setCellStyle(styleFactory.getOrCreateStyle(wb, cellStyle, usedCell));
					}
					if (cell instanceof ReferenceCell && !isPageCell) {
						if (!tmpColumn.isHide()) {
							cellIndex++;
						}
						cell = cell.nextRowCell;
						continue;
					}
					boolean isShow = usedCell.isShow();
					// Visible shown cells get their value and merge. A shown cell in a hidden row
					// or column is stored under buildHideKey for a later visible cell, found only
					// if that key has the row,column form built above. Cells not shown are neither
					// filled nor stored.
					if (!row.isHide() && !tmpColumn.isHide() || !isShow) {
						if (!row.isHide() && !tmpColumn.isHide() && isShow) {
							fillMergedCell(usedCell, sheet, rowIndex, cellIndex, cellStyle, poiCell);
						}
					} else {
						String key = usedCell.buildHideKey();
						if (key != null) {
							rowSpanCells.put(key, usedCell);
						}
					}
					if (!tmpColumn.isHide()) {
						cellIndex++;
					}
					cell = cell.nextRowCell;
				}
				if (!row.isHide()) {
					rowIndex++;
				}
				row = row.pageNext();
			}
			insertFloatImages(reportInstance, height.shortValue(), sheet);
			// A manual page break is set after the last written row.
			sheet.setRowBreak(rowIndex - 1);
			writeWorkbook(reportInstance, os, wb);
		} catch (Exception e) {
			throw new BaskReportException(e);
		} finally {
			wb.dispose();
		}
	}

	/**
	 * Merges from the current cell over its output spans, with a page-computed rowspan taking
	 * precedence, then writes the value into the top-left cell. Spans become inclusive offsets:
	 * rowspan 3 and colspan 2 at row 4, column 1 give rows 4 to 6 and columns 1 to 2. Spans of 1
	 * add no region, but the value is still written.
	 */
	private void fillMergedCell(RealCell cell, Sheet sheet, int rowIndex, int cellIndex, CellStyle cellStyle, org.apache.poi.ss.usermodel.Cell poiCell) {
		int colspan = cell.getOutputColspan();
		int rowspan = cell.getOutputRowspan();
		//如果是根据页面分布计算的行合并
		if(cell.getPageRowspan() != null){
			rowspan = cell.getPageRowspan();
		}
		if (colspan > 1 || rowspan > 1) {
			if (rowspan > 0) {
				rowspan--;
			}
			if (colspan > 0) {
				colspan--;
			}
			CellRangeAddress region = new CellRangeAddress(rowIndex, rowIndex + rowspan, cellIndex, cellIndex + colspan);
			sheet.addMergedRegion(region);
		}
		fillCell(poiCell, cell, cellStyle);
	}
}
