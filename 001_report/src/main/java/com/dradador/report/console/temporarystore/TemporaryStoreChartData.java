/*
 * Carries one temporarily stored chart between callers and TemporaryStoreChartService. A row is
 * identified by tenant, chart id and creating user. Callers set the key when they build the
 * object, and loadStore fills in content and expiry when a stored row exists.
 */
package com.dradador.report.console.temporarystore;

import java.util.Date;

public class TemporaryStoreChartData {

    private String tenantId;
    private String chartId;
    private String content;
    private Date expiresDate;
    private String createUser;

    /**
     * Content and expiresDate start as null and stay null after loadStore if no unexpired row
     * matches.
     */
    public TemporaryStoreChartData(String tenantId, String chartId, String createUser) {
        this.tenantId = tenantId;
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

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
