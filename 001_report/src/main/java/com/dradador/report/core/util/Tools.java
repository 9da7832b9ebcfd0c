/*
 * Static helpers for report building. They turn loose values (strings, numbers, java.time types)
 * into BigDecimal or Date, format dates and numbers by pattern, read map or bean properties, parse
 * hex colours and convert between print units. Date parsing walks fixed pattern lists, filled once
 * by the static block, and returns the first pattern that parses. SimpleDateFormat and
 * DecimalFormat instances come from FormatCache. DateTimeFormatter instances built without a
 * locale are kept in this class's own shared map.
 */
package com.dradador.report.core.util;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.runtime.build.FormatCache;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;

public class Tools {

    /**
     * The whole string must match: an optional minus, digits, an optional dot, then optional
     * digits. So "12." matches, while ".5", "+3", "1e3" and " 12" do not.
     */
    private static Pattern numberPattern = Pattern.compile("-?[0-9]+\\.?[0-9]*");

    /**
     * Keyed by pattern text only and never cleared; locale-specific formatters are not stored
     * here.
     */
    private static final Map<String, DateTimeFormatter> formatterCache = new HashMap<>();

    /**
     * Order matters because the parsers stop at the first pattern that parses.
     * SimpleDateFormat.parse(String) may stop before the end of the text, so a date-only pattern
     * also accepts a string that carries a time part.
     */
    private final static List<String> dateFormats = new ArrayList<>();
    private final static List<String> dateTimeFormats = new ArrayList<>();

    static {
        dateTimeFormats.add("yyyy-MM-dd HH:mm:ss");
        dateTimeFormats.add("yyyy年MM月dd日 HH:mm:ss");
        dateTimeFormats.add("yyyy/MM/dd HH:mm:ss");
        dateTimeFormats.add("yyyy.MM.dd HH:mm:ss");

        dateFormats.add("yyyy-MM-dd");
        dateFormats.add("yyyy年MM月dd日");
        dateFormats.add("yyyy/MM/dd");
        dateFormats.add("yyyy.MM.dd");
    }

    /**
     * Name, row number and column number are joined with no separator; name A, row 3 and column 5
     * give "A35".
     */
    public static String buildCellId(Cell cell) {
        return cell.getName() + "" + cell.getRow().getRowNumber() + "" + cell.getColumn().getColumnNumber();
    }

    /**
     * Strings are matched without trimming, so "1.5" is true and " 1.5" is false; every Number
     * instance is true.
     */
    public static boolean isNumber(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof String) {
            String v = (String) value;
            return numberPattern.matcher(v).matches();
        }

