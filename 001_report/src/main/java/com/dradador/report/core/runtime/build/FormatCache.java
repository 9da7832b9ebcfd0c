/*
 * Hands out DecimalFormat and SimpleDateFormat instances by pattern, and reuses them on the same
 * thread only between initCache and clearCache. Each thread reaches its own maps through
 * ThreadLocal, so a cached formatter is never handed to another thread. Without initCache, each
 * call builds a new formatter and nothing is kept.
 */
package com.dradador.report.core.runtime.build;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 格式缓存。
 */
public abstract class FormatCache {

    /**
     * Null for a thread until initCache runs on it, and null again after clearCache.
     */
    private static final ThreadLocal<Map<String, SimpleDateFormat>> DATE_FORMATS = new ThreadLocal<>();
    private static final ThreadLocal<Map<String, DecimalFormat>> DECIMAL_FORMATS = new ThreadLocal<>();

    private FormatCache() {
    }

    /**
     * 创建小数格式适配器。
     *
     * @param pattern 格式
     * @return 适配器
     */
    public static DecimalFormat decimalFormat(String pattern) {
        Map<String, DecimalFormat> decimalFormatMap = DECIMAL_FORMATS.get();
        // A hit needs the thread's map to exist; after initCache, two calls with "#,##0.00" return
        // the same instance.
        if (decimalFormatMap != null && decimalFormatMap.containsKey(pattern)) {
            return decimalFormatMap.get(pattern);
        }

        DecimalFormat result = new DecimalFormat(pattern);

        // With no map (initCache not run on this thread), the new formatter is returned but not
        // stored.
        if (decimalFormatMap != null) {
            decimalFormatMap.put(pattern, result);
        }

        return result;
    }

    /**
     * 创建日期格式适配器。
     *
     * @param pattern 格式
     * @return 适配器
     */
    public static SimpleDateFormat dateFormat(String pattern) {
        Map<String, SimpleDateFormat> dateFormatMap = DATE_FORMATS.get();
        if (dateFormatMap != null && dateFormatMap.containsKey(pattern)) {
            return dateFormatMap.get(pattern);
        }

        SimpleDateFormat result = new SimpleDateFormat(pattern);

        if (dateFormatMap != null) {
            dateFormatMap.put(pattern, result);
        }

        return result;
    }

    /**
     * 初始化缓存。
     */
    public static void initCache() {
        // Always installs fresh maps, so calling it again drops formatters cached earlier on this
        // thread.
        Map<String, SimpleDateFormat> dateFormatMap = new HashMap<>();
        DATE_FORMATS.set(dateFormatMap);

        Map<String, DecimalFormat> decimalFormatMap = new HashMap<>();
        DECIMAL_FORMATS.set(decimalFormatMap);
    }

    /**
     * 清理缓存。
     */
    public static void clearCache() {
        // Once removed, lookups fall back to building a new formatter per call.
        DATE_FORMATS.remove();
        DECIMAL_FORMATS.remove();
    }
}
