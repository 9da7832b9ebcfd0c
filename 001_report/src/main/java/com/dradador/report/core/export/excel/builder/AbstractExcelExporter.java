/*
 * Turns a rendered report into an Excel workbook: it sets up sheets with paper, orientation and
 * margins, sizes columns and rows, and fills cells with text, numbers, booleans, dates or embedded
 * pictures. Floating charts and images are placed by mapping their positions onto the sheet's
 * column widths and a fixed row height. Column widths must be set before the floating inserts run,
 * because those read the widths back from the sheet. writeWorkbook is the final step and encrypts
 * the output when the report's "excel" export item carries a non-blank password.
 */
package com.dradador.report.core.export.excel.builder;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.util.Base64Util;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.definition.page.Orientation;
import com.dradador.report.core.definition.page.Paper;
import com.dradador.report.core.definition.setting.tool.impl.export.ExportItem;
import com.dradador.report.core.export.AbstractExporter;
import com.dradador.report.core.model.ChartData;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.floating.FloatChart;
import com.dradador.report.core.model.floating.FloatImage;
import com.dradador.report.core.model.page.PageSetting;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.util.ChartExportUtils;
import com.dradador.report.core.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.commons.compress.utils.IOUtils;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.PaperSize;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.PrintOrientation;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.Units;
import org.apache.poi.xssf.streaming.SXSSFDrawing;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFPrintSetup;

public abstract class AbstractExcelExporter extends AbstractExporter {

	protected void writeWorkbook(ReportInstance reportInstance, OutputStream outputStream, SXSSFWorkbook sxssfWorkbook) {
		try {
			String password = null;
			// The password comes from the export item for "excel"; with no item or a blank
			// password the workbook is written unencrypted.
			ExportItem exportItem = findExportItem(reportInstance, "excel");
			if (exportItem != null) {
				password = exportItem.getPassword();
			}
			if (StringUtils.isNotBlank(password)) {
				// To encrypt, the workbook is first serialized to memory, reopened as an OPC
				// package, and saved through the encryptor's stream into a new POIFS container.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				sxssfWorkbook.write(bos);
				EncryptionInfo info = new EncryptionInfo(EncryptionMode.standard);
				Encryptor enc = info.getEncryptor();
				enc.confirmPassword(password);
				ByteArrayInputStream input = new ByteArrayInputStream(bos.toByteArray());
				OPCPackage opc = OPCPackage.open(input);
				POIFSFileSystem fs = new POIFSFileSystem();
				OutputStream os = enc.getDataStream(fs);
				opc.save(os);
				opc.close();
				// The encryptor stream must be closed before writeFilesystem so that the encrypted
				// data is complete inside the container that gets written out.
				os.close();
				fs.writeFilesystem(outputStream);
				fs.close();
				bos.close();
			} else {
				sxssfWorkbook.write(outputStream);
			}
		} catch (Throwable throwable) {
			// rethrow passes checked exceptions such as IOException out unchanged, without
			// declaring or wrapping them.
			throw rethrow(throwable);
		}
	}

	/**
	 * Hidden columns are skipped and take no sheet index, so each later visible column moves one
	 * index to the left.
	 */
	protected void setColumnWidths(Column firstColumn, Sheet excelSheet) {
		Column column = firstColumn;
		int count = 0;
		while (column != null) {
			if (column.isHide()) {
				column = column.next();
				continue;
			}

			// Excel widths are in 1/256 of a character, taken here as 7 px; a column of 70 px
			// gives 256 * 10 = 2560.
			Double column_size = 256.0 * (Tools.ptToPx(column.getWidth()) / 7.0);
			// 65280 is 255 * 256, so no column is set wider than 255 characters.
			excelSheet.setColumnWidth(count++, Math.min(column_size.intValue(), 65280));
			column = column.next();
		}
	}

	/**
	 * A null display value leaves the cell empty; a value of any type not tested below is also
	 * left unset.
	 */
	protected void fillCell(Cell cell, RealCell realCell, CellStyle cellStyle) {
		Object value = realCell.getDisplayValue();
		if (value == null) {
			return;
		}

		if (value instanceof String) {
			setTextValue(cell, cellStyle, (String) value);
			return;
		}

		if (value instanceof Number) {
			// Numbers pass through BigDecimal with trailing zeros stripped before becoming the
			// double that Excel stores.
			cell.setCellValue(Tools.toBigDecimal(value).stripTrailingZeros().doubleValue());
			return;
		}

		if (value instanceof Boolean) {
			cell.setCellValue((Boolean) value);
			return;
		}

		if (value instanceof Date) {
			cell.setCellValue((Date) value);
			return;
		}

		if (value instanceof ImageData) {
			ImageData imageData = ((ImageData) value);
			insertImage(cell, realCell, imageData.getBase64Data(), imageData.getHeight().doubleValue());
			return;
		}

		if(value instanceof ChartData){
			ChartData chartData = (ChartData)value;
			String base64Data = null;
			// A chart's image is the base64 stored under its key in the chart export data; a key
			// with no entry gets a blank image, so the cell still gets a picture.
			if(ChartExportUtils.getExportData().containsKey(chartData.getKey())){
				base64Data = ChartExportUtils.getExportData().get(chartData.getKey());
			} else {
				base64Data = ImageUtils.getBlankImageBase64();
			}
			insertImage(cell,realCell,base64Data,chartData.getHeight().doubleValue());
		}
	}

