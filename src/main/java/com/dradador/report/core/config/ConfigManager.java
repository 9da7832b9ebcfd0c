package com.dradador.report.core.config;

import com.dradador.report.core.config.setup.SetupInfo;

/**
 * 配置管理器:读取配置文件与存储库中的配置属性
 */
public interface ConfigManager {
    /**
     * 启动时加载配置
     */
    void load();

    /**
     * 重新读取配置属性
     */
    void reload();

    /**
     * 初始化(安装)配置
     */
    void init(SetupInfo setupInfo);

    String getProperty(String key);

    String getReportHome();
}
