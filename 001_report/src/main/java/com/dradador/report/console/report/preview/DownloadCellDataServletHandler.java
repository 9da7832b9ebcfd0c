/*
 * Streams one cell's cached data as a file attachment. The cached report instance is found from
 * the current file and the URL-decoded "parameters" string, and the value is read from its cell
 * data map under "cellId". That value is written as bytes. A missing cache, a missing instance or
 * a missing value each stops the request with an InfoException.
 */
package com.dradador.report.console.report.preview;

import com.dradador.report.core.ContextHolder;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.ReportServletHandler;
import com.dradador.report.console.report.cache.ReportInstanceCache;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.util.Tools;

import java.io.OutputStream;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;
import org.apache.commons.io.IOUtils;

/**
 * 下载单元格内容
 *
 */
public class DownloadCellDataServletHandler extends ReportServletHandler {

    @SneakyThrows
    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) {
        FileIdentity file = ContextHolder.getFile();
        ReportInstanceCache ric = ReportInstanceCache.ins;
        if (ric == null) {
            throw new InfoException("当前系统缓存不可用，无法下载单元格内容！");
        }

        String parameters = URLDecoder.decode(request.getParameter("parameters"), "UTF-8");

        ReportInstance ri = ric.getReportInstance(request, file, parameters);
        if (ri == null) {
            throw new InfoException("当前报表缓存数据不存在或已过期，无法下载单元格内容！");
        }

        String cellId = request.getParameter("cellId");
        Object value = ri.getCellDataMap().get(cellId);
        if (value == null) {
            throw new InfoException("单元格数据不存在，无法下载");
        }
        String fileName = URLDecoder.decode(request.getParameter("fileName"), "UTF-8");
        // An empty file name falls back to the cell id.
        if (StringUtils.isEmpty(fileName)) {
            fileName = cellId;
        }

        response.setContentType("application/octet-stream;charset=ISO8859-1");
        // The UTF-8 bytes of the name are reinterpreted as ISO8859-1, so the header carries the
        // raw UTF-8 byte sequence.
        String fileNameEncode = new String(fileName.getBytes("UTF-8"), "ISO8859-1");
        response.setHeader("Content-Disposition", "attachment;filename=\"" + fileNameEncode + "\"");

        OutputStream outputStream = response.getOutputStream();
        try {
            byte[] data = null;
            // Strings and other objects are written as their UTF-8 text, and byte arrays are
            // written unchanged. Numbers go through BigDecimal without trailing zeros in plain
            // notation, so 12.50 becomes "12.5".
            if (value instanceof String) {
                data = value.toString().getBytes("UTF-8");
            } else if (value instanceof Number) {
                data = Tools.toBigDecimal(value).stripTrailingZeros().toPlainString().getBytes("utf-8");
            } else if (value instanceof byte[]) {
                data = (byte[]) value;
            } else {
                data = value.toString().getBytes("UTF-8");
            }
            IOUtils.write(data, outputStream);
        } finally {
            // The stream is flushed and closed even when the write fails.
            outputStream.flush();
            outputStream.close();
        }
    }

    @Override
    public String url() {
        return "/downloadCellData";
    }
}