	/**
	 * Anchors the picture from this cell's top-left to the cell just past its span, so the picture
	 * covers the whole merged area. Example: column 3 with colspan 2 gives col2 = 5. The height
	 * argument is not read here.
	 */
	private void insertImage(Cell cell, RealCell realCell, String base64Data, double height) {
		try {
			XSSFClientAnchor anchor = new XSSFClientAnchor();
			anchor.setCol1(cell.getColumnIndex());
			anchor.setRow1(cell.getRowIndex());

			int colspan = realCell.getColspan();
			int col2 = cell.getColumnIndex() + 1;
			if (colspan > 1) {
				col2 = col2 + (colspan - 1);
			}
			anchor.setCol2(col2);

			int rowspan = realCell.getRowspan();
			int row2 = cell.getRowIndex() + 1;
			if (rowspan > 1) {
				row2 = row2 + (rowspan - 1);
			}
			anchor.setRow2(row2);

			//设置偏移量（像素）
			int dxPx = 1;
			int dyPx = 1;
			// Starts the picture one pixel right of and below the cell corner, converted to EMUs.
			anchor.setDx1(dxPx * Units.EMU_PER_PIXEL);
			anchor.setDy1(dyPx * Units.EMU_PER_PIXEL);

			InputStream imageStream = ImageUtils.base64ToInputStream(base64Data);
			// Every picture added here is registered as JPEG, whatever format the base64 data
			// holds.
			int pictureIndex = cell.getSheet().getWorkbook().addPicture(IOUtils.toByteArray(imageStream), Workbook.PICTURE_TYPE_JPEG);
			((SXSSFDrawing) cell.getSheet().createDrawingPatriarch()).createPicture(anchor, pictureIndex);
			// The cell gets an empty string so it still exists and carries its style under the
			// picture.
			cell.setCellValue("");

			imageStream.close();
		} catch (Exception ex) {
			throw new BaskException(ex);
		}
	}

	/**
	 * With any text direction set, each character is put on its own line, so "ABC" becomes
	 * "A\r\nB\r\nC".
	 */
	private void setTextValue(Cell cell, CellStyle style, String value) {
		if (style.getTextDirection() != null) {
			StringBuilder builder = new StringBuilder();
			for (char c : value.toCharArray()) {
				if (builder.length() > 0) {
					builder.append("\r\n");
				}
				builder.append(c);
			}
			cell.setCellValue(builder.toString());
		} else {
			cell.setCellValue(value);
		}
	}

	/**
	 * Adds up the widths of columns startColumn through startColumn + colspan - 1 in points and
	 * converts the sum to pixels once; a colspan of 0 or 1 returns just the first column's width.
	 */
	protected double getSpanWidth(List<Column> columns, int startColumn, int colspan) {
		Column column = columns.get(startColumn);
		int count = startColumn + 1;
		int endIndex = startColumn + colspan;
		double width = column.getWidth();
		for (int i = count; i < endIndex; i++) {
			Column nextColumn = columns.get(i);
			width += nextColumn.getWidth();
		}
		return Tools.ptToPx(width);
	}

	/**
	 * Does the same as getSpanWidth, summing row heights from startRow over rowspan rows.
	 */
	protected double getSpanHeight(List<Row> rows, int startRow, int rowspan) {
		Row row = rows.get(startRow);
		int count = startRow + 1;
		int endIndex = startRow + rowspan;
		double height = row.getHeight();
		for (int i = count; i < endIndex; i++) {
			Row nextRow = rows.get(i);
			height += nextRow.getHeight();
		}
		return Tools.ptToPx(height);
	}

	/**
	 * Returns a height in twips: the point height (the computed height when present, otherwise the
	 * set height) truncated to a short, then times 20 and 4/3 in integer arithmetic. Example: 15
	 * gives 15 * 20 * 4 / 3 = 400.
	 */
	protected Integer computeRowHeight(Row row) {
		double rowHeight = 0;
		if (row.getComputedHeight() != null) {
			rowHeight = row.getComputedHeight().shortValue();
		} else {
			rowHeight = row.getHeight();
		}
		short height = Double.valueOf(rowHeight).shortValue();
		return height * 20 * 4 / 3;
	}

