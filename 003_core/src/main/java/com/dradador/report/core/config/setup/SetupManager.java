/*
 * Runs setup in a fixed order. It builds a fresh ApplicationConfig for the home directory and the
 * chosen config type, and copies the non-blank database settings from SetupInfo into that config's
 * properties. It then passes the whole SetupInfo to the config manager's init for that config, and
 * writes the properties, as they stand after init, to baskreport.properties in the home directory.
 * It finishes with BootstrapManager.load(). Because the file is written after init, it holds
 * whatever the properties contain at that point.
 */
package com.dradador.report.core.config.setup;

import com.dradador.report.core.config.ApplicationConfig;
import com.dradador.report.core.config.ConfigureManagerFactory;
import com.dradador.report.core.config.HomeLocator;
import com.dradador.report.core.config.PropertiesUtils;
import com.dradador.report.core.config.bootstrap.BootstrapManager;
import com.dradador.report.core.util.StringUtils;

import java.util.Properties;

public class SetupManager {
    public static void setup(SetupInfo setupInfo) {
        // The return value is discarded, so this call runs here only for its side effects, before
        // the home path is read.
        BootstrapManager.getApplicationConfig();
        String home = HomeLocator.getHomePath();
        String configType = setupInfo.getConfigType();

        ApplicationConfig applicationConfig = new ApplicationConfig();
        applicationConfig.setApplicationHome(home);
        applicationConfig.setConfigType(configType);
        // This name must stay in step with the path written below, which joins the home directory
        // and the same file name.
        applicationConfig.setConfigurationFileName("baskreport.properties");
        Properties targetProperties = applicationConfig.getProperties();
        putDatabaseSettings(setupInfo, targetProperties);

        ConfigureManagerFactory.initConfigManager(applicationConfig).init(setupInfo);

        Properties properties = applicationConfig.getProperties();
        Properties writeToFileProperties = new Properties();
        // The config type key goes in first, so if the properties already hold
        // baskreport.config.type, putAll overwrites it with that value. A null configType makes
        // this put throw NullPointerException, because Properties rejects null values.
        writeToFileProperties.put("baskreport.config.type", configType);
        writeToFileProperties.putAll(properties);
        PropertiesUtils.writeConfigFile(home + "/" + "baskreport.properties", writeToFileProperties);

        BootstrapManager.load();
    }

    /**
     * Maps each DataSourceInfo field to its baskreport.store.database key. The four pool sizes are
     * ints turned into strings, so they are never blank and are always written; for example, an
     * initialSize of 0 becomes "0".
     */
    private static void putDatabaseSettings(SetupInfo setupInfo, Properties targetProperties) {
        DataSourceInfo d = setupInfo.getDataSourceInfo();
        putIfNotBlank(targetProperties, "baskreport.store.database.classname", d.getConnectionClassName());
        putIfNotBlank(targetProperties, "baskreport.store.database.platform", d.getPlatform());
        putIfNotBlank(targetProperties, "baskreport.store.database.driver", d.getDriver());
        putIfNotBlank(targetProperties, "baskreport.store.database.url", d.getUrl());
        putIfNotBlank(targetProperties, "baskreport.store.database.username", d.getUsername());
        putIfNotBlank(targetProperties, "baskreport.store.database.password", d.getPassword());
        putIfNotBlank(targetProperties, "baskreport.store.database.jndiname", d.getJndi());
        putIfNotBlank(targetProperties, "baskreport.store.database.initialsize", Integer.toString(d.getInitialSize()));
        putIfNotBlank(targetProperties, "baskreport.store.database.maxTotal", Integer.toString(d.getMaxTotal()));
        putIfNotBlank(targetProperties, "baskreport.store.database.maxIdle", Integer.toString(d.getMaxIdle()));
        putIfNotBlank(targetProperties, "baskreport.store.database.minIdle", Integer.toString(d.getMinIdle()));
        putIfNotBlank(targetProperties, "baskreport.store.database.validationQuery", d.getValidationQuery());
    }

    /**
     * A blank or null value leaves any existing entry for the key in place instead of removing it.
     */
    private static void putIfNotBlank(Properties properties, String key, String value) {
        if (StringUtils.isNotBlank(value)) {
            properties.put(key, value);
        }
    }
}
