package com.dradador.report.core.runtime;

import com.dradador.report.core.database.manager.file.FileDefinitionManager;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.definition.ReportDefinition;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.runtime.build.ReportBuilder;
import com.dradador.report.core.runtime.cache.ReportCache;
import com.dradador.report.core.runtime.preprocess.ReportDefinitionCompiler;

import java.util.Date;
import java.util.Map;

/**
 * 报表计算过程工厂类
 *
 */
public class ReportFactory {

    private final static ReportFactory instance = new ReportFactory();

    private ReportFactory() {

    }

    public static ReportFactory getInstance() {
        return instance;
    }

    /**
     * 计算报表
     *
     * @param identity   报表标识
     * @param parameters 报表参数
     * @return 计算完毕的报表实例
     */
    public ReportInstance makeReport(FileIdentity identity, Map<String, Object> parameters) {
        long start = System.currentTimeMillis();
        Report report = loadReport(identity);
        return ReportBuilder.instance.build(report, parameters, start);
    }

    public Report loadReport(FileIdentity identity) {
        ReportCache rc = ReportCache.getCache();

        Report report = rc.getReport(identity);
        boolean isLoad;

        if (report != null && identity.getVersion() == null) {
            Date t = FileManager.ins.loadFile(identity.getId()).getModifyDate();
            isLoad = report.getModifyDate().getTime() != t.getTime();
            if (isLoad) {
                report.destroy();
            }
        } else {
            isLoad = report == null;
        }

        if (isLoad) {
            ReportDefinition rd = FileDefinitionManager.getManager().loadReportDefinition(identity);
            report = ReportDefinitionCompiler.instance.compile(rd);
            report.setModifyDate(rd.getModifyDate());
            rc.storeReport(identity, report);
        }

        return report;
    }

    /**
     * 加载报表样式
     */
    public String loadReportHtmlStyle(FileIdentity identity) {
        return loadReport(identity).getHtmlStyle();
    }
}