	/**
	 * A null name lets POI choose the default sheet name.
	 */
	protected Sheet createSheet(SXSSFWorkbook wb, PageSetting pageSetting, String name) {
		Sheet sheet = null;
		if (name == null) {
			sheet = wb.createSheet();
		} else {
			sheet = wb.createSheet(name);
		}
		Paper paper = pageSetting.getPaper();

		XSSFPrintSetup ps = (XSSFPrintSetup) sheet.getPrintSetup();
		// Only landscape is set explicitly; any other orientation keeps POI's default.
		if (pageSetting.getOrientation().equals(Orientation.landscape)) {
			ps.setOrientation(PrintOrientation.LANDSCAPE);
		}

		setPaperSize(paper, ps);

		// Page margins are held in millimetres and converted to the inches POI expects.
		sheet.setMargin(Sheet.LeftMargin, Tools.mmToInch(pageSetting.getMarginLeft()));
		sheet.setMargin(Sheet.RightMargin, Tools.mmToInch(pageSetting.getMarginRight()));
		sheet.setMargin(Sheet.TopMargin, Tools.mmToInch(pageSetting.getMarginTop()));
		sheet.setMargin(Sheet.BottomMargin, Tools.mmToInch(pageSetting.getMarginBottom()));

		return sheet;
	}

	/**
	 * Returns true only for A3, A4 and A5; A6, LP and any other paper return false, and A6 and
	 * unlisted papers are printed on A4.
	 */
	protected boolean setPaperSize(Paper paper, XSSFPrintSetup ps) {
		boolean isNotLp = false;
		switch (paper) {
			case A3:
				ps.setPaperSize(PaperSize.A3_PAPER);
				isNotLp = true;
				break;
			case A4:
				ps.setPaperSize(PaperSize.A4_PAPER);
				isNotLp = true;
				break;
			case A5:
				ps.setPaperSize(PaperSize.A5_PAPER);
				isNotLp = true;
				break;
			case A6:
				ps.setPaperSize(PaperSize.A4_PAPER);
				break;
			case LP:
				ps.setPaperSize(PaperSize.LETTER_PAPER);
				break;
			default:
				ps.setPaperSize(PaperSize.A4_PAPER);
				break;
		}
		return isNotLp;
	}

	/**
	 * Only an exact "png" maps to PNG; every other value, null included, maps to JPEG.
	 */
	private int getPictureType(String picType) {
		if ("png".equals(picType)) {
			return Workbook.PICTURE_TYPE_PNG;
		} else {
			return Workbook.PICTURE_TYPE_JPEG;
		}
	}

