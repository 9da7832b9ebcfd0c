/*
 * Shared logic for database-backed configuration: subclasses create the data source and hand out
 * connections, while this class overlays stored key-value settings on the file properties, runs
 * first-time setup of schema, admin user and role, and keeps the dialect from the last connection.
 * Setup runs initConfig, then initDataSource, then schema and data over one connection committed
 * at the end; load runs initDataSource then loadDBProperties.
 */
package com.dradador.report.core.config.manager;

import com.dradador.report.core.config.ApplicationConfig;
import com.dradador.report.core.config.dialect.Dialect;
import com.dradador.report.core.config.dialect.DialectResolver;
import com.dradador.report.core.config.exception.ConfigLoadException;
import com.dradador.report.core.config.exception.SetupException;
import com.dradador.report.core.config.script.DataSourceInitializer;
import com.dradador.report.core.config.setup.PropertiesInfo;
import com.dradador.report.core.config.setup.SetupInfo;
import com.dradador.report.core.database.model.User;
import com.dradador.report.core.database.util.ConfigurationUtils;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.model.Configuration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class DBConfigManager extends AbstractConfigManager{
    private static final Log log = LogFactory.getLog(DBConfigManager.class);
    /**
     * initDialect sets this on each getConnection call, so it stays null until a connection has
     * been fetched.
     */
    private Dialect dialect;

    public DBConfigManager(ApplicationConfig config){
        super(config);
    }

    public void load(){
        try {
            initDataSource();
            //读取数据库的配置属性
            this.loadDBProperties();
        }catch (Exception ex){
            // Any failure, such as a missing property or an unreachable database, is rethrown as a
            // ConfigLoadException that carries only the original message text.
            throw new ConfigLoadException(ex.getMessage());
        }
    }

    @Override
    public void reload() {
        try{
            // File properties are re-read before database properties; failures are printed and
            // logged rather than thrown, so callers carry on with whatever was loaded.
            loadProperties();
            loadDBProperties();
        }catch (Exception ex){
            ex.printStackTrace();
            log.error(ex.getMessage(), ex);
        }
    }

    protected abstract void initConfig(SetupInfo setupInfo);

    public void init(SetupInfo setupInfo){
        try {
            // Order matters: initConfig writes the connection settings that initDataSource reads,
            // and the data source must exist before initDatabase asks for a connection. A
            // SetupException passes through unchanged; anything else is wrapped in one.
            initConfig(setupInfo);
            initDataSource();
            this.initDatabase(setupInfo);
        }catch (SetupException ex){
            throw ex;
        }catch (Exception ex){
            ex.printStackTrace();
            throw new SetupException(ex);
        }
    }

    protected abstract void initDataSource() throws ClassNotFoundException, IllegalAccessException, InstantiationException;

    private void initDatabase(SetupInfo setupInfo) throws Exception {
        Connection conn = null;
        try {
            log.info( "报表数据库初始化...");
            conn = getConnection();
            // Autocommit is off so these inserts are committed together by the single commit at
            // the end.
            conn.setAutoCommit(false);

            String platform = getPlatform();
            // The platform name given to DataSourceInitializer is mapped: dm becomes oracle, and
            // kingbase or highgo become postgresql; any other name passes through as is.
            if ("dm".equals(platform)) {
                platform = "oracle";
            } else if ("kingbase".equals(platform) || "highgo".equals(platform)) {
                platform = "postgresql";
            }

            DataSourceInitializer.executeSchema(conn, platform);
            log.info( "报表数据库表结构初始化成功...");

            // 初始化管理员用户
            PropertiesInfo propertiesInfo = setupInfo.getPropertiesInfo();
            User user = new User();
            user.setAccount(propertiesInfo.getAdminUsername());
            user.setUsername("管理员");
            user.setPassword(propertiesInfo.getAdminPassword());
            user.setEnable(true);
            user.setAdmin(true);
            user.setDesc("系统管理员");
            insertAdminUser(conn, user);

            DataSourceInitializer.executeInitData(conn, platform);
            insertUserRole(conn, user.getAccount());

            log.info("报表数据库配置数据初始化成功...");
            conn.commit();
            log.info("报表数据库初始化完成.");
        }catch (Exception ex){
            ex.printStackTrace();
            log.error("报表数据库初始化失败:"+ex.getMessage());
            if(conn != null){
                // Uncommitted work is rolled back and the original exception is rethrown; finally
                // closes the connection in either case.
                conn.rollback();
            }
            throw ex;
        }finally {
            JdbcUtils.closeConnection(conn);
        }
    }

    /**
     * Inserts one user row with eight bound values; the creation user comes from the User object,
     * and only the create date is written.
     */
    private void insertAdminUser(Connection connection, User user) {
        try {
            user.setCreateDate(new Timestamp(System.currentTimeMillis()));
            user.setUpdateDate(new Timestamp(System.currentTimeMillis()));

            PreparedStatement statement = connection.prepareStatement("insert into BASK_REPORT_USER (ACCOUNT_, USERNAME_, PASSWORD_, ENABLE_, ADMIN_, DESC_, CREATE_USER_, CREATE_DATE_) values (?, ?, ?, ?, ?, ?, ?,?)");
            statement.setString(1, user.getAccount());
            statement.setString(2, user.getUsername());
            statement.setString(3, user.getPassword());
            statement.setBoolean(4, user.isEnable());
            statement.setBoolean(5, user.isAdmin());
            statement.setString(6, user.getDesc());
            statement.setString(7, user.getCreateUser());

            statement.setTimestamp(8, new Timestamp(user.getCreateDate().getTime()));
            statement.executeUpdate();

            JdbcUtils.closeStatement(statement);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BaskException(ex);
        }
    }

    /**
     * Links the account to role id 1, using the fixed row id 1.
     */
    private void insertUserRole(Connection connection, String account) {
        try {
            PreparedStatement statement = connection.prepareStatement("insert into BASK_REPORT_USER_ROLE (ID_, USER_ID_, ROLE_ID_) values(?, ?,?)");
            statement.setLong(1, 1l);
            statement.setString(2, account);
            statement.setLong(3, 1l);

            statement.executeUpdate();

            JdbcUtils.closeStatement(statement);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BaskException(ex);
        }
    }

    public abstract Connection getConnection() throws SQLException;

    /**
     * Sets the value for an existing key; a key without a row updates nothing, and the update date
     * is set only on the object.
     */
    public void updateConfiguration(Connection connection, Configuration configuration) {
        try {
            configuration.setUpdateDate(new Timestamp(System.currentTimeMillis()));

            PreparedStatement statement = connection
                    .prepareStatement("update BASK_REPORT_PROPERTY set VALUE_=? where KEY_=?");
            statement.setString(1, configuration.getValue());
            statement.setString(2, configuration.getKey());

            statement.executeUpdate();
            JdbcUtils.closeStatement(statement);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BaskException(ex);
        }
    }


    /**
     * 获取数据库相关配置
     *
     * @throws SQLException
     */
    public void loadDBProperties() throws SQLException {
        // Overlays every stored key-value row on the properties cache, so a database value
        // replaces a file value with the same key; loadProperties must have run first, or
        // properties is null.
        Connection connection = getConnection();
        for (Configuration configuration : ConfigurationUtils.getConfigurations(connection)) {
            properties.put(configuration.getKey(), configuration.getValue());
        }
        JdbcUtils.closeConnection(connection);
    }

    /**
     * 获取数据库分页的方言类
     *
     * @return 方言类名
     */
    public String getDialectClass() {
        // JdbcConfigManager.initConfig writes this key only when setup supplies a dialect.
        return getProperty("baskreport.store.database.dialect");
    }

    public String getPlatform(){
        return getProperty("baskreport.store.database.platform");
    }

    public Dialect getDialect(){
        return dialect;
    }

    public void initDialect(Connection connection){
        // Resolves the dialect from the given connection, replacing whatever an earlier connection
        // set.
        dialect = DialectResolver.resolveDialect(connection);
    }
}
