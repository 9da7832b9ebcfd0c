package com.dradador.report.core.config;

import java.io.File;

import com.dradador.report.core.util.StringUtils;

/**
 * 定位报表的应用主目录(baskreport.properties 与内置数据库所在目录)。
 * 依次取系统属性 baskreport.home、环境变量 BASKREPORT_HOME,否则为用户目录下的 .baskreport。
 */
public class HomeLocator {
    public static final String HOME_PROPERTY = "baskreport.home";
    public static final String HOME_ENV = "BASKREPORT_HOME";

    public static String getHomePath() {
        String home = System.getProperty(HOME_PROPERTY);
        if (StringUtils.isBlank(home)) {
            home = System.getenv(HOME_ENV);
        }
        if (StringUtils.isBlank(home)) {
            home = System.getProperty("user.home") + File.separator + ".baskreport";
        }
        File dir = new File(home.trim());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
