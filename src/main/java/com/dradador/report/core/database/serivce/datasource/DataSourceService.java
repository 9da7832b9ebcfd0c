package com.dradador.report.core.database.serivce.datasource;

import com.dradador.report.core.database.model.BaskDataset;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.datasource.DatasourceType;
import com.dradador.report.core.definition.datasource.impl.CustomDatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.JdbcDatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.JndiDatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.ServerDatasourceDefinition;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.datasource.DatasourceBuilder;
import com.dradador.report.core.model.sql.QueryResult;
import com.dradador.report.core.model.sql.SqlBuilder;
import com.dradador.report.core.model.sql.SqlExecutor;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.LimitationContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

/**
 * 服务端数据源与服务端（虚拟）数据集的访问入口。
 * 数据源登记在存储库表 BASK_REPORT_DATASOURCE，其下的数据集登记在 BASK_REPORT_DATASET（由管理员写入）。
 * 服务端数据源的连接池由服务端建立并保留，用完不释放。
 */
public class DataSourceService {

    public static final DataSourceService ins = new DataSourceService();

    private static final String SERVER_TYPE = "server";

    private final Map<String, DataSource> datasources = new ConcurrentHashMap<>();

    private DataSourceService() {
    }

    /**
     * 租户可用的服务端数据源（存储库不记录租户，与 FileManager.loadDeployedFiles 一样列出全部）
     */
    public List<DatasourceDefinition> loadDataSources(String tenantId) {
        Connection connection = JdbcUtils.getConnection();
        try {
            PreparedStatement ps = connection.prepareStatement("select ID_, NAME_, TYPE_ from BASK_REPORT_DATASOURCE order by NAME_");
            ResultSet rs = ps.executeQuery();
            List<DatasourceDefinition> list = new ArrayList<>();
            while (rs.next()) {
                ServerDatasourceDefinition definition = new ServerDatasourceDefinition(rs.getString(1));
                definition.setName(rs.getString(2));
                definition.setDatasourceType(DatasourceType.valueOf(rs.getString(3)));
                definition.setType(SERVER_TYPE);
                list.add(definition);
            }
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);
            return list;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * 服务端数据源下的数据集
     */
    public List<BaskDataset> loadDatasets(String datasourceId) {
        Connection connection = JdbcUtils.getConnection();
        try {
            PreparedStatement ps = connection.prepareStatement("select ID_, NAME_ from BASK_REPORT_DATASET where DATASOURCE_ID_=? order by NAME_");
            ps.setString(1, datasourceId);
            ResultSet rs = ps.executeQuery();
            List<BaskDataset> list = new ArrayList<>();
            while (rs.next()) {
                BaskDataset dataset = new BaskDataset();
                dataset.setId(rs.getString(1));
                dataset.setName(rs.getString(2));
                list.add(dataset);
            }
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);
            return list;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * 服务端数据源的定义（类型为 server）
     */
    public DatasourceDefinition loadDatasource(String id) {
        Connection connection = JdbcUtils.getConnection();
        try {
            PreparedStatement ps = connection.prepareStatement("select NAME_, TYPE_, DRIVER_, URL_, USERNAME_, PASSWORD_, JNDI_NAME_, BUILDIN_DATASOURCE_ from BASK_REPORT_DATASOURCE where ID_=?");
            ps.setString(1, id);
            ResultSet rs = ps.executeQuery();
            DatasourceDefinition definition = null;
            if (rs.next()) {
                DatasourceType type = DatasourceType.valueOf(rs.getString(2));
                if (type == DatasourceType.jdbc) {
                    JdbcDatasourceDefinition jdbc = new JdbcDatasourceDefinition(id);
                    jdbc.setDriver(rs.getString(3));
                    jdbc.setUrl(rs.getString(4));
                    jdbc.setUsername(rs.getString(5));
                    jdbc.setPassword(rs.getString(6));
                    definition = jdbc;
                } else if (type == DatasourceType.jndi) {
                    JndiDatasourceDefinition jndi = new JndiDatasourceDefinition(id);
                    jndi.setJndiName(rs.getString(7));
                    definition = jndi;
                } else if (type == DatasourceType.custom) {
                    CustomDatasourceDefinition custom = new CustomDatasourceDefinition(id);
                    custom.setBuildinDatasource(rs.getString(8));
                    definition = custom;
                } else {
                    throw new InfoException("服务端数据源【" + id + "】的类型【" + type + "】不能建立连接");
                }
                definition.setName(rs.getString(1));
                definition.setType(SERVER_TYPE);
            }
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);
            if (definition == null) {
                throw new InfoException("服务端数据源【" + id + "】不存在");
            }
            return definition;
        } catch (BaskException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * 服务端数据源的连接池：第一次使用时按定义建立，之后一直保留
     */
    public DataSource getDatasource(String id) {
        return datasources.computeIfAbsent(id, key -> {
            DatasourceDefinition definition = loadDatasource(key);
            return DatasourceBuilder.ins.getDatasourceProvider(definition).buildDatasource(definition);
        });
    }

    public QueryResult querySql(String datasourceId, String sql, SqlBuilder builder, ExecutionContext context, int maxRows) {
        Connection connection = null;
        try {
            connection = getDatasource(datasourceId).getConnection();
            SqlExecutor executor = builder.build(sql);
            if (maxRows > 0) {
                return executor.executeQuery(connection, new LimitationContext(new HashMap<>(), context.getParameters(), maxRows));
            }
            return executor.executeQuery(connection, context);
        } catch (BaskException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    public QueryResult queryDataset(String datasetId, SqlBuilder builder, ExecutionContext context) {
        return queryDataset(datasetId, builder, context, 0);
    }

    public QueryResult queryDataset(String datasetId, SqlBuilder builder, ExecutionContext context, int maxRows) {
        String datasourceId = null;
        String sql = null;
        Connection connection = JdbcUtils.getConnection();
        try {
            PreparedStatement ps = connection.prepareStatement("select DATASOURCE_ID_, SQL_ from BASK_REPORT_DATASET where ID_=?");
            ps.setString(1, datasetId);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                datasourceId = rs.getString(1);
                sql = rs.getString(2);
            }
            JdbcUtils.closeResultSet(rs);
            JdbcUtils.closeStatement(ps);
        } catch (Exception ex) {
            throw new BaskException(ex);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
        if (sql == null) {
            throw new InfoException("服务端数据集【" + datasetId + "】不存在");
        }
        return querySql(datasourceId, sql, builder, context, maxRows);
    }
}
