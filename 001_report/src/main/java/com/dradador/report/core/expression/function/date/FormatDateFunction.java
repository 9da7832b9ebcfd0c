/*
 * Formats a date-like value as text using a pattern and, when a third argument is present, a
 * locale built from it. The conversion and formatting are delegated to Tools.formatDate, with or
 * without the locale.
 */
package com.dradador.report.core.expression.function.date;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.util.List;
import java.util.Locale;

public class FormatDateFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> args, ExecutionContext context) {
        if (args.size() < 2) {
            throw new InfoException("formatDate函数运行时参数至少要有两个.");
        }

        Object dateObj = unwrapValue(args.get(0));
        Object formatObj = unwrapValue(args.get(1));

        Locale locale = null;
        // Only exactly three arguments set a locale; with four or more, the extras are ignored and
        // the overload without a locale is used.
        if (args.size() == 3) {
            // This argument is converted with toString directly, not through unwrapValue. "en:US"
            // splits into language en and country US; "en" gives an empty country.
            String argument = args.get(2).toString();

            String[] arrays = argument.split(":");

            String language = arrays[0];
            String country = "";
            if (arrays.length > 1) {
                country = arrays[1];
            }
            locale = new Locale(language, country);
        }

        // A null locale marks the call without a usable third argument, as decided by the size
        // check above.
        if (locale == null) {
            String result = Tools.formatDate(dateObj, formatObj.toString());
            return new ObjectData(result);
        } else {
            String result = Tools.formatDate(dateObj, formatObj.toString(), locale);
            return new ObjectData(result);
        }
    }

    @Override
    public String name() {
        return "formatDate";
    }

    @Override
    public String label() {
        return "日期格式化";
    }

    @Override
    public String parametersCount() {
        return ">=2";
    }

    @Override
    public String category() {
        return "日期和时间函数";
    }

    @Override
    public String desc() {
        return "格式化日期的函数，它需要至少两参数，第一个参数为具体要格式化的对象，第二个参数为格式化时采用的模式，第三个参数为可选，定义Locale信息；<br>" +
                "如：formatDate(A1,\"yyyy-MM-dd\")，表示对A1单元格的值进行日期格式化，A1单元格的值必须要是日期类型。<br>" +
                "formatDate(A1,\"yyyy-MMM-dd\",\"en\")，采用英文格式，月份部分为三个字母缩写（Jan-Dec）";
    }
}
