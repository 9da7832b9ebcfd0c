/*
 * Backs server-side data sources in the designer. One call lists the data sources of the tenant
 * that owns a given file, and the other checks that a stored data source can open a connection.
 */
package com.dradador.report.designer;

import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.BaskFile;
import com.dradador.report.core.database.serivce.datasource.DBUtils;
import com.dradador.report.core.database.serivce.datasource.DataSourceService;
import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.ReportServletHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

/**
 * 服务端数据源
 **/
public class ServerDatasourceServletHandler extends ReportServletHandler {
    /**
     * fileId must parse as a long. The file is loaded only to learn its tenant, and that tenant's
     * data sources are written as JSON.
     */
    public void loadDatasourceDefs(HttpServletRequest request, HttpServletResponse response) {
        String id = request.getParameter("fileId");
        BaskFile file = FileManager.ins.loadFile(Long.parseLong(id));
        Object model = DataSourceService.ins.loadDataSources(file.getTenantId());
        JacksonUtils.writeObjectToJson(response, model);
    }

    @SneakyThrows
    public void testConnection(HttpServletRequest request, HttpServletResponse response) {
        String id = request.getParameter("datasourceId");
        // A connection is opened and closed at once. Success writes nothing to the response, while
        // a failure propagates as an exception through @SneakyThrows.
        JdbcUtils.closeConnection(DBUtils.buildConnection(DataSourceService.ins.loadDatasource(id)).getDatasource().getConnection());
    }

    @Override
    public String url() {
        return "/server-datasource";
    }
}
