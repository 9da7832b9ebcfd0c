/*
 * Carries one user's temporarily stored content for a chart. The constructor fixes the chart id
 * and creator that pick the stored row. The caller fills in content before saving, and the store
 * service fills in content and expiry when loading.
 */
package com.dradador.report.console.temporarystore;

import java.util.Date;

/**
 * 数据集内容临时存储模型
 */
public class TemporaryStoreChartData {

    /**
     * 数据集ID
     */
    private String chartId;

    /**
     * 临时数据
     */
    private String content;

    /**
     * 过期时间
     */
    private Date expiresDate;

    /**
     * 创建用户
     */
    private String createUser;

    public TemporaryStoreChartData(String chartId, String createUser) {
        this.chartId = chartId;
        this.createUser = createUser;
    }

    public String getChartId() {
        return chartId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getExpiresDate() {
        return expiresDate;
    }

    public void setExpiresDate(Date expiresDate) {
        this.expiresDate = expiresDate;
    }

    public String getCreateUser() {
        return createUser;
    }
}
