/*
 * Declares loading a ReportDefinition for a FileIdentity and a file's source text by id. Callers
 * get the one shared ReportDefinitionManagerImpl from getManager; it is created when the interface
 * is initialized.
 */
package com.dradador.report.core.database.manager.file;

import com.dradador.report.core.definition.ReportDefinition;
import com.dradador.report.core.model.FileIdentity;

public interface FileDefinitionManager {

    FileDefinitionManager manager = new ReportDefinitionManagerImpl();

    static FileDefinitionManager getManager() {
        return manager;
    }

    ReportDefinition loadReportDefinition(FileIdentity identity);

    String loadSource(long fileId);
}
