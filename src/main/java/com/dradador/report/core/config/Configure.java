package com.dradador.report.core.config;

import com.dradador.report.core.config.bootstrap.BootstrapManager;
import com.dradador.report.core.util.StringUtils;

/**
 * 读取应用配置属性(配置文件与存储库 BASK_REPORT_PROPERTY);应用未初始化时返回缺省值
 */
public class Configure {
    private static final Configure configure = new Configure();

    private Configure() {
    }

    public static Configure getConfigure() {
        return configure;
    }

    public String getProperty(String key) {
        if (!BootstrapManager.isBootstrapped()) {
            return null;
        }
        ConfigManager manager = BootstrapManager.getConfigManager();
        return manager == null ? null : manager.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        return StringUtils.isBlank(value) ? defaultValue : value;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getProperty(key);
        return StringUtils.isBlank(value) ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public void reload() {
        ConfigManager manager = BootstrapManager.getConfigManager();
        if (manager != null) {
            manager.reload();
        }
    }
}
