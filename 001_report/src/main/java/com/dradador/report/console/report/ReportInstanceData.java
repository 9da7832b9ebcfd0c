/*
 * Pairs a report definition with one of its filled instances and turns them into the info map a
 * report page renders. The constructor snapshots the lock row and column counts and the
 * empty-cell-style flag. It also sets withFill when the definition has fill submits or the
 * instance has cell links. buildReportInfo always adds timing, page count, watermark and links.
 * Unless the request marks a search, it also adds form elements, the permission-filtered setting
 * from buildSetting, styles, floating images, texts and charts, chart data, fill metadata and
 * flattened filters. collectBuildHtmlTime writes HTML build timing back into the instance's time
 * record.
 */
package com.dradador.report.console.report;

import com.dradador.report.core.ContextHolder;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.console.security.entity.User;
import com.dradador.report.console.security.AccessDeniedException;
import com.dradador.report.console.security.template.ReportEnum;
import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.watermaker.PageWatermaker;
import com.dradador.report.core.util.ReportUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ReportInstanceData {

    private Report report;
    private ReportInstance reportInstance;
    private boolean withFill;
    /**
     * Copied from the report at construction; cleanLockRowNumber can null it later without
     * touching the report.
     */
    private Short lockRowNumber;
    private Short lockColumnNumber;
    private boolean showEmptyCellStyle;

    public ReportInstanceData(Report report, ReportInstance reportInstance) {
        this.report = report;
        this.reportInstance = reportInstance;
        // A null fill or a fill with zero submits leaves this false.
        this.withFill = report.getFill() != null && report.getFill().getSubmits().size() > 0;
        this.lockRowNumber = report.getLockRowNumber();
        this.lockColumnNumber = report.getLockColumnNumber();
        this.showEmptyCellStyle = report.getSetting().isShowEmptyCellStyle();

        // Cell links turn withFill on even when the report defines no fill submits.
        if (reportInstance.getCellLinks().size() > 0) {
            this.withFill = true;
        }
    }

    /**
     * 预览模式下，根据预览导出工具的权限，过滤掉不允许访问的导出项。
     *
     * @param request 请求对象
     * @param info    构建的信息
     */
    private void buildSetting(HttpServletRequest request, Map<String, Object> info) {

        try {
            FileIdentity fileIdentity = ContextHolder.getFile();
            // The Jackson round trip produces plain maps and lists detached from
            // report.getSetting(), so enabling items or removing tools below changes only this
            // per-request copy.
            String settingString = JacksonUtils.getObjectMapper().writeValueAsString(report.getSetting());
            Map<String, Object> setting = JacksonUtils.getObjectMapper().readValue(settingString, Map.class);
            String key = request.getParameter("key");
            // Permission filtering runs only when the request has no key parameter; with a key,
            // the copy is sent as is.
            if (StringUtils.isBlank(key)) {

                Map<String, Object> previewMap = (Map<String, Object>) setting.get("preview");
                List<Map<String, Object>> tools = (List<Map<String, Object>>) previewMap.get("tools");

                Map<String, Object> toBeRemove = null;
                Map<String, Object> toBePrintRemove = null;
                boolean hasAuth = false;


                User user = SecurityUtils.getLoginUser(request);

                // SecurityUtils.decide reports denial by throwing AccessDeniedException, so each
                // export item is enabled only when the call returns normally; if no item is
                // allowed, the export tool is marked for removal.
                for (Map<String, Object> tool : tools) {
                    String type = (String) tool.get("type");
                    if ("export".equals(type)) {

                        List<Map<String, Object>> items = (List<Map<String, Object>>) tool.get("items");
                        for (Map<String, Object> item : items) {
                            String exportType = (String) item.get("type");
                            try {
                                SecurityUtils.decide(user, fileIdentity.getBaskFile(), exportType);
                                item.put("enable", true);
                                hasAuth = true;
                            } catch (AccessDeniedException e) {
                                item.put("enable", false);
                            }
                        }

                        if (!hasAuth) {
                            toBeRemove = tool;
                        }
                    } else if ("print".equals(type)) {
                        // The print tool is dropped entirely when print permission is denied.
                        try {
                            SecurityUtils.decide(user, fileIdentity.getBaskFile(), ReportEnum.print.name());
                        } catch (AccessDeniedException e) {
                            toBePrintRemove = tool;
                        }
                    }
                }

                // Removal waits until after the loop, because removing from tools inside the
                // for-each would throw ConcurrentModificationException.
                if (toBeRemove != null) {
                    tools.remove(toBeRemove);
                }

                if (toBePrintRemove != null) {
                    tools.remove(toBePrintRemove);
                }

            }
            info.put("setting", setting);
        } catch (Exception e) {
            e.printStackTrace();
            info.put("setting", report.getSetting());
        }
    }

    /**
     * targetPageIndex is 1-based, so 3 reads pages.get(2); with null, no pageIndex is added and
     * the first page's watermark is used.
     */
    public Map<String, Object> buildReportInfo(HttpServletRequest request, Integer targetPageIndex) {
        Map<String, Object> info = new HashMap<>();
        info.put("timeRecord", reportInstance.getTimeRecord());
        info.put("totalPages", reportInstance.getPages().size());
        if (targetPageIndex != null) {
            //目标页
            info.put("pageIndex", targetPageIndex);
            PageWatermaker watermaker = reportInstance.getPages().get(targetPageIndex - 1).getWatermaker();
            if (watermaker != null) {
                info.put("watermaker", watermaker);
            }
        } else {

            //使用第一页的水印
            PageWatermaker watermaker = reportInstance.getPages().get(0).getWatermaker();
            if (watermaker != null) {
                info.put("watermaker", watermaker);
            }


        }

        List<?> links = reportInstance.getCellLinks();
        if (links != null && links.size() > 0) {
            info.put("links", links);
        }

        // Only the exact string "true" counts as a search request; such responses skip everything
        // below and just echo the tag back.
        String _search_tag = request.getParameter("_search_tag");
        if (!"true".equals(_search_tag)) {

            info.put("formElements", reportInstance.getFormElements());

            info.put("formElementsMaxTopHeight", reportInstance.getFormElementsMaxTop());

            buildSetting(request, info);

            info.put("title", reportInstance.getTitle());

            info.put("pageSetting", reportInstance.getPageSetting());

            info.put("style", report.getHtmlStyle());

            if (reportInstance.getCellControls().size() > 0) {
                info.put("cellControls", reportInstance.getCellControls());
            }

            // Each floating-object string is added only when ReportUtils returns non-null.
            String floatImagesString = ReportUtils.buildFloatImages(reportInstance.getFloatImages());
            if (floatImagesString != null) {
                info.put("floatImages", floatImagesString);
            }

            String floatTextString = ReportUtils.buildFloatTexts(reportInstance.getFloatTexts());
            if (floatTextString != null) {
                info.put("floatTexts", floatTextString);
            }

            String floatChartString = ReportUtils.buildFloatCharts(reportInstance);
            if (floatChartString != null) {
                info.put("floatCharts", floatChartString);
            }

            if (reportInstance.getChartMap().size() > 0) {
                info.put("chartData", reportInstance.getChartMap());
            }

            List<?> formElements = reportInstance.getFormElements();
            if (formElements != null) {
                info.put("formElements", formElements);
            }

            // This checks the instance's fill rather than the report's, and adds the report's
            // operation, expression and new-cell maps alongside it.
            if (reportInstance.getFill() != null && reportInstance.getFill().getSubmits().size() > 0) {
                info.put("fill", reportInstance.getFill());
                Map<String, Object> reportInfo = new HashMap<>();
                reportInfo.put("cellsOperation", report.getCellsOperationMap());
                reportInfo.put("cellsExpression", report.getCellsExpressionMap());
                reportInfo.put("newCellStrategy", report.getNewCellStrategyMap());
                info.put("reportInfo", reportInfo);
            }

            // The filter lists are flattened in the map's insertion order; for example, {a:[x,y],
            // b:[z]} becomes [x,y,z], and an all-empty result is left out.
            LinkedHashMap<String, ? extends List<?>> filtersMap = reportInstance.getFiltersMap();


            if (filtersMap != null) {

                List<Object> filtersData = new ArrayList<>();
                for (List<?> list : filtersMap.values()) {
                    filtersData.addAll(list);
                }

                if (filtersData.size() > 0) {
                    info.put("filtersData", filtersData);
                }

            }
        } else {
            info.put("_search_tag", _search_tag);
        }

        return info;
    }

    /**
     * The argument is passed as the start time and the current time as the end to the instance's
     * time record.
     */
    public void collectBuildHtmlTime(long buildHtmlTime) {
        long endBuildHtml = System.currentTimeMillis();
        reportInstance.getTimeRecord().setHtmlTime(buildHtmlTime, endBuildHtml);
    }

    public Report getReport() {
        return report;
    }

    public ReportInstance getReportInstance() {
        return reportInstance;
    }

    /**
     * Only this copy is cleared, so getLockRowNumber returns null from then on while the report
     * keeps its value.
     */
    public void cleanLockRowNumber() {
        this.lockRowNumber = null;
    }

    public Short getLockRowNumber() {
        return lockRowNumber;
    }

    public Short getLockColNumber() {
        return lockColumnNumber;
    }

    public boolean isShowEmptyCellStyle() {
        return showEmptyCellStyle;
    }

    public boolean isWithFill() {
        return withFill;
    }
}
