/*
 * Converts loosely typed report values: numbers through a regex check and BigDecimal, date strings
 * tried against fixed pattern lists, Date and java.time values formatted by pattern, bean or map
 * properties read by name, hex colours, and length units. Date parsing and Date formatting take
 * SimpleDateFormat instances from FormatFactory, while java.time formatting goes through a private
 * cache keyed by pattern. Conversion failures are mostly reported as BaskException, and an empty
 * format pattern as InfoException.
 */
package com.dradador.report.core.util;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.runtime.build.FormatFactory;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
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
	 * Accepts an optional minus, at least one digit, an optional dot and optional further digits,
	 * so "-12", "3.5" and "7." match but ".5", "+1" and " 1" do not; the whole string must match.
	 */
	private static Pattern numberPattern = Pattern.compile("-?[0-9]+\\.?[0-9]*");
	/**
	 * Filled lazily by getDateTimeFormatter and shared across calls; it holds only formatters
	 * built without a locale.
	 */
	private final static Map<String, DateTimeFormatter> formatterCache = new HashMap<>();

	/**
	 * Tried in insertion order by toDate, and the first pattern that parses wins.
	 */
	private static final List<String> dateFormats = new ArrayList<>();

	/**
	 * Tried in insertion order by toDatetime.
	 */
	private static final List<String> datetimeFormats = new ArrayList<>();

	static {
		datetimeFormats.add("yyyy-MM-dd HH:mm:ss");
		datetimeFormats.add("yyyy年MM月dd日 HH:mm:ss");
		datetimeFormats.add("yyyy/MM/dd HH:mm:ss");
		datetimeFormats.add("yyyy.MM.dd HH:mm:ss");

		dateFormats.add("yyyy-MM-dd");
		dateFormats.add("yyyy年MM月dd日");
		dateFormats.add("yyyy/MM/dd");
		dateFormats.add("yyyy.MM.dd");
	}

	/**
	 * Concatenates name, row number and column number with no separator, so name "A", row 1,
	 * column 12 gives "A112".
	 */
	public static String buildCellId(Cell cell){
		return cell.getName()+""+cell.getRow().getRowNumber()+""+cell.getColumn().getColumnNumber();
	}

	/**
	 * Strings are judged by the regex alone, without trimming. Any Number subclass counts, and
	 * everything else, including null, is false.
	 */
	public static boolean isNumber(Object obj){
		if(obj == null){
			return false;
		}

		if (obj instanceof String){
			String value = (String)obj;
			return numberPattern.matcher(value).matches();
		}else{
			if (obj instanceof Number){
				return true;
			}else{
				return false;
			}
		}
	}

	/**
	 * Strings are trimmed first, and a blank string throws. Other Number types go through
	 * toString, so a Double 0.1 becomes BigDecimal 0.1 rather than its exact binary value.
	 */
	public static BigDecimal toBigDecimal(Object obj){
		if (obj == null) {
			return null;
		}
		if (obj instanceof BigDecimal){
			return (BigDecimal) obj;
		}

		if (obj instanceof String){
			String value = obj.toString().trim();
			if(value.contentEquals("")) {
				throw new BaskException("不能将空字符串转换为数字");
			}
			try {
				return new BigDecimal(value);
			} catch (Exception e) {
				throw new BaskException("Can not convert "+obj+" to BigDecimal.");
			}
		} else if (obj instanceof Number){
			return new BigDecimal(obj.toString());
		}
		throw new BaskException("Can not convert "+obj+" to BigDecimal.");
	}

	public static Date toDateOrDatatime(String value){
		try {
			// Strings longer than 12 characters are tried as date-time first. If that throws, a
			// date-only parse is tried as a fallback.
			if (value.length() > 12) {
				return toDatetime(value);
			} else {
				return toDate(value);
			}
		}catch (Exception e){
			return toDate(value);
		}
	}

	/**
	 * Each pattern's parse failure is swallowed and the next pattern is tried, and the exception
	 * is thrown only after all four fail. DateFormat.parse need not consume the whole string, so
	 * trailing text after a matching prefix is ignored.
	 */
	public static Date toDate(String value){
		DateFormat format;
		for(String f:dateFormats){
			try {
				format = FormatFactory.getDateFormat(f);
				return format.parse(value);
			}catch(Exception e){

			}
		}
		throw new BaskException("Can not convert ["+value+"] to date");
	}

	public static Date toDatetime(String value){
		DateFormat format;
		for(String f:datetimeFormats){
			try {
				format = FormatFactory.getDateFormat(f);
				return format.parse(value);
			}catch(Exception e){

			}
		}
		throw new BaskException("Can not convert ["+value+"] to date time");
	}

	/**
	 * Splits on commas without trimming. String.split drops trailing empty strings, so "a,b,"
	 * gives [a, b].
	 */
	public static List<String> toList(String arrayValue) {
		String[] values=arrayValue.split(",");
		List<String> list=new ArrayList<>();
		for(String v:values){
			list.add(v);
		}
		return list;
	}

	/**
	 * A map with a key that has no dot is read directly. Dotted names and non-map targets go to
	 * PropertyUtils, which resolves nested paths, and any failure there is wrapped in
	 * BaskException.
	 */
	public static Object getProperty(Object target, String name) {
		if(target == null){
			return null;
		}
		try {
			if(target instanceof Map && name.indexOf(".") == -1) {
				Map data = (Map) target;
				return data.get(name);
			}else {
				return PropertyUtils.getProperty(target, name);
			}
		} catch (Exception e) {
			throw new BaskException(e);
		}
	}

	/**
	 * Reduces a span by one: 1 gives 0 and 3 gives 2, while zero or negative values are returned
	 * unchanged.
	 */
	public static int processSpan(int span){
		if(span==1){
			return 0;
		}else if(span>1){
			return --span;
		}
		return span;
	}

	/**
	 * An empty value yields null, unlike the one-argument toDate, which throws.
	 */
	public static Date toDate(String value,String dateFormat) {
		if(StringUtils.isEmpty(value)){
			return null;
		}
		if (StringUtils.isEmpty(dateFormat)) {
			throw new InfoException("日期格式的格式不能为空！");
		}
		SimpleDateFormat newFormat = FormatFactory.getDateFormat(dateFormat);
		Date date = null;
		try {
			date = newFormat.parse(value.toString());
		} catch (ParseException e) {
			throw new BaskException(e);
		}
		return date;
	}

	/**
	 * Local values are placed in the system default time zone, and a LocalDate becomes its start
	 * of day. Any other type is parsed from its toString through toDateOrDatatime.
	 */
	public static Date objectToDate(Object target){
		if (target == null) {
			throw new RuntimeException("Can not convert [null] to Date.");
		}
		if(target instanceof Date){
			return (Date)target;
		}

		if (target instanceof LocalDate) {
			LocalDate ld = (LocalDate) target;
			ZoneId zoneId = ZoneId.systemDefault();
			ZonedDateTime zdt = ld.atStartOfDay().atZone(zoneId);
			return Date.from(zdt.toInstant());
		}

		if (target instanceof LocalDateTime) {
			LocalDateTime ldt = (LocalDateTime) target;
			ZoneId zoneId = ZoneId.systemDefault();
			ZonedDateTime zdt = ldt.atZone(zoneId);
			return Date.from(zdt.toInstant());
		}

		return toDateOrDatatime(target.toString());
	}

	public static String formatDate(Object target, String dateFormat) {
		// An empty target returns an empty string before the pattern is checked.
		if (StringUtils.isEmpty(target)) {
			return "";
		}
		if (StringUtils.isEmpty(dateFormat)) {
			throw new InfoException("日期格式的格式不能为空！");
		}

		Date value = null;
		if (target instanceof Date){
			value = (Date)target;
			return FormatFactory.getDateFormat(dateFormat).format(value);
		}

		if (target instanceof LocalDate) {
			LocalDate ld = (LocalDate) target;
			return getDateTimeFormatter(dateFormat, null).format(ld);
		}

		if (target instanceof LocalTime) {
			LocalTime lt = (LocalTime) target;
			return getDateTimeFormatter(dateFormat, null).format(lt);
		}

		if (target instanceof LocalDateTime) {
			LocalDateTime ldt = (LocalDateTime) target;
			return getDateTimeFormatter(dateFormat, null).format(ldt);
		}

		throw new BaskException( "Object ["+target+"] is not date type,can not format.");
	}

	/**
	 * Dispatches the same way as the two-argument version, but builds a new formatter with the
	 * given locale on each call, bypassing both FormatFactory and the cache.
	 */
	public static String formatDate(Object target, String dateFormat,Locale locale){
		if (StringUtils.isEmpty(target)) {
			return "";
		}
		if (StringUtils.isEmpty(dateFormat)) {
			throw new InfoException("日期格式的格式不能为空！");
		}

		Date value = null;
		if (target instanceof Date){
			value = (Date)target;
			return new SimpleDateFormat(dateFormat, locale).format(value);
		}

		if (target instanceof LocalDate) {
			LocalDate ld = (LocalDate) target;
			return getDateTimeFormatter(dateFormat, locale).format(ld);
		}

		if (target instanceof LocalTime) {
			LocalTime lt = (LocalTime) target;
			return getDateTimeFormatter(dateFormat, locale).format(lt);
		}

		if (target instanceof LocalDateTime) {
			LocalDateTime ldt = (LocalDateTime) target;
			return getDateTimeFormatter(dateFormat, locale).format(ldt);
		}

		throw new BaskException( "Object ["+target+"] is not date type,can not format.");
	}

	// Formatters without a locale are cached by pattern
	private static DateTimeFormatter getDateTimeFormatter(String format, Locale locale) {
		if (locale != null) {
			return DateTimeFormatter.ofPattern(format, locale);
		} else {
			if (formatterCache.containsKey(format)) {
				return formatterCache.get(format);
			}
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format);
			formatterCache.put(format, formatter);
			return formatter;
		}
	}

	public static String formatNumber(Object target, String decimalFormat) {
		if (StringUtils.isEmpty(target)) {
			return "";
		}

		if (StringUtils.isEmpty(decimalFormat)) {
			throw new InfoException("数字格式化的格式不能为空！");
		}

		// The target must pass toBigDecimal, and it is then narrowed to double before formatting.
		return FormatFactory.getNumberFormat(decimalFormat).format(toBigDecimal(target).doubleValue());
	}

	/**
	 * Skips the first character and reads two hex digits per channel, so "#FF8000" gives red 255,
	 * green 128 and blue 0. Strings longer than 7 characters also read an alpha pair from
	 * characters 7 to 9.
	 */
	public static java.awt.Color hex2Rgb(String colorStr) {
		if (colorStr.length() > 7) {
			return new java.awt.Color(Integer.valueOf(colorStr.substring(1, 3), 16), Integer.valueOf(colorStr.substring(3, 5), 16), Integer.valueOf(colorStr.substring(5, 7), 16),Integer.valueOf(colorStr.substring(7,9),16));
		} else {
			return new java.awt.Color(Integer.valueOf(colorStr.substring(1, 3), 16), Integer.valueOf(colorStr.substring(3, 5), 16), Integer.valueOf(colorStr.substring(5, 7), 16));
		}
	}

	//mm==>pt
	public static double mmToPt(double value){
		// There are 72 points per inch and 25.4 millimetres per inch.
		return value*2.8346456693;
	}


	//pt==>px
	public static double ptToPx(double value){
		return value*1.3281472327365;
	}

	//px==>pt
	public static double pxToPt(double value){
		return value/1.3281472327365;
	}

	//mm==>英寸
	public static double mmToInch(double value){
		return  value*0.03937;
	}

	/**
	 * A twip is a twentieth of a point.
	 */
	public static double ptToTwip(double value){
		return  value*20;
	}
}
