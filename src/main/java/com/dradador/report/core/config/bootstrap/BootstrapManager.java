package com.dradador.report.core.config.bootstrap;

import com.dradador.report.core.config.ApplicationConfig;
import com.dradador.report.core.config.ConfigManager;
import com.dradador.report.core.config.ConfigureManagerFactory;
import com.dradador.report.core.config.HomeLocator;
import com.dradador.report.core.config.PropertiesUtils;

import java.io.File;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 启动管理:在应用主目录中查找 baskreport.properties,找到则加载配置与存储库,应用即已初始化(bootstrapped);
 * 找不到则应用尚未初始化,请求将转到安装页面。
 */
public class BootstrapManager {
    private static final Log log = LogFactory.getLog(BootstrapManager.class);

    public static final String CONFIG_FILE_NAME = "baskreport.properties";
    public static final String CONFIG_TYPE_KEY = "baskreport.config.type";

    private static volatile ApplicationConfig applicationConfig;
    private static volatile ConfigManager configManager;
    private static volatile boolean bootstrapped = false;
    // 是否已从主目录加载过(成功加载或确认没有配置文件)
    private static volatile boolean loaded = false;

    /**
     * 从应用主目录加载配置;没有 baskreport.properties 时应用保持未初始化
     */
    public static synchronized void load() {
        String home = HomeLocator.getHomePath();
        ApplicationConfig config = new ApplicationConfig();
        config.setApplicationHome(home);
        config.setConfigurationFileName(CONFIG_FILE_NAME);

        bootstrapped = false;
        configManager = null;
        applicationConfig = config;
        loaded = false;

        File file = new File(home, CONFIG_FILE_NAME);
        if (!file.isFile()) {
            log.info("BaskReport home [" + home + "] has no " + CONFIG_FILE_NAME + ", setup is required.");
            loaded = true;
            return;
        }

        Properties properties = PropertiesUtils.readConfigFile(file.getPath());
        config.getProperties().putAll(properties);
        config.setConfigType(properties.getProperty(CONFIG_TYPE_KEY));

        ConfigManager manager = ConfigureManagerFactory.initConfigManager(config);
        manager.load();

        configManager = manager;
        bootstrapped = true;
        loaded = true;
        log.info("BaskReport loaded from home [" + home + "].");
    }

    private static void ensureLoaded() {
        if (!loaded) {
            synchronized (BootstrapManager.class) {
                if (!loaded) {
                    load();
                }
            }
        }
    }

    public static boolean isBootstrapped() {
        ensureLoaded();
        return bootstrapped;
    }

    /**
     * 请求是否需要检查初始化状态:静态资源(安装页面也要用到)不需要
     */
    public static boolean needCheckBootstrapped(String url) {
        return url == null || url.indexOf("/res/") < 0;
    }

    public static ApplicationConfig getApplicationConfig() {
        ensureLoaded();
        return applicationConfig;
    }

    public static ConfigManager getConfigManager() {
        ensureLoaded();
        return configManager;
    }
}