	/**
	 * Places each floating chart over a block of cells. A chart with no exported image under its
	 * key gets a blank image. Any error for one chart is printed and the loop goes on to the next
	 * chart.
	 */
	public void insertFloatCharts(ReportInstance reportInstance, int height, Sheet excelSheet) {
		for (String key : reportInstance.getFloatCharts().keySet()) {
			FloatChart floatChart = reportInstance.getFloatCharts().get(key);
			String base64Data = null;
			if (ChartExportUtils.getExportData().containsKey(key)) {
				base64Data = ChartExportUtils.getExportData().get(key);
			} else {
				base64Data = ImageUtils.getBlankImageBase64();
			}

			try {
				Workbook wb = excelSheet.getWorkbook();
				byte[] imageBytes = Base64Util.decode(base64Data);
				InputStream is = ImageUtils.base64ToInputStream(base64Data);
				// getPicType reads the stream to find the format; the picture bytes themselves
				// come from the separate decode above.
				int pictureIndex = wb.addPicture(imageBytes, getPictureType(ImageUtils.getPicType(is)));
				Drawing drawing = excelSheet.createDrawingPatriarch();
				double left = Tools.ptToTwip((floatChart.getLeft() - 51)) * 20;
				int dx1 = new BigDecimal(left).intValue();

				int cellCount = reportInstance.getColumns().size();
				int totalWidth = 0;
				int startIndex = 0;
				int endIndex = 0;
				// The chart's left edge and width are turned into the same 1/256-character units
				// that getColumnWidth returns, so they can be compared with the running column
				// total.
				Double displayLeftWidth = (double) (256 * (floatChart.getDisplayLeft() / 7f));
				int displayLeftWidthPx = 0;
				int chartWidth = (int) (256 * (floatChart.getWidth() / 7));
				displayLeftWidthPx = displayLeftWidth.intValue();
				double chartWidthTwip = Tools.ptToTwip(floatChart.getWidth()) * 20;

				// Walks the columns adding their widths; the start column is the one whose range
				// [total - dx, total) holds the left edge, the end column the one holding the
				// right edge. An edge beyond the last column leaves that index at 0.
				for (int i = 0; i < cellCount; i++) {
					int dx = excelSheet.getColumnWidth(i);
					totalWidth += dx;
					if (displayLeftWidthPx < totalWidth && displayLeftWidthPx >= totalWidth - dx) {
						startIndex = i;
					}
					if ((displayLeftWidthPx + chartWidth) < totalWidth && (displayLeftWidthPx + chartWidth) >= totalWidth - dx) {
						endIndex = i;
					}
				}
				float top = (floatChart.getTop() - 157) * 20;
				// Rows are taken as a uniform height in the same units as top. Example: top 257
				// and height 400 give top = (257 - 157) * 20 = 2000, so startRow = 2000 / 400 + 1
				// = 6.
				int startRow = Float.valueOf(top / height).intValue() + 1;
				float chartHeight = floatChart.getHeight();
				// Continuing the example with chart height 300: (2000 + 300 - 2400) / 400
				// truncates to 0, so endRow = 6 + 0 + 1 = 7.
				int endRow = startRow + Float.valueOf((top + chartHeight - height * startRow) / height).intValue() + 1;

				XSSFClientAnchor anch = new XSSFClientAnchor();
				anch.setCol1(startIndex);
				anch.setCol2(endIndex);
				anch.setRow1(startRow);
				anch.setRow2(endRow);
				anch.setAnchorType(org.apache.poi.ss.usermodel.ClientAnchor.AnchorType.DONT_MOVE_AND_RESIZE);
				Picture rt = drawing.createPicture(anch, pictureIndex);
				// resize() sets the picture back to its own size from the top-left anchor, so the
				// computed col2 and row2 are replaced.
				rt.resize();
				is.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Works the same way as insertFloatCharts, except that each image is first rescaled to its own
	 * width and height in whole units and the base64 data comes from the image itself.
	 */
	public void insertFloatImages(ReportInstance reportInstance, int height, Sheet excelSheet) {
		for (FloatImage image : reportInstance.getFloatImages()) {
			String base64Data = ImageUtils.getResizedBase64(image.getBase64ImageData(),
					Float.valueOf(image.getWidth()).intValue(),
					Float.valueOf(image.getHeight()).intValue());

			try {
				Workbook wb = excelSheet.getWorkbook();
				byte[] imageBytes = Base64Util.decode(base64Data);

				InputStream is = ImageUtils.base64ToInputStream(base64Data);
				int pictureIndex = wb.addPicture(imageBytes, getPictureType(ImageUtils.getPicType(is)));
				Drawing drawing = excelSheet.createDrawingPatriarch();
				double left = Tools.ptToTwip((image.getLeft() - 51)) * 20;
				int dx1 = new BigDecimal(left).intValue();

				int cellCount = reportInstance.getColumns().size();
				int totalWidth = 0;
				int startIndex = 0;
				int endIndex = 0;
				Double displayLeftWidth = (double) (256 * (image.getDisplayLeft() / 7f));
				int displayLeftWidthPx = 0;
				int chartWidth = (int) (256 * (image.getWidth() / 7));
				displayLeftWidthPx = displayLeftWidth.intValue();
				double chartWidthTwip = Tools.ptToTwip(image.getWidth()) * 20;

				for (int i = 0; i < cellCount; i++) {
					int dx = excelSheet.getColumnWidth(i);
					totalWidth += dx;
					if (displayLeftWidthPx < totalWidth && displayLeftWidthPx >= totalWidth - dx) {
						startIndex = i;
					}
					if ((displayLeftWidthPx + chartWidth) < totalWidth && (displayLeftWidthPx + chartWidth) >= totalWidth - dx) {
						endIndex = i;
					}
				}
				float top = (image.getTop() - 157) * 20;
				int startRow = Float.valueOf(top / height).intValue() + 1;
				float chartHeight = image.getHeight();
				int endRow = startRow + Float.valueOf((top + chartHeight - height * startRow) / height).intValue() + 1;

				XSSFClientAnchor anch = new XSSFClientAnchor();
				anch.setCol1(startIndex);
				anch.setCol2(endIndex);
				anch.setRow1(startRow);
				anch.setRow2(endRow);
				anch.setAnchorType(org.apache.poi.ss.usermodel.ClientAnchor.AnchorType.DONT_MOVE_AND_RESIZE);
				Picture rt = drawing.createPicture(anch, pictureIndex);
				rt.resize();
				is.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// 以非受检方式抛出任意异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		// Generics let a checked exception be thrown without wrapping; the return type only lets
		// callers write throw rethrow(...), since the method never returns normally.
		throw (T) throwable;
	}
}
