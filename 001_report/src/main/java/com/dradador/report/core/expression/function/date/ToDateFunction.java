/*
 * Parses text into a java.util.Date for the expression function toDate, which needs exactly a
 * value and a pattern. Both arguments are unwrapped first. A null value short-circuits to
 * NullData; otherwise both are turned into strings and handed to Tools.toDate, whose Date is
 * wrapped in ObjectData.
 */
package com.dradador.report.core.expression.function.date;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.util.List;

public class ToDateFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> values, ExecutionContext context) {
        // Any count other than two throws InfoException, so toDate(x) and toDate(x,y,z) both fail
        // before parsing.
        if (values.size() != 2) {
            throw new InfoException("toDate函数运行时参数只能有两个.");
        }
        Object dataObjectRaw = values.get(0);
        Object formatObjectRaw = values.get(1);

        Object dateObject = unwrapValue(dataObjectRaw);
        Object formatObject = unwrapValue(formatObjectRaw);

        // Only the value is checked for null, so toDate(null,"yyyy-MM-dd") yields NullData instead
        // of attempting a parse.
        if (dateObject == null) {
            return new NullData();
        }
        // toString lets non-string inputs such as numbers reach the parser as text in the given
        // pattern.
        return new ObjectData(Tools.toDate(dateObject.toString(), formatObject.toString()));
    }

    @Override
    public String name() {
        return "toDate";
    }

    @Override
    public String label() {
        return "将指定字符串按指定的格式转换成Date对象";
    }

    @Override
    public String parametersCount() {
        return "=2";
    }

    @Override
    public String category() {
        return "日期和时间函数";
    }

    @Override
    public String desc() {
        return "toDate函数将指定字符串按指定的格式转换成java.util.Date对象。<br>如toDate(\"2020-10-12\",\"yyyy-MM-dd\")，将字符串2020-10-12以yyyy-MM-dd格式转换成java中的java.util.Date对象并返回";
    }
}
