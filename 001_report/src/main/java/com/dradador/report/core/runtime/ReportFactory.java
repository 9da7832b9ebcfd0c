/*
 * Supplies runnable report instances for report files. loadReport returns a preprocessed report
 * from a shared cache and reloads it when the cached copy is stale. makeReport passes that report
 * and the caller's parameters to the builder, and the HTML style lookup uses the same cache. One
 * shared instance is reached through getInstance.
 */
package com.dradador.report.core.runtime;

import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.definition.ReportDefinition;
import com.dradador.report.core.database.manager.file.FileDefinitionManager;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.runtime.build.ReportBuilder;
import com.dradador.report.core.runtime.cache.ReportCache;
import com.dradador.report.core.runtime.preprocess.ReportPreprocessor2;

import java.util.Date;
import java.util.Map;

/**
 * 报表实例(Instance)管理者
 *
 * 文件地址：ReportFactory.java
 */
public class ReportFactory {

    private static final ReportFactory INSTANCE = new ReportFactory();

    private ReportFactory() {
    }

    public static ReportFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 构建报表
     *
     * @param fileIdentity   文件ID
     * @param parametersMap  参数集合
     * @return               报表运行对象
     */
    public ReportInstance makeReport(FileIdentity fileIdentity, Map<String, Object> parametersMap) {
        // The start time is taken before loading, so the time given to the builder includes the
        // cache lookup and any reload.
        long startTime = System.currentTimeMillis();
        Report reportInfo = loadReport(fileIdentity);
        return ReportBuilder.instance.build(reportInfo, parametersMap, startTime);
    }

    /**
     * 加载报表最终解析使用对象
     *
     * @param fileIdentity 文件ID
     * @return Report
     */
    public Report loadReport(FileIdentity fileIdentity) {
        ReportCache cache = ReportCache.getCache();
        Report report = cache.getReport(fileIdentity);

        // 最新版本校验
        if (report != null && fileIdentity.getVersion() == null) {
            Date modifyDate = fileIdentity.getBaskFile().getModifyDate();
            if (report.getModifyDate().getTime() != modifyDate.getTime()) {
                report.destroy();
                report = null;
            }
        }

        if (report == null) {
            ReportDefinition reportDefinition = FileDefinitionManager.getManager().loadReportDefinition(fileIdentity);
            report = ReportPreprocessor2.instance.preprocess(reportDefinition);
            // The definition's modify date is kept on the report so the next lookup can compare it
            // with the file's.
            report.setModifyDate(reportDefinition.getModifyDate());
            cache.storeReport(fileIdentity, report);
        }

        return report;
    }

    /**
     * 获取报表样式
     *
     * @param fileIdentity 文件ID
     * @return 报表样式
     */
    public String loadReportHtmlStyle(FileIdentity fileIdentity) {
        Report reportInfo = loadReport(fileIdentity);
        return reportInfo.getHtmlStyle();
    }
}
