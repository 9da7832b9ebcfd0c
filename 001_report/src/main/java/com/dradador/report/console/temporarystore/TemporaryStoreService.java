/*
 * Declares the operations for the report-page temporary store, kept in the BASK_TEMP_STORE table,
 * and exposes one shared implementation through instance.
 */
package com.dradador.report.console.temporarystore;

import com.dradador.report.core.model.FileIdentity;

public interface TemporaryStoreService {

    String TEMPORARYSTORE_TABLE_NAME = "BASK_TEMP_STORE";

    TemporaryStoreService instance = new TemporaryStoreServiceImpl();

    void store(TemporaryStoreData m);

    TemporaryStoreData loadStore(TemporaryStoreData m);

    void clean();

    /**
     * Removes the rows for this file and user across all pages.
     */
    void delete(FileIdentity fileIdentity, String createUser);
}
