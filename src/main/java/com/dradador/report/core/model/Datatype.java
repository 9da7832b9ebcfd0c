package com.dradador.report.core.model;

import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.util.Tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 参数数据类型
 */
public enum Datatype {
    String, Integer, Float, Boolean, Date, List;

    /**
     * 把参数值转换为本类型
     */
    public Object parse(Object value) {
        if (value instanceof ExpressionData) {
            value = ((ExpressionData<?>) value).getData();
        }
        if (value == null) {
            return null;
        }
        if (value instanceof Collection && this != List) {
            Collection<?> values = (Collection<?>) value;
            java.util.List<Object> result = new ArrayList<>();
            for (Object v : values) {
                result.add(parse(v));
            }
            return result;
        }
        if (value.getClass().isArray() && value instanceof Object[]) {
            Object[] values = (Object[]) value;
            if (values.length == 1) {
                return parse(values[0]);
            }
            java.util.List<Object> result = new ArrayList<>();
            for (Object v : values) {
                result.add(parse(v));
            }
            return result;
        }
        boolean blank = value.toString().trim().isEmpty();
        switch (this) {
            case Integer:
                return blank ? null : Tools.toBigDecimal(value).intValue();
            case Float:
                return blank ? null : Tools.toBigDecimal(value).floatValue();
            case Boolean:
                return value instanceof java.lang.Boolean ? value : java.lang.Boolean.valueOf(value.toString());
            case Date:
                if (value instanceof java.util.Date) {
                    return value;
                }
                return blank ? null : Tools.toDateOrDatatime(value.toString());
            case List:
                if (value instanceof Collection) {
                    return new ArrayList<>((Collection<?>) value);
                }
                java.util.List<Object> list = new ArrayList<>();
                for (String item : value.toString().split(",")) {
                    list.add(item);
                }
                return list;
            case String:
            default:
                return value.toString();
        }
    }
}
