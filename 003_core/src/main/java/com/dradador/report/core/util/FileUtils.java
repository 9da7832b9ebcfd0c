/*
 * Small helpers for loading classpath files and for bumping a dotted version string.
 */
package com.dradador.report.core.util;

public class FileUtils {
    /**
     * 读取类路径中的文件，不存在时返回 null
     */
    public static java.io.InputStream loadClasspathFile(String path) {
        // Class.getResourceAsStream resolves a path without a leading "/" relative to this class's
        // package.
        return FileUtils.class.getResourceAsStream(path);
    }

    /**
     * Joins the dot-separated parts into one number, adds one and puts dots back before the last
     * two digits, e.g. "1.0.9" gives 109 + 1 = 110, returned as "1.1.0". Blank or non-numeric
     * input returns "1.0.0".
     */
    public static final String getMaxVersion(String version) {
        String defaultVersion = "1.0.0";
        if (StringUtils.isBlank(version)) {
            return defaultVersion;
        }

        try {
            String[] versionArr = version.split("\\.");
            String versionStr = "";
            for (String item : versionArr) {
                versionStr += item;
            }
            int vInt = Integer.parseInt(versionStr);
            vInt++;
            versionStr = "";
            String str = Integer.toString(vInt);
            String newVersion = str.substring(0, str.length() - 2) + "." + str.substring(str.length() - 2, str.length() - 1) + "." + str.substring(str.length() - 1, str.length());
            if (newVersion.endsWith(".")) {
                newVersion = newVersion.substring(0, newVersion.length() - 1);
            }
            return newVersion;
        } catch (Exception e) {
            return defaultVersion;
        }
    }
}
