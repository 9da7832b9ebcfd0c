package com.dradador.report.definition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.core.database.manager.file.FileDefinitionManager;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.File;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.definition.ReportDefinition;
import com.dradador.report.core.definition.dataset.impl.SqlDatasetDefinition;
import com.dradador.report.core.exception.FileParseException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.runtime.ReportFactory;
import com.dradador.report.test.WebTestSupport;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Report files kept in the store: loaded into definitions, compiled and cached. */
class ReportLoadTest {

    private static WebTestSupport app;

    @BeforeAll
    static void setUpStore() throws Exception {
        app = WebTestSupport.start();
        assertEquals(302, app.post("/baskreport/setup/save",
                "configType", "jdbc",
                "dataSourceInfo.platform", "h2",
                "dataSourceInfo.driver", "org.h2.Driver",
                "dataSourceInfo.url", "jdbc:h2:file:%REPORT_HOME%/data/baskreport",
                "dataSourceInfo.username", "sa",
                "propertiesInfo.adminUsername", "admin",
                "propertiesInfo.adminPassword", "secret").statusCode());
    }

    @AfterAll
    static void stop() throws Exception {
        app.close();
    }

    private static FileIdentity save(String name, String content) {
        File file = FileManager.ins.addFile(FileManager.ROOT_FILE_ID, name, "admin", content, FileType.report);
        FileManager.ins.updateFile(file.getId(), content, "admin");
        return new FileIdentity(file.getId(), null, FileType.report);
    }

    @Test
    void loadsTheDefinitionOfAStoredReport() throws Exception {
        FileIdentity identity = save("sales", ReportFiles.text("sales.xml"));

        ReportDefinition definition = FileDefinitionManager.getManager().loadReportDefinition(identity);

        assertEquals(identity.getId(), definition.getId());
        assertEquals("sales", definition.getFile());
        assertNotNull(definition.getModifyDate());
        assertEquals("store", assertInstanceOf(SqlDatasetDefinition.class, definition.getDatasets().get(0)).getDatasource());
        assertEquals(5, definition.getCells().size());
        assertTrue(FileDefinitionManager.getManager().loadSource(identity.getId()).contains("<dataset name=\"regions\""));
    }

    @Test
    void loadReportCachesTheCompiledReportUntilTheFileChanges() throws Exception {
        FileIdentity identity = save("cached", ReportFiles.text("sales.xml"));

        Report report = ReportFactory.getInstance().loadReport(identity);
        assertSame(report, ReportFactory.getInstance().loadReport(identity));

        Thread.sleep(20);
        FileManager.ins.updateFile(identity.getId(), ReportFiles.text("sales.xml"), "admin");
        Report reloaded = ReportFactory.getInstance().loadReport(identity);
        assertNotSame(report, reloaded);
        assertEquals(reloaded.getModifyDate(), FileManager.ins.loadFile(identity.getId()).getModifyDate());
    }

    @Test
    void refusesAStoredFileThatIsNotAReport() throws Exception {
        FileIdentity identity = save("dashboard", ReportFiles.text("not-a-report.xml"));

        RuntimeException failed = assertThrows(RuntimeException.class,
                () -> FileDefinitionManager.getManager().loadReportDefinition(identity));

        Throwable cause = failed;
        while (cause != null && !(cause instanceof FileParseException)) {
            cause = cause.getCause();
        }
        assertNotNull(cause, String.valueOf(failed));
        assertTrue(cause.getMessage().startsWith("Unknow element :<device"), cause.getMessage());
    }
}
