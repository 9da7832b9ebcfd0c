/*
 * Accepts an uploaded delimited-text file and returns its rows as JSON. uploadCsv reads the
 * options from request parameters: whether the first line is a header, whether blank fields are
 * skipped when pairing values with names, the delimiter and the charset. It then parses the
 * multipart body and hands the first part named "file" to parseCsv. parseCsv reads every line,
 * chooses the column names, and turns each remaining line into a name-to-value map with mapRow.
 * The JSON result has two keys: "dataList" holds the row maps and "headerList" holds the names.
 */
package com.dradador.report.designer;

import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.ReportServletHandler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;

public class CsvServletHandler extends ReportServletHandler {
    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String methodName = retriveMethod(request);
        invokeMethod(methodName, request, response);
    }

    public void uploadCsv(HttpServletRequest request, HttpServletResponse response) {
        // Boolean.parseBoolean gives false for a missing parameter or any value other than "true"
        // in any case, so both options are off by default.
        boolean hasHeader = Boolean.parseBoolean(request.getParameter("hasHeader"));
        boolean delimitersAsOne = Boolean.parseBoolean(request.getParameter("delimitersAsOne"));

        String splitFlag = request.getParameter("splitFlag");
        // A missing or empty delimiter falls back to a comma, and a missing charset falls back to
        // UTF-8.
        if (StringUtils.isEmpty(splitFlag)) {
            splitFlag = ",";
        }
        String charsetName = request.getParameter("charsetName");
        if (StringUtils.isEmpty(charsetName)) {
            charsetName = "UTF-8";
        }
        // Create a factory for disk-based file items
        DiskFileItemFactory factory = new DiskFileItemFactory();

        // Create a new file upload handler
        ServletFileUpload upload = new ServletFileUpload(factory);

        // Parse the request
        List<FileItem> items = null;
        // If no part is named "file", result stays null and null is what gets written to the
        // response.
        Map<String, Object> result = null;
        try {
            items = upload.parseRequest(request);
            for (FileItem item : items) {
                if (item.getFieldName().contentEquals("file")) {
                    // Pattern.quote makes the delimiter literal for String.split. For example,
                    // "a|b".split("|") would split between every character, while the quoted form
                    // gives ["a", "b"].
                    result = parseCsv(item.getInputStream(), Pattern.quote(splitFlag), hasHeader, delimitersAsOne, charsetName);
                    break;
                }
            }
        } catch (Throwable e) {
            // The original throwable is rethrown unwrapped, so checked upload or parse failures
            // leave this method as they are.
            throw sneakyThrow(e);
        }

        JacksonUtils.writeObjectToJson(response, result);

    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> parseCsv(InputStream inputStream, String splitFlag, boolean hasHeader, boolean delimitersAsOne, String charsetName) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        List<String> header = null;
        List<String> lines = null;
        InputStreamReader in = null;
        try {
            String line;
            in = new InputStreamReader(inputStream, charsetName);
            BufferedReader reader = new BufferedReader(in);
            lines = new ArrayList<>();
            header = null;
            int maxline = 0;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
                // The -1 limit keeps trailing empty fields, so "a,b," yields 3 values. maxline
                // records the widest line, including a header line.
                String[] vals = line.split(splitFlag, -1);
                if (maxline < vals.length) {
                    maxline = vals.length;
                }
            }
            // A header line supplies the names. Otherwise the names are column0 up to
            // column(maxline-1), so every line fits. An empty file gives an empty header list.
            if (hasHeader && lines.size() > 0) {
                String[] fieldNames = lines.get(0).split(splitFlag, -1);
                header = buildHeaders(fieldNames, delimitersAsOne);
            } else {
                header = defaultHeaders(maxline);
            }

            int i = 0;
            for (String svals : lines) {
                i++;
                // Lines that are empty or whitespace-only produce no row.
                if (svals.trim().length() == 0) {
                    continue;
                }
                // When hasHeader is set, the first line has already been used for the names and is
                // not emitted as data.
                if (hasHeader && i == 1) {
                    continue;
                }
                String[] rvals = svals.split(splitFlag, -1);
                Map<String, Object> rowdata = mapRow(rvals, header, delimitersAsOne);
                dataList.add(rowdata);
                i++;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        } finally {
            // The stream is closed even when reading or decoding fails.
            IOUtils.closeQuietly(inputStream);
        }
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("dataList", dataList);
        dataMap.put("headerList", header);
        return dataMap;
    }

    /**
     * Blank values are never stored. Without delimitersAsOne, a value keeps its own column index:
     * "1,,2" with names [a, column1, b] gives a=1, b=2. With delimitersAsOne, each non-blank value
     * takes the next unused name: "1,,2" with [a, b] gives a=1, b=2. A line with more fields than
     * there are names makes headers.get throw.
     */
    private Map<String, Object> mapRow(String[] vals, List<String> headers, boolean delimitersAsOne) {
        Map<String, Object> rowdata = new HashMap<>();
        for (int i = 0; i < vals.length; i++) {

            if ((StringUtils.isBlank(vals[i])) && (delimitersAsOne)) {
                continue;
            }
            Object value = toValue(vals[i]);
            if (StringUtils.isNotBlank(vals[i])) {
                String name = null;
                if (!delimitersAsOne) {
                    name = headers.get(i);
                } else {
                    name = headers.get(rowdata.keySet().size());
                }

                rowdata.put(name, value);
            }
        }
        return rowdata;
    }

    /**
     * Blank names become "column" plus their index, unless delimitersAsOne is set, in which case
     * they are dropped. For example, "a,,b" gives [a, column1, b], or [a, b] with delimitersAsOne.
     */
    private List<String> buildHeaders(String[] fieldNames, boolean delimitersAsOne) {
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < fieldNames.length; i++) {

            Object value = toValue(fieldNames[i]);
            if (StringUtils.isNotEmpty(value)) {

                headers.add(value.toString());
            } else if (!delimitersAsOne) {

                headers.add("column" + i);
            }
        }
        return headers;
    }

    private List<String> defaultHeaders(int maxline) {
        List<String> headers = new ArrayList<>();
        for (int j = 0; j < maxline; j++) {
            headers.add("column" + j);
        }
        return headers;
    }


    /**
     * Returns the text unchanged, so every cell and name stays a String.
     */
    private Object toValue(String data) {
        return data;
    }

    @Override
    public String url() {
        return "/datasource-csv";
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast does not check anything, so the original throwable is thrown
        // as is. The RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
