/*
 * Holds a per-thread export flag and export-data map, so code on one thread can tell whether it is
 * exporting and read the values set earlier; clean must run when the work ends, or a pooled thread
 * keeps both.
 */
package com.dradador.report.core.util;

import java.util.Map;

/**
 * 图表导出工具类
 */
public class ChartExportUtils {
    private static ThreadLocal<Boolean> exportModeFlag = new ThreadLocal<>();
    private static ThreadLocal<Map<String, String>> exportDataHolder = new ThreadLocal<>();

    public static boolean isExportMode() {
        return exportModeFlag.get() != null;
    }
    
    public static void setExportMode() {
        exportModeFlag.set(true);
    }

    public static Map<String, String> getExportData() {
        Map<String, String> data = exportDataHolder.get();
        // A missing map reads as an empty, unmodifiable map, so callers need no null check but
        // cannot add to it.
        return data == null ? java.util.Collections.emptyMap() : data;
    }
    
    public static void setExportData(Map<String, String> data) {
        exportDataHolder.set(data);
    }

    public static void clean() {
        exportModeFlag.remove();
        exportDataHolder.remove();
    }

}
