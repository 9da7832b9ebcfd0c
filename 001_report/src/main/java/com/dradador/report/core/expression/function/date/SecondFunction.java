/*
 * Reads the seconds field, 0 to 59, of a date for the expression function second. execute turns an
 * optional single argument into a Date with Tools.objectToDate, or takes the current time when
 * called with no argument. It then reads the field through a Calendar in the JVM's default time
 * zone; the other methods only return fixed metadata.
 */
package com.dradador.report.core.expression.function.date;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SecondFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> values, ExecutionContext context) {
        // Zero or one argument is accepted, matching the "<=1" rule that parametersCount reports;
        // two or more throw InfoException before any conversion.
        if (values.size() > 1) {
            throw new InfoException("second 函数运行时参数最多只能有一个.");
        }

        Date date = null;
        if (values.size() == 1) {
            Object value = values.get(0);
            date = Tools.objectToDate(unwrapValue(value));
        } else {
            date = new Date();
        }
        // Calendar.getInstance is needed because Date has no usable field getter; for a time of
        // 12:30:45 the result is 45.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new ObjectData(calendar.get(Calendar.SECOND));
    }

    @Override
    public String name() {
        return "second";
    }

    @Override
    public String label() {
        return "返回指定日期的秒数";
    }

    @Override
    public String parametersCount() {
        return "<=1";
    }

    @Override
    public String category() {
        return "日期和时间函数";
    }

    @Override
    public String desc() {
        return "second函数用于返回一个指定日期的秒数，如果不指定具体日期，那么返回的是当前日期的秒数";
    }
}
