/*
 * Serves "/downloadCellData", which sends the stored data of one cell from a cached report
 * instance as a file attachment. execute finds the instance in ReportInstanceCache by file
 * identity and the decoded "parameters" text, then takes the value stored under "cellId" in its
 * cell data map. Strings and other objects are written as UTF-8 text, numbers as plain decimal
 * text without trailing zeros, and byte arrays unchanged. A missing cache, instance or cell value
 * raises an InfoException before any header is set.
 */
package com.dradador.report.console.report.preview;

import com.dradador.report.console.ReportServletHandler;
import com.dradador.report.console.report.cache.ReportInstanceCache;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

import java.io.OutputStream;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

public class DownloadCellDataServletHandler extends ReportServletHandler {
    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        FileIdentity fileIdentity = buildFileIdentity(request);

        ReportInstanceCache cache = ReportInstanceCache.ins;
        if (cache == null) {
            throw new InfoException("当前系统缓存不可用，无法下载单元格内容！");
        }

        // "parameters" must be present, because decoding a missing value throws. The cache lookup
        // uses the decoded text to find the instance that was built with those parameters.
        ReportInstance ri = cache.getReportInstance(request, fileIdentity, URLDecoder.decode(request.getParameter("parameters"), "utf-8"));
        if (ri == null) {
            throw new InfoException("当前报表缓存数据不存在或已过期，无法下载单元格内容！");
        }

        String cellId = request.getParameter("cellId");
        Object d = ri.getCellDataMap().get(cellId);
        if (d == null) {
            throw new InfoException("单元格数据不存在，无法下载");
        }

        String fileName = URLDecoder.decode(request.getParameter("fileName"), "utf-8");
        // An empty file name falls back to the cell id, so the attachment always has a name.
        if (StringUtils.isEmpty(fileName)) {
            fileName = cellId;
        }

        response.setContentType("application/octet-stream;charset=ISO8859-1");
        // The UTF-8 bytes are reread as ISO-8859-1 so that each byte becomes one header character.
        // A client that reads the header bytes as UTF-8 gets the original name back.
        String encodeFileName = new String(fileName.getBytes("utf-8"), "ISO8859-1");
        response.setHeader("Content-Disposition", "attachment;filename=\"" + quoteFileName(encodeFileName) + "\"");

        //下载文件
        OutputStream os = response.getOutputStream();
        try {
            byte[] data = null;
            if (d instanceof String) {
                data = d.toString().getBytes("utf-8");
            } else if (d instanceof Number) {
                //去除数值尾部多余的0
                data = Tools.toBigDecimal(d).stripTrailingZeros().toPlainString().getBytes("utf-8");
            } else if (d instanceof byte[]) {
                data = (byte[]) d;
            } else {
                data = d.toString().getBytes("utf-8");
            }

            IOUtils.write(data, os);
        } finally {
            // The stream is flushed and closed in finally, so it is released even when writing
            // fails.
            os.flush();
            os.close();
        }
    }

    /**
     * Drops control characters below 0x20 and DEL, and puts a backslash before each quote and
     * backslash so the name stays inside the quoted filename parameter. For example, a"b becomes
     * a\"b.
     */
    private static String quoteFileName(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (ch < 0x20 || ch == 0x7f) {
                continue;
            }
            if (ch == '"' || ch == '\\') {
                sb.append('\\');
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    @Override
    public String url() {
        return "/downloadCellData";
    }
}