        if (value instanceof Number) {
            return true;
        }
        return false;
    }

    /**
     * Strings are trimmed first, so " 7 " gives 7, while blank or unparsable strings throw
     * BaskReportException. Other Numbers go through toString, so a Double 0.1 becomes 0.1 rather
     * than its binary expansion. Any other type throws.
     */
    public static BigDecimal toBigDecimal(Object value) {
        if (value == null) {
            return null;
        }

        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }

        if (value instanceof String) {
            String v = value.toString().trim();
            if (v.contentEquals("")) {
                throw new BaskReportException("不能将空字符串转换为数字");
            }

            try {
                BigDecimal result = new BigDecimal(v);
                return result;
            } catch (Exception e) {
                throw new BaskReportException("不能将 " + value + " 转换为数字");
            }
        }

        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        throw new BaskReportException("不能将 " + value + " 转换为数字");
    }

    /**
     * Strings longer than 12 characters try the date-time patterns first and, if none fits, fall
     * back to the date patterns, which read only the leading date. A null string fails on
     * length(), falls back to toDate, and ends in BaskReportException.
     */
    public static Date toDateOrDatatime(String dateTimeStr) {
        try {
            if (dateTimeStr.length() > 12) {
                return toDatetime(dateTimeStr);
            } else {
                return toDate(dateTimeStr);
            }
        } catch (Exception dateTimeEx) {
            // An exception from this fallback is not caught and reaches the caller.
            return toDate(dateTimeStr);
        }
    }

    /**
     * Each pattern's exception is swallowed and the next pattern is tried; BaskReportException is
     * thrown only after all four fail.
     */
    public static Date toDate(String dateStr) {
        for (String df : dateFormats) {
            try {
                SimpleDateFormat sdf = FormatCache.dateFormat(df);
                return sdf.parse(dateStr);
            } catch (Exception e) {
            }
        }
        throw new BaskReportException("Can not convert [" + dateStr + "] to date");
    }

    public static Date toDatetime(String dateStr) {
        for (String df : dateTimeFormats) {
            try {
                SimpleDateFormat sdf = FormatCache.dateFormat(df);
                return sdf.parse(dateStr);
            } catch (Exception e) {
            }
        }
        throw new BaskReportException("Can not convert [" + dateStr + "] to date time");
    }

    /**
     * No trimming, and String.split drops trailing empty items, so "a, b," gives ["a", " b"] and
     * "" gives [""].
     */
    public static List<String> toList(String str) {
        String[] arr = str.split(",");
        List<String> list = new ArrayList<>();
        for (String item : arr) {
            list.add(item);
        }
        return list;
    }

    /**
     * A Map with a key that has no dot is read directly, so a missing key yields null. Dotted
     * paths and non-Map beans go through PropertyUtils, whose exceptions are wrapped in
     * BaskReportException.
     */
    public static Object getProperty(Object bean, String property) {
        if (bean == null) {
            return null;
        }
        try {
            if (bean instanceof Map && property.indexOf(".") == -1) {
                return ((Map<?, ?>) bean).get(property);
            } else {
                return PropertyUtils.getProperty(bean, property);
            }
        } catch (Exception e) {
            throw new BaskReportException(e);
        }
    }

    /**
     * Turns a span counted in cells into the number of extra cells past the first: 1 gives 0 and 3
     * gives 2. Zero and negative values are returned unchanged.
     */
    public static int processSpan(int span) {
        if (span == 1) {
            span = 0;
        } else if (span > 1) {
            span = span - 1;
        }
        return span;
    }

    /**
     * Unlike the one-argument overload, empty text gives null instead of an exception; an empty
     * pattern throws InfoException, and a parse failure is wrapped in BaskReportException.
     */
    public static Date toDate(String textDate, String dateFormatPatterns) {

        if (StringUtils.isEmpty(textDate)) {
            return null;
        }

        if (StringUtils.isEmpty(dateFormatPatterns)) {
            throw new InfoException("日期格式的格式不能为空！");
        }

        //日期格式化
        SimpleDateFormat sdf = FormatCache.dateFormat(dateFormatPatterns);
        try {
            return sdf.parse(textDate.toString());
        } catch (ParseException ex) {
            throw new BaskReportException(ex);
        }

    }

    /**
     * A LocalDate becomes midnight and a LocalDateTime keeps its fields, both read in the system
     * default zone. Any other object is parsed from its toString through toDateOrDatatime.
     */
    public static Date objectToDate(Object object) {
        if (object == null)
            throw new RuntimeException("Can not convert [null] to Date.");

        if (object instanceof Date) {
            return (Date) object;
        }

        if (object instanceof LocalDate) {
            LocalDate ld = (LocalDate) object;
            ZoneId zoneId = ZoneId.systemDefault();
            return Date.from(ld.atStartOfDay().atZone(zoneId).toInstant());
        }

        if (object instanceof LocalDateTime) {
            LocalDateTime ldt = (LocalDateTime) object;
            ZoneId zoneId = ZoneId.systemDefault();
            return Date.from(ldt.atZone(zoneId).toInstant());
        }

        return toDateOrDatatime(object.toString());
    }

    /**
     * Values StringUtils.isEmpty treats as empty give "". Date uses the cached SimpleDateFormat,
     * while java.time types use the pattern-keyed DateTimeFormatter cache. A pattern asking for
     * fields the type lacks, such as HH for a LocalDate, makes DateTimeFormatter throw.
     */
    public static String formatDate(Object date, String dateFormatPatterns) {
        if (StringUtils.isEmpty(date)) {
            return "";
        }

        if (StringUtils.isEmpty(dateFormatPatterns)) {
            throw new InfoException("日期格式的格式不能为空！");
        }

        Object dateObj = null;
        if (date instanceof Date) {
            Date value = (Date) date;
            return FormatCache.dateFormat(dateFormatPatterns).format(value);
        } else if (date instanceof LocalDate) {
            LocalDate value = (LocalDate) date;
            return getDateTimeFormatter(dateFormatPatterns, null).format(value);
        } else if (date instanceof LocalTime) {
            LocalTime value = (LocalTime) date;
            return getDateTimeFormatter(dateFormatPatterns, null).format(value);
        } else if (date instanceof LocalDateTime) {
            LocalDateTime value = (LocalDateTime) date;
            return getDateTimeFormatter(dateFormatPatterns, null).format(value);
        }

        throw new BaskException("Object [" + date + "] is not date type,can not format.");
    }

    /**
     * Same checks and dispatch as the overload above, but every formatter is built new for the
     * given locale and none is cached.
     */
    public static String formatDate(Object date, String dateFormatPatterns, Locale locale) {
        if (StringUtils.isEmpty(date)) {
            return "";
        }

        if (StringUtils.isEmpty(dateFormatPatterns)) {
            throw new InfoException("日期格式的格式不能为空！");
        }

        Object dateObj = null;
        if (date instanceof Date) {
            Date value = (Date) date;
            return new SimpleDateFormat(dateFormatPatterns, locale).format(value);
        } else if (date instanceof LocalDate) {
            LocalDate value = (LocalDate) date;
            return getDateTimeFormatter(dateFormatPatterns, locale).format(value);
        } else if (date instanceof LocalTime) {
            LocalTime value = (LocalTime) date;
            return getDateTimeFormatter(dateFormatPatterns, locale).format(value);
        } else if (date instanceof LocalDateTime) {
            LocalDateTime value = (LocalDateTime) date;
            return getDateTimeFormatter(dateFormatPatterns, locale).format(value);
        }

        throw new BaskException("Object [" + date + "] is not date type,can not format.");
    }

    /**
     * Only formatters with no locale are cached; the cached one is returned for every later call
     * with the same pattern.
     */
    private static DateTimeFormatter getDateTimeFormatter(String pattern, Locale locale) {
        if (locale != null) {
            return DateTimeFormatter.ofPattern(pattern, locale);
        }

        if (formatterCache.containsKey(pattern)) {
            return formatterCache.get(pattern);
        }

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
        formatterCache.put(pattern, formatter);
        return formatter;
    }

    /**
     * Numeric strings are accepted through toBigDecimal, and the result is passed to DecimalFormat
     * as a double.
     */
    public static String formatNumber(Object number, String numberFormatPattern) {

        if (StringUtils.isEmpty(number)) {
            return "";
        }

        if (StringUtils.isEmpty(numberFormatPattern)) {
            throw new InfoException("数字格式化的格式不能为空！");
        }

        BigDecimal n = toBigDecimal(number);
        return FormatCache.decimalFormat(numberFormatPattern).format(n.doubleValue());
    }

    /**
     * The first character is skipped as the "#". With 7 characters, "#RRGGBB" gives an opaque
     * colour; longer strings read characters 7–8 as alpha, so "#FF000080" gives red with alpha
     * 128.
     */
    public static Color hex2Rgb(String colorStr) {
        if (colorStr.length() > 7) {
            return new Color(Integer.valueOf(colorStr.substring(1, 3), 16), Integer.valueOf(colorStr.substring(3, 5), 16), Integer.valueOf(colorStr.substring(5, 7), 16), Integer.valueOf(colorStr.substring(7, 9), 16));
        } else {
            return new Color(Integer.valueOf(colorStr.substring(1, 3), 16), Integer.valueOf(colorStr.substring(3, 5), 16), Integer.valueOf(colorStr.substring(5, 7), 16));
        }
    }

    /**
     * 72 points per inch divided by 25.4 mm per inch; 10 mm gives about 28.35 pt.
     */
    public static double mmToPt(double mm) {
        return mm * 2.8346456693;
    }

    /**
     * ptToPx and pxToPt use the same factor, so each undoes the other.
     */
    public static double ptToPx(double pt) {
        return pt * 1.3281472327365;
    }

    public static double pxToPt(double px) {
        return px / 1.3281472327365;
    }

    /**
     * 12700 EMU per point, which is 914400 EMU per inch divided by 72.
     */
    public static double ptToEMU(double pt) {
        return pt * 12700;
    }

    /**
     * About 1/25.4 inch per millimetre; 100 mm gives 3.937 in.
     */
    public static double mmToInch(double mm) {
        return mm * 0.03937;
    }

    /**
     * A twip is a twentieth of a point, so 12 pt gives 240 twips.
     */
    public static double ptToTwip(double pt) {
        return pt * 20;
    }

}
