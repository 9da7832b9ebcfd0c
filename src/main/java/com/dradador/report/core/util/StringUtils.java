package com.dradador.report.core.util;

/**
 * 字符串判断工具，值可以是任何对象（按其文本判断）
 */
public class StringUtils {

    public static boolean isEmpty(Object value) {
        return value == null || value.toString().length() == 0;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static boolean isBlank(Object value) {
        if (isEmpty(value))
            return true;
        String s = value.toString();
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i)))
                return false;
        }
        return true;
    }

    public static boolean isNotBlank(Object value) {
        return !isBlank(value);
    }
}
