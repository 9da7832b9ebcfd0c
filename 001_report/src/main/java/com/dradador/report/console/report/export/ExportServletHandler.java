/*
 * Handles a report export request by building one or more report instances and streaming them to
 * the response as a file download. When a "files" parameter is present, its JSON list of file ids,
 * versions and parameters is decoded, and each listed file is checked for draft status and export
 * permission before all the instances go to the array export. Otherwise the context file is
 * checked, chart data may be loaded from a temporary store, a cached instance is reused or a new
 * one is built, and either the whole report or a single page is exported. Subclasses supply the
 * format-specific export and the file-name translation.
 */
package com.dradador.report.console.report.export;

import com.dradador.report.core.ContextHolder;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.BaskFile;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.console.security.template.ReportEnum;
import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Utils;
import com.dradador.report.console.ReportServletHandler;
import com.dradador.report.console.report.cache.ReportInstanceCache;
import com.dradador.report.console.temporarystore.TemporaryStoreChartData;
import com.dradador.report.console.temporarystore.TemporaryStoreChartService;
import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.runtime.ReportFactory;
import com.dradador.report.core.util.ChartExportUtils;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

public abstract class ExportServletHandler extends ReportServletHandler {
    @Override
    @SneakyThrows
    public void execute(javax.servlet.http.HttpServletRequest request, HttpServletResponse response) {
        String files = request.getParameter("files");
        List<MultiReportData> dataList = parseReportData(files);

        // 多个文件导出不走公开权限， 需要单独判断
        if (files == null) {
            // In multi-file mode the context file is skipped here, because each listed file gets
            // its own check inside the loop below.
            exportAuthenticationCheck(ContextHolder.getFile(), request);
        }

        if (dataList != null) {
            ReportInstance[] reports = new ReportInstance[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                MultiReportData data = dataList.get(i);
                FileIdentity identity = data.getIdentity();
                // A draft file fails the whole request with an exception, even when the other
                // listed files are published.
                if ((identity.getBaskFile().isDraft())) {
                    throw new BaskReportException("报表文件【" + identity.getBaskFile().getName() + "(" + identity.getId() + ")】未发布，不能访问");
                }
                exportAuthenticationCheck(identity, request);

                ReportFactory reportFactory = ReportFactory.getInstance();
                ReportInstance reportInstance = reportFactory.makeReport(identity, data.getParameters());
                reports[i] = reportInstance;
            }

            String fn = request.getParameter("_n");
            // The name comes from "_n" or else the first listed file; an empty decoded list throws
            // here, because there is no element 0.
            String name = resolveFileName(fn, dataList.get(0).getIdentity());
            initResponseHeader(request, response, name);

            OutputStream out = response.getOutputStream();
            // The finally block flushes and closes the stream even when export throws.
            try {
                this.export(reports, out);
            } finally {
                out.flush();
                out.close();
            }

            // The early return keeps the single-report path below from also writing to the stream
            // that is already closed.
            return;
        }

        FileIdentity identity = ContextHolder.getFile();
        String pageIndex = request.getParameter("pageIndex");

        String chartIds = request.getParameter("exportChartIds");

        if (StringUtils.isNotBlank(chartIds)) {
            // Export mode is set, and for each comma-separated id the chart content is loaded for
            // this tenant, chart id and login user, then stored in a map keyed by chart id.
            ChartExportUtils.setExportMode();

            String[] chartIdArray = chartIds.split(",");
            Map<String, String> chartData = new HashMap<>();

            for (String chartId : chartIdArray) {
                TemporaryStoreChartData temporaryStoreChartData = new TemporaryStoreChartData(ContextHolder.getTenantId(), chartId, SecurityUtils.getLoginUsername(request));
                temporaryStoreChartData = TemporaryStoreChartService.instance.loadStore(temporaryStoreChartData);
                chartData.put(chartId, temporaryStoreChartData.getContent());
            }

            ChartExportUtils.setExportData(chartData);
        }

        ReportInstanceCache cache = ReportInstanceCache.ins;

        // A null result from the cache means no reusable instance, so a new one is built from the
        // retrieved request parameters.
        ReportInstance report = cache.getReportInstance(request, identity, buildParameters(request));
        if (report == null) {
            Map<String, Object> parameters = this.retriveParameters(request);

            ReportFactory factory = ReportFactory.getInstance();
            report = factory.makeReport(identity, parameters);
        }

        String fn = request.getParameter("_n");
        String name = resolveFileName(fn, identity);

        initResponseHeader(request, response, name);

        OutputStream out = response.getOutputStream();
        try {
            // A blank pageIndex exports the whole report; otherwise Integer.valueOf parses it, and
            // non-numeric text throws NumberFormatException.
            if (StringUtils.isEmpty(pageIndex)) {
                this.export(report, out);
            } else {
                this.exportPage(report, Integer.valueOf(pageIndex), out);
            }
        } finally {
            out.flush();
            out.close();
        }
    }

