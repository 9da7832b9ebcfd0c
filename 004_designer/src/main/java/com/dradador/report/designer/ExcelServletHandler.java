/*
 * Turns an uploaded .xlsx workbook into JSON for an Excel data source. uploadExcel takes the
 * multipart part named "file" and passes its stream to readWorkbook. readWorkbook walks every
 * sheet, picks a header list (from a 1-based header row, or generated names), and maps each
 * remaining row to header-keyed values through readRow. The result holds two maps keyed by sheet
 * name, one of row lists and one of header lists, and is written back as JSON.
 */
package com.dradador.report.designer;

import com.dradador.report.console.ReportServletHandler;
import com.dradador.report.core.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelServletHandler extends ReportServletHandler {

    @Override
    public void execute(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        // Calls the method of this handler that the inherited retriveMethod picks from the
        // request.
        invokeMethod(retriveMethod(req), req, resp);
    }

    public void uploadExcel(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        // A missing value, or any value other than "true", means there is no header row.
        boolean hasHeader = Boolean.parseBoolean(req.getParameter("hasHeader"));

        // headerIndex is 1-based and must parse as an integer even when hasHeader is false,
        // otherwise parseInt throws before the upload is read.
        int headerIndex = Integer.parseInt(req.getParameter("headerIndex"));

        Map<String, Object> sheetMap = null;

        DiskFileItemFactory factory = new DiskFileItemFactory();
        ServletFileUpload upload = new ServletFileUpload(factory);
        List<FileItem> formItems = upload.parseRequest(req);
        // Only the first part named "file" is read; if there is none, sheetMap stays null and the
        // JSON body is null.
        for (FileItem item : formItems) {
            if (item.getFieldName().contentEquals("file")) {
                InputStream inputStream = item.getInputStream();
                sheetMap = readWorkbook(inputStream, hasHeader, headerIndex);
                break;
            }
        }

        writeObjectToJson(resp, sheetMap);
    }

    private Map<String, Object> readWorkbook(InputStream inputStream, boolean hasHeader, int headerIndex)
            throws Exception {
        // LinkedHashMap keeps the sheets in workbook order.
        Map<String, Object> sheetMap = new LinkedHashMap<String, Object>();
        Map<String, List<String>> headerMap = new HashMap<String, List<String>>();

        XSSFWorkbook xssfWorkbook = new XSSFWorkbook(inputStream);
        try {
            int sheetCount = xssfWorkbook.getNumberOfSheets();

            for (int numSheet = 0; numSheet < sheetCount; numSheet++) {
                List<Map<String, Object>> rowList = null;
                List<String> headerList = null;
                XSSFSheet xssfSheet = xssfWorkbook.getSheetAt(numSheet);
                if (xssfSheet == null) {
                    continue;
                }
                rowList = new ArrayList<Map<String, Object>>();
                int firstRowNum = xssfSheet.getFirstRowNum();
                int lastRowNum = xssfSheet.getLastRowNum();

                if (hasHeader) {
                    // Converts the 1-based headerIndex to POI's 0-based row index. A missing
                    // header row yields an empty header list, so readRow maps nothing for any row
                    // of that sheet.
                    XSSFRow row = xssfSheet.getRow(headerIndex - 1);
                    headerList = (row == null) ? new ArrayList<String>() : readHeaderRow(row);
                } else {
                    // 读取实际使用的最大列数
                    int maxCellNum = 0;
                    for (int rowNum = firstRowNum; rowNum <= lastRowNum; rowNum++) {
                        XSSFRow row = xssfSheet.getRow(rowNum);
                        if (row == null) {
                            continue;
                        }
                        // getLastCellNum is one past the last cell index, and -1 for a row with no
                        // cells, so a row with cells in columns 0..2 gives 3.
                        int lastCellNum = row.getLastCellNum();
                        int realCellNum = lastCellNum;
                        if (maxCellNum < realCellNum) {
                            maxCellNum = realCellNum;
                        }
                    }
                    // Generates maxCellNum + 1 names, so a maxCellNum of 3 gives headers column1
                    // to column4.
                    headerList = createColumnHeaders(maxCellNum);
                }
                for (int rowNum = firstRowNum; rowNum <= lastRowNum; rowNum++) {
                    XSSFRow row = xssfSheet.getRow(rowNum);
                    // Skips the header row itself, but only when hasHeader is set; without a
                    // header every non-null row is data.
                    if ((row != null) && (!hasHeader || rowNum != headerIndex - 1)) {
                        rowList.add(readRow(row, headerList));
                    }
                }

                String sheetName = xssfSheet.getSheetName();
                sheetMap.put(sheetName, rowList);
                headerMap.put(sheetName, headerList);
            }

        } finally {
            // Closes the workbook and the upload stream even when reading a sheet throws.
            xssfWorkbook.close();
            IOUtils.closeQuietly(inputStream);
        }

        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("sheetMap", sheetMap);
        resultMap.put("headerMap", headerMap);

        return resultMap;
    }

    private Map<String, Object> readRow(XSSFRow row, List<String> headerList) {
        Map<String, Object> rowMap = new HashMap<String, Object>();
        short lastCellNum = row.getLastCellNum();
        int i = 0;
        // Runs to lastCellNum inclusive. i advances on every pass, including empty cells, so it
        // always equals colNum and a value lands under the header of its own column.
        for (int colNum = 0; colNum <= lastCellNum; colNum++) {
            Object cellValue = null;
            XSSFCell cell = row.getCell(colNum);
            if (cell == null) {
                i++;
                continue;
            }

            // Cells beyond the end of the header list are dropped for the rest of the row.
            if (i >= headerList.size()) {
                break;
            }
            cellValue = getCellValue(cell);
            String headerStr = headerList.get(i++);
            // A blank header name drops that column's value instead of storing it under an empty
            // key.
            if (StringUtils.isNotEmpty(headerStr)) {
                rowMap.put(headerStr, cellValue);
            }
        }
        return rowMap;
    }

    private List<String> readHeaderRow(XSSFRow row) {
        List<String> headerList = new ArrayList<String>();
        short lastCellNum = row.getLastCellNum();
        // Missing or empty header cells add "" so that header positions stay aligned with column
        // indexes.
        for (int colNum = 0; colNum < lastCellNum; colNum++) {
            Object cellValue = null;
            XSSFCell cell = row.getCell(colNum);
            if (cell == null) {
                headerList.add("");
                continue;
            }
            cellValue = getCellValue(cell);
            if (StringUtils.isNotEmpty(cellValue)) {
                headerList.add(cellValue.toString());
            } else {
                headerList.add("");
            }
        }
        return headerList;
    }

    private List<String> createColumnHeaders(int maxCellNum) {
        List<String> headerList = new ArrayList<String>();
        for (int i = 1; i <= maxCellNum + 1; i++) {
            String header = "column" + i;
            headerList.add(header);
        }
        return headerList;
    }

    /**
     * URL path that identifies this handler.
     */
    public String url() {
        return "/datasource-excel";
    }
}
