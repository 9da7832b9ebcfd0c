/*
 * Turns an uploaded spreadsheet into JSON. uploadExcel takes the multipart part named "file", and
 * readWorkbook walks every sheet to build one header list and one list of row maps per sheet,
 * keyed by sheet name. Headers come either from a 1-based header row or are generated from the
 * widest row. readRow matches cells to headers by column position, so both header paths must give
 * lists indexed like cell positions.
 */
package com.dradador.report.designer;

import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.ReportServletHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelServletHandler extends ReportServletHandler {
    public void execute(HttpServletRequest request, HttpServletResponse response) {
        invokeMethod(this.retriveMethod(request), request, response);
    }

    @SneakyThrows
    public void uploadExcel(HttpServletRequest request, HttpServletResponse response) {
        boolean hasHeader = Boolean.parseBoolean(request.getParameter("hasHeader"));
        // headerIndex is 1-based: the header row is read at headerIndex - 1. The parameter must be
        // present even when hasHeader is false, because parseInt throws on null.
        int headerIndex = Integer.parseInt(request.getParameter("headerIndex"));

        // Stays null when no part is named "file", so the response body is JSON null.
        Map<String, Object> result = null;

        DiskFileItemFactory factory = new DiskFileItemFactory();
        ServletFileUpload upload = new ServletFileUpload(factory);

        List<FileItem> items = upload.parseRequest(request);

        for (FileItem fileItem : items) {
            if (fileItem.getFieldName().contentEquals("file")) {
                InputStream stream = fileItem.getInputStream();
                result = readWorkbook(stream, hasHeader, headerIndex);
                // Only the first part named "file" is read.
                break;
            }
        }

        JacksonUtils.writeObjectToJson(response, result);
    }

    @SneakyThrows
    private Map<String, Object> readWorkbook(InputStream stream, boolean hasHeader, int headerIndex) {
        // The LinkedHashMap keeps sheets in workbook order, while headerMap is a HashMap and has
        // no order.
        Map<String, List> sheetMap = new LinkedHashMap<>();
        Map<String, List<String>> headerMap = new HashMap<>();
        Workbook workbook = WorkbookFactory.create(stream);

        try {
            int size = workbook.getNumberOfSheets();

            for (int i = 0; i < size; i++) {
                List<String> headers = null;
                List<Object> rows = new ArrayList<>();
                Sheet sheet = workbook.getSheetAt(i);

                if (sheet == null) {
                    continue;
                }

                int firstRowNum = sheet.getFirstRowNum();
                // getLastRowNum is the index of the last row, not a count, so the loops below use
                // <=.
                int rowCount = sheet.getLastRowNum();

                if (hasHeader) {
                    Row row = sheet.getRow(headerIndex - 1);

                    headers = readHeaderRow(row);
                } else {
                    int len = 0;
                    for (int j = firstRowNum; j <= rowCount; j++) {
                        Row row = sheet.getRow(j);
                        if (row == null) {
                            continue;
                        }
                        // getLastCellNum is one past the last cell index, so len ends up as the
                        // width of the widest row; cells at indexes 0..2 give 3.
                        short maxCellIndex = row.getLastCellNum();
                        int num = maxCellIndex;
                        if (len < num) {
                            len = num;
                        }
                    }

                    headers = generateHeaders(len);
                }

                for (int j = firstRowNum; j <= rowCount; j++) {
                    Row row = sheet.getRow(j);

                    if (row == null) {
                        continue;
                    }

                    // The header row itself is left out of the data rows.
                    if (hasHeader && j == headerIndex - 1) {
                        continue;
                    }

                    Map<String, Object> rowObject = readRow(row, headers);
                    rows.add(rowObject);
                }


                String sheetName = sheet.getSheetName();
                sheetMap.put(sheetName, rows);
                headerMap.put(sheetName, headers);
            }
        } finally {
            // The finally block closes both the workbook and the stream, even when reading fails
            // partway.
            workbook.close();
            IOUtils.closeQuietly(stream);
        }

        Map<String, Object> result = new HashMap<>();
        result.put("sheetMap", sheetMap);
        result.put("headerMap", headerMap);

        return result;
    }

    private Map<String, Object> readRow(Row row, List<String> headers) {
        Map<String, Object> values = new HashMap<>();

        short maxCellIndex = row.getLastCellNum();

        int headerIndex = 0;
        // The loop runs one past the last cell, where getCell returns null and only advances
        // headerIndex. Each missing cell still uses up a header, which keeps keys aligned with
        // columns: with cells at 0 and 2 and headers [a, b, c], the result is {a: v0, c: v2}.
        for (int i = 0; i <= maxCellIndex; i++) {
            Cell cell = row.getCell(i);
            if (cell == null) {
                headerIndex++;
            } else {
                // Cells beyond the end of the header list end the row early, and their values are
                // dropped.
                if (headerIndex >= headers.size()) {
                    return values;
                }
                Object value = getCellValue(cell);
                String key = headers.get(headerIndex++);
                // Columns whose header is blank are left out of the row map.
                if (StringUtils.isNotEmpty(key)) {
                    values.put(key, value);
                }
            }
        }

        return values;
    }

    private List<String> readHeaderRow(Row row) {
        List<String> headers = new ArrayList<>();

        short maxCellIndex = row.getLastCellNum();

        // Null or empty cells add "" so that each header keeps its column position, and the list
        // length equals getLastCellNum.
        for (int i = 0; i < maxCellIndex; i++) {
            Cell cell = row.getCell(i);
            if (cell == null) {
                headers.add("");
                continue;
            }

            Object value = getCellValue(cell);

            if (StringUtils.isNotEmpty(value)) {
                headers.add(value.toString());
            } else {
                headers.add("");
            }
        }

        return headers;
    }

    private List<String> generateHeaders(int len) {
        List<String> headers = new ArrayList<>();
        // Produces len + 1 names; for example, len 3 gives column1 to column4.
        for (int i = 1; i <= len + 1; i++) {
            headers.add("column" + i);
        }
        return headers;
    }

    @Override
    public String url() {
        return "/datasource-excel";
    }
}