    @SneakyThrows
    private List<MultiReportData> parseReportData(String files) {
        // A null value signals single-report mode to execute.
        if (files == null) {
            return null;
        }

        // For example, [{"id":12}] has no version or parameters, so the file's current version and
        // an empty parameter map are used.
        files = URLDecoder.decode(files, "UTF-8");
        List<MultiReportData> dataList = new ArrayList<>();
        ArrayList<Map> list = JacksonUtils.getObjectMapper().readValue(files, ArrayList.class);
        for (Map data : list) {
            // Going through BigDecimal accepts either integer or decimal JSON numbers; longValue
            // drops any fraction.
            long id = Utils.toBigDecimal(data.get("id")).longValue();
            String version = (String) data.get("version");
            Map<String, Object> parameters = (Map<String, Object>) data.get("parameters");
            if (parameters == null) {
                parameters = new HashMap<>();
            }

            // The file is loaded before the version check because its current version is the
            // fallback.
            BaskFile baskFile = FileManager.ins.loadFile(id);

            if (version == null) {
                version = baskFile.getVersion();
            }

            FileIdentity identity = new FileIdentity(id, version, baskFile);
            MultiReportData d = new MultiReportData(identity, parameters);
            dataList.add(d);
        }

        return dataList;
    }

    public abstract String translateExportFileName(String name);

    public abstract void export(ReportInstance report, OutputStream out);

    public abstract void exportPage(ReportInstance report, Integer page, OutputStream out);

    /**
     * Multi-report export is rejected by default; only subclasses that override this support the
     * "files" mode.
     */
    public void export(ReportInstance[] reports, OutputStream out) {
        throw new BaskReportException("Unsupport operation");
    }

    @SneakyThrows
    private String resolveFileName(String fn, FileIdentity identity) {
        String name = null;
        if (StringUtils.isNotBlank(fn)) {
            name = URLDecoder.decode(fn, "UTF-8");
        } else {
            name = identity.getBaskFile().getName();
        }

        // Removing CR, LF and double quotes keeps the name from breaking the quoted
        // Content-Disposition header.
        name = name.replaceAll("[\\r\\n\"]", "");
        // The UTF-8 bytes are reinterpreted as ISO-8859-1 characters so the header carries the raw
        // UTF-8 bytes; a two-character Chinese name becomes six Latin-1 characters.
        name = new String(name.getBytes("UTF-8"), "ISO8859-1");
        return name;
    }

    public void initResponseHeader(HttpServletRequest request, HttpServletResponse response, String name) {
        // 不要用 用户的字符集，主要用于下载文件名称。
        response.setContentType("application/octet-stream;charset=ISO8859-1");

        // The subclass translation receives the ISO-8859-1 form produced by resolveFileName.
        name = translateExportFileName(name);
        response.setHeader("Content-Disposition", "attachment;filename=\"" + name + "\"");
    }

    protected void exportAuthenticationCheck(FileIdentity identity, HttpServletRequest request) {
        // The login user is checked against the file for the export resource; being protected,
        // subclasses may override this check.
        SecurityUtils.decide(SecurityUtils.getLoginUser(request), identity.getBaskFile(), ReportEnum.exportRes.name());
    }
}
