/*
 * Declares the operations for the chart temporary store, kept in the BASK_TEMP_CHART_STORE table,
 * and exposes one shared implementation through instance.
 */
package com.dradador.report.console.temporarystore;

public interface TemporaryStoreChartService {

    String TEMPORARYSTORE_TABLE_NAME = "BASK_TEMP_CHART_STORE";

    TemporaryStoreChartService instance = new TemporaryStoreChartServiceImpl();

    void store(TemporaryStoreChartData m);

    TemporaryStoreChartData loadStore(TemporaryStoreChartData m);

    void clean();

    /**
     * Matches on chart id and user only, not tenant.
     */
    void delete(String chartId, String createUser);

    void deleteTenant(String tenantId);

    void deleteTenantUser(String tenantId, String createUser);
}
