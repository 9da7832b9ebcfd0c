package com.dradador.report.core.runtime.cache;

import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.Report;

public interface ReportCache {

    /**
     * 文件缓存实例.
     *
     * @return 缓存实例
     */
    static ReportCache getCache() {
        return MapReportCache.INSTANCE;
    }

    /**
     * 获取缓存的Report模型对象，不存在时返回null
     *
     * @param fileIdentity 文件唯一标识
     * @return Report
     */
    Report getReport(FileIdentity fileIdentity);

    /**
     * 是否存在缓存模型
     *
     * @param fileIdentity 文件唯一标识
     * @return 存在返回true，否则false
     */
    boolean hasReport(FileIdentity fileIdentity);

    /**
     * 移除指定fileIdentity的缓存模型
     *
     * @param fileIdentity 文件唯一标识
     * @return 移除成功返回true，否则false
     */
    boolean removeReport(FileIdentity fileIdentity);

    /**
     * 清空所有缓存数据
     */
    void clear();

    /**
     * 保存或更新缓存模型
     *
     * @param fileIdentity 文件唯一标识
     * @param report       报表模型
     */
    void storeReport(FileIdentity fileIdentity, Report report);

    /**
     * 长度
     */
    long getSize();
}
