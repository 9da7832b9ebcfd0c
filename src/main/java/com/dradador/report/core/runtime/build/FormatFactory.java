package com.dradador.report.core.runtime.build;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 日期、数字格式对象的缓存，按格式串缓存，每个线程一份（SimpleDateFormat、DecimalFormat 不是线程安全的）
 */
public class FormatFactory {
    private static final ThreadLocal<Map<String, SimpleDateFormat>> DATE_FORMATS = ThreadLocal.withInitial(HashMap::new);
    private static final ThreadLocal<Map<String, DecimalFormat>> NUMBER_FORMATS = ThreadLocal.withInitial(HashMap::new);

    public static SimpleDateFormat getDateFormat(String pattern) {
        return DATE_FORMATS.get().computeIfAbsent(pattern, SimpleDateFormat::new);
    }

    public static DecimalFormat getNumberFormat(String pattern) {
        return NUMBER_FORMATS.get().computeIfAbsent(pattern, DecimalFormat::new);
    }
}
