/*
 * Backs the datasource designer with three request actions: listing the tables, views and
 * procedures of a datasource, running a query to get its result and field metadata, and testing
 * that a connection can be opened. All of them get their datasource from buildDatasourceWrapper.
 * It either loads a stored datasource by id when the request's type is "server", or builds a
 * temporary one from the request parameters for the jdbc, jndi or custom kinds. Each action that
 * opens a connection closes it in a finally block and destroys the datasource unless DBUtils
 * reports it as a server one. Results are written to the response as JSON, and failures are
 * rethrown unwrapped through sneakyThrow.
 */
package com.dradador.report.designer;

import com.dradador.report.core.config.bootstrap.BootstrapManager;
import com.dradador.report.core.config.manager.DBConfigManager;
import com.dradador.report.core.database.model.BaskDataset;
import com.dradador.report.core.model.dataset.impl.FieldType;
import com.dradador.report.core.model.sql.QueryResult;
import com.dradador.report.core.database.serivce.datasource.DBUtils;
import com.dradador.report.core.database.serivce.datasource.DataSourceService;
import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.datasource.DatasourceType;
import com.dradador.report.core.definition.datasource.impl.CustomDatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.JdbcDatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.JndiDatasourceDefinition;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.datasource.DatasourceBuilder;
import com.dradador.report.core.model.datasource.DatasourceProvider;
import com.dradador.report.core.model.datasource.DatasourceWrapper;
import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.ReportServletHandler;
import com.dradador.report.core.model.Datatype;
import com.dradador.report.core.model.sql.SqlBuilder;
import com.dradador.report.core.model.sql.SqlExecutor;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.LimitationContext;
import com.dradador.report.core.util.FieldTypeUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseServletHandler extends ReportServletHandler {
    /**
     * This request parameter names the datasource kind. Its value is parsed with
     * DatasourceType.valueOf, so it must match a constant name exactly.
     */
    private static final String DATASOURCE_TYPE_PARAM = "datasourceType";
    private static final String CURSOR_TYPE = "cursor";

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String methodName = retriveMethod(request);
        invokeMethod(methodName, request, response);
    }

    /**
     * Builds a list of entries, each with a "name" and a "type". For a regular connection the list
     * holds tables or views with their columns, followed by stored procedures with a ready-made
     * call template.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void buildDatabaseTables(HttpServletRequest request, HttpServletResponse response) {
        try {
            List<Map<String, Object>> result = new ArrayList<>();
            DatasourceWrapper wrapper = buildDatasourceWrapper(request);
            DatasourceDefinition datasourceDefinition = wrapper.getDef();
            DatasourceType dataSourceType = DatasourceType.valueOf(request.getParameter(DATASOURCE_TYPE_PARAM));
            // Server and virtual datasources are answered from their stored datasets, using
            // dataset id and name, without opening a connection.
            if (dataSourceType.equals(DatasourceType.server) || dataSourceType.equals(DatasourceType.virtual)) {
                List<BaskDataset> datasets = (List<BaskDataset>) (List) DataSourceService.ins.loadDatasets(datasourceDefinition.getId());
                for (BaskDataset dataset : datasets) {
                    Map<String, Object> table = new HashMap<>();
                    table.put("type", "TABLE");
                    table.put("id", dataset.getId());
                    table.put("name", dataset.getName());
                    result.add(table);
                }

                JacksonUtils.writeObjectToJson(response, result);
                return;
            }

            Connection connection = wrapper.getDatasource().getConnection();
            ResultSet rs = null;
            try {
                String tableOnly = request.getParameter("tableOnly");
                DatabaseMetaData dbMetaData = connection.getMetaData();
                String databaseUrl = dbMetaData.getURL();
                String schema = null;
                // Oracle and gbasedbt URLs use the connection's user name as the schema. Other
                // databases, or a blank user name, fall back to Connection.getSchema().
                if ((databaseUrl.toLowerCase().contains("oracle")) || (databaseUrl.toLowerCase().contains("gbasedbt"))) {
                    schema = dbMetaData.getUserName();
                }
                if (StringUtils.isEmpty(schema)) {
                    schema = connection.getSchema();
                }
                // Only the exact value "true" limits the listing to tables. Anything else includes
                // views too.
                if ((StringUtils.isNotBlank(tableOnly)) && (tableOnly.contentEquals("true"))) {
                    rs = dbMetaData.getTables(connection.getCatalog(), schema, "%", new String[]{"TABLE"});
                } else {
                    rs = dbMetaData.getTables(connection.getCatalog(), schema, "%", new String[]{"TABLE", "VIEW"});
                }
                while (rs.next()) {
                    Map<String, Object> schemaMap = new HashMap<>();
                    String tableName = rs.getString("TABLE_NAME");
                    schemaMap.put("name", tableName);
                    schemaMap.put("type", rs.getString("TABLE_TYPE"));
                    result.add(schemaMap);

                    List<Map<String, Object>> columns = new ArrayList<>();
                    // Column lookup runs once per table row while the outer result set is still
                    // open. Each JDBC type code is mapped to a FieldType.
                    ResultSet rsColumns = dbMetaData.getColumns(connection.getCatalog(), schema, tableName, "%");
                    while (rsColumns.next()) {
                        String columnName = rsColumns.getString("COLUMN_NAME");
                        int columnType = rsColumns.getInt("DATA_TYPE");
                        FieldType fieldType = FieldTypeUtils.buildJdbcFieldType(columnType);
                        Map<String, Object> map = new HashMap<>();
                        map.put("name", columnName);
                        map.put("type", fieldType);
                        columns.add(map);
                    }
                    rsColumns.close();
                    schemaMap.put("columns", columns);
                }

                JdbcUtils.closeResultSet(rs);
                // Procedure names are registered first with empty builders, so procedures without
                // parameters still get an entry with an empty argument list.
                Map<String, StringBuilder> procedures = new HashMap<>();
                rs = dbMetaData.getProcedures(null, schema, "%");
                while (rs.next()) {
                    String procName = rs.getString("PROCEDURE_NAME");
                    procedures.put(procName, new StringBuilder());
                }

                JdbcUtils.closeResultSet(rs);
                // This fills the registered builders with parameter text. The keys are then read
                // again to build the template.
                rs = dbMetaData.getProcedureColumns(connection.getCatalog(), schema, "%", "%");
                collectProcedureParams(rs, procedures);
                JdbcUtils.closeResultSet(rs);
                rs = null;

                for (String procName : procedures.keySet()) {
                    Map<String, Object> schemaMap = new HashMap<>();
                    schemaMap.put("name", procName);
                    schemaMap.put("type", "procedure");
                    StringBuilder params = procedures.get(procName);
                    // For example, procedure p with IN parameter a and OUT INTEGER parameter b
                    // (JDBC type 4) gives "call p(a,b:4)".
                    schemaMap.put("applyTemplate", "call " + procName + "(" + params.toString() + ")");
                    result.add(schemaMap);
                }

                JacksonUtils.writeObjectToJson(response, result);
            } catch (Exception e) {
                throw new ServletException(e);
            } finally {
                // These cleanup steps run on success and on failure. A temporary datasource built
                // from request parameters is destroyed here after its connection is closed.
                JdbcUtils.closeResultSet(rs);
                JdbcUtils.closeConnection(connection);
                if (!DBUtils.isServerDatasource(wrapper)) {
                    DatasourceBuilder.ins.getDatasourceProvider(wrapper.getDef()).destroyDatasource(wrapper);
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Appends a comma-separated description of each procedure parameter to that procedure's
     * builder. IN and INOUT parameters appear as their name, cursors as "name:cursor", and other
     * kinds as "name:jdbcTypeCode".
     */
    private void collectProcedureParams(ResultSet rs, Map<String, StringBuilder> procedures) {
        try {
            Set<String> cursorProcedures = new HashSet<>();
            while (rs.next()) {
                short paramType = rs.getShort("COLUMN_TYPE");
                // Unknown, result-column and return-value entries are not real call arguments and
                // add nothing.
                if (paramType == DatabaseMetaData.procedureColumnUnknown) {
                } else if (paramType == DatabaseMetaData.procedureColumnResult) {
                } else if (paramType == DatabaseMetaData.procedureColumnReturn) {
                } else {
                    String procName = rs.getString("PROCEDURE_NAME");
                    if (StringUtils.isBlank(procName)) {
                        continue;
                    }
                    StringBuilder params = new StringBuilder("");
                    // A procedure that has no entry in the map gets a fresh builder that is never
                    // stored, so its parameters are dropped.
                    if (procedures.containsKey(procName)) {
                        params = procedures.get(procName);
                    }
                    if (params.length() > 0) {
                        params.append(",");
                    }
                    String paramName = rs.getString("COLUMN_NAME");
                    String typeName = rs.getString("TYPE_NAME");
                    // Any type name containing "cursor" counts as a cursor. The first cursor of
                    // each procedure is wrapped in brackets, e.g. "[c1:cursor]", and later ones
                    // are not, e.g. "c2:cursor".
                    if ((typeName != null) && (typeName.toLowerCase().contains("cursor"))) {
                        if (cursorProcedures.contains(procName)) {
                            params.append(paramName + ":" + "cursor");
                        } else {
                            params.append("[" + paramName + ":" + "cursor" + "]");
                            cursorProcedures.add(procName);
                        }
                    } else if ((paramType == DatabaseMetaData.procedureColumnIn) || (paramType == DatabaseMetaData.procedureColumnInOut)) {
                        params.append(paramName);
                    } else {
                        int dataType = rs.getInt("DATA_TYPE");
                        params.append(paramName + ":" + dataType);
                    }
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns true when any whole token of the lower-cased SQL equals a listed word. Matching is
     * exact per token, so "dropped" or "user" do not match "drop" or "use". String.split discards
     * the trailing empty entry left by the final "|".
     */
    private boolean containsForbiddenKeyword(String sql) {
        String lowerCaseSql = sql.toLowerCase();
        String keyword = "insert|delete|update|create|drop|chr|mid|master|truncate|char|declare|sitename|net user|xp_cmdshell|table|grant|use|group_concat|column_name|information_schema.columns|table_schema|";
        List<String> forbiddenKeyword = Arrays.asList(keyword.split("\\|"));
        // Whitespace, semicolons, commas, parentheses, comparison and arithmetic signs all
        // separate tokens. For example, "drop;table" yields "drop" and "table", and both are
        // flagged.
        StringTokenizer st = new StringTokenizer(lowerCaseSql, " \t\n\r\f;,()=<>+-*/%!|&");
        while (st.hasMoreElements()) {
            if (forbiddenKeyword.contains(st.nextToken())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs a query and writes its QueryResult. Query parameters arrive as URL-encoded JSON, with
     * an optional second JSON map that gives each parameter's Datatype name.
     */
    @SuppressWarnings("unchecked")
    public void buildFields(HttpServletRequest request, HttpServletResponse response) {
        try {
            ObjectMapper objectMapper = JacksonUtils.getObjectMapper();

            Map<String, Object> types = new HashMap<>();
            String parameterTypes = request.getParameter("parameterTypes");
            if (StringUtils.isNotBlank(parameterTypes)) {
                types = objectMapper.readValue(URLDecoder.decode(parameterTypes, "UTF-8"), HashMap.class);
            }

            String parameters = request.getParameter("parameters");
            Map<String, Object> params = new HashMap<>();
            if (StringUtils.isNotBlank(parameters)) {
                Map<String, Object> paramMap = objectMapper.readValue(URLDecoder.decode(parameters,
                        "UTF-8"), HashMap.class);
                Set<String> keys = paramMap.keySet();
                for (String parameterName : keys) {
                    Object value = paramMap.get(parameterName);
                    // Blank values and values without a declared type are passed through
                    // unchanged. Only typed, non-blank values are converted with Datatype.parse.
                    if (StringUtils.isBlank(value)) {
                        params.put(parameterName, value);
                    } else {
                        String typeName = (String) types.get(parameterName);
                        if (typeName == null) {
                            params.put(parameterName, value);
                        } else {
                            Datatype datatype = Datatype.valueOf(typeName);
                            params.put(parameterName, datatype.parse(value));
                        }
                    }
                }
            }

            String type = request.getParameter("type");
            // For a stored server datasource, a jdbc kind runs the sql text against the datasource
            // id. Any other kind runs the stored dataset named by datasetId. Both go through
            // DataSourceService and return early.
            if ((type != null) && (type.contentEquals("server"))) {
                String datasourceType = request.getParameter(DATASOURCE_TYPE_PARAM);
                if (datasourceType.contentEquals(DatasourceType.jdbc.name())) {
                    String sql = request.getParameter("sql");
                    String datasourceId = request.getParameter("id");
                    SqlBuilder builder = SqlBuilder.ins;
                    ExecutionContext context = new ExecutionContext(new LimitationContext(new HashMap<>(), params));
                    JacksonUtils.writeObjectToJson(response, DataSourceService.ins.querySql(datasourceId, sql, builder, context, 30));
                    return;
                }

                // business data set
                String datasetId = request.getParameter("datasetId");
                SqlBuilder builder = SqlBuilder.ins;
                ExecutionContext context = new ExecutionContext(new LimitationContext(new HashMap<>(), params));
                JacksonUtils.writeObjectToJson(response, DataSourceService.ins.queryDataset(datasetId, builder, context, 30));
                return;
            }

            // On this path the sql parameter is URL-decoded and screened before any datasource is
            // built, so a rejected query opens no connection.
            String sql = URLDecoder.decode(request.getParameter("sql"), "UTF-8");
            if (this.containsForbiddenKeyword(sql)) {
                throw new InfoException("SQL中存在非法操作数据库的关键字");
            }
            DatasourceWrapper wrapper = buildDatasourceWrapper(request);
            Connection conn = wrapper.getDatasource().getConnection();
            SqlExecutor executor = SqlBuilder.ins.build(sql);

            QueryResult metaData;
            try {
                // The connection is closed and any temporary datasource destroyed even if the
                // query fails. Only a successful result reaches the JSON writer.
                metaData = executor.executeQuery(conn, new LimitationContext(new HashMap<>(), params, 30));
            } finally {
                JdbcUtils.closeConnection(conn);
                if (!DBUtils.isServerDatasource(wrapper)) {
                    DatasourceBuilder.ins.getDatasourceProvider(wrapper.getDef()).destroyDatasource(wrapper);
                }
            }

            JacksonUtils.writeObjectToJson(response, metaData);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Each call to buildDatasourceWrapper for a non-server request builds a new datasource. The
     * caller must destroy it after use, as the callers here do in their finally blocks.
     */
    private DatasourceWrapper buildDatasourceWrapper(HttpServletRequest request) {
        try {
            String name = request.getParameter("name");
            DatasourceType datasourceType = DatasourceType.valueOf(request.getParameter(DATASOURCE_TYPE_PARAM));
            String type = request.getParameter("type");
            // A "server" type loads the stored definition by id and stamps the request's type onto
            // it. This is what later marks the wrapper as a server one.
            if ((type != null) && ("server".contentEquals(type))) {
                String id = request.getParameter("id");
                DatasourceWrapper wrapper = DBUtils.buildConnection(DataSourceService.ins.loadDatasource(id));
                wrapper.getDef().setType(type);
                return wrapper;
            }
            if (DatasourceType.jdbc == datasourceType) {
                String username = URLDecoder.decode(request.getParameter("username"), "UTF-8");
                String password = URLDecoder.decode(request.getParameter("password"), "UTF-8");
                String driver = URLDecoder.decode(request.getParameter("driver"), "UTF-8");
                String url = request.getParameter("url");
                DBConfigManager configManager = (DBConfigManager) (Object) BootstrapManager.getConfigManager();
                // The placeholder is replaced with the configured report home before URL decoding.
                // Otherwise the decoder would read its percent signs as escape sequences.
                if (url.contains("%BASKSERVER_HOME%")) {
                    url = url.replaceAll("%BASKSERVER_HOME%", configManager.getReportHome());
                }
                url = URLDecoder.decode(url, "UTF-8");

                // Definitions built from the request get an empty id and are not stored.
                JdbcDatasourceDefinition jdbcDatasourceDefinition = new JdbcDatasourceDefinition("");
                jdbcDatasourceDefinition.setName(name);
                jdbcDatasourceDefinition.setDriver(driver);
                jdbcDatasourceDefinition.setUsername(username);
                jdbcDatasourceDefinition.setPassword(password);
                jdbcDatasourceDefinition.setUrl(url);
                jdbcDatasourceDefinition.setType(type);

                return new DatasourceWrapper(jdbcDatasourceDefinition, DatasourceBuilder.ins.getDatasourceProvider(jdbcDatasourceDefinition).buildDatasource(jdbcDatasourceDefinition));
            }

            if (DatasourceType.jndi == datasourceType) {
                String jndi = URLDecoder.decode(request.getParameter("jndi"), "UTF-8");

                JndiDatasourceDefinition definition = new JndiDatasourceDefinition("");
                definition.setName(name);
                definition.setJndiName(jndi);
                definition.setType(type);

                return new DatasourceWrapper(definition, DatasourceBuilder.ins.getDatasourceProvider(definition).buildDatasource(definition));
            }

            if (DatasourceType.custom == datasourceType) {
                String buildinDatasource = URLDecoder.decode(request.getParameter("buildinDatasource"), "UTF-8");
                CustomDatasourceDefinition definition = new CustomDatasourceDefinition("");
                definition.setName(name);
                definition.setBuildinDatasource(buildinDatasource);
                definition.setType(type);

                DatasourceProvider provider = DatasourceBuilder.ins.getDatasourceProvider(definition);
                return new DatasourceWrapper(definition, provider.buildDatasource(definition));
            }

            // A kind other than jdbc, jndi or custom ends here with an InfoException.
            throw new InfoException("Unknow datasource type : " + datasourceType);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Reports whether a connection can be obtained. The answer is "result" true, or false with the
     * exception text and stack.
     */
    public void testConnection(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", true);
        Connection conn = null;
        DatasourceWrapper wrapper = null;
        try {
            wrapper = buildDatasourceWrapper(request);
            conn = wrapper.getDatasource().getConnection();
        } catch (Exception e) {
            map.put("error", e.toString());
            map.put("stack", buildExceptionStack(e));
            map.put("result", false);
        } finally {
            JdbcUtils.closeConnection(conn);
            // The wrapper is null when building it failed, so there is no datasource to destroy in
            // that case.
            if (wrapper != null && !DBUtils.isServerDatasource(wrapper)) {
                DatasourceBuilder.ins.getDatasourceProvider(wrapper.getDef()).destroyDatasource(wrapper);
            }
        }

        JacksonUtils.writeObjectToJson(response, map);
    }

    @Override
    public String url() {
        return "/datasource-database";
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked because of erasure, so the throwable is thrown unchanged.
        // Callers write "throw sneakyThrow(e)" so the compiler sees the block end.
        throw (T) thrown;
    }
}
