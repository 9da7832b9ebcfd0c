/*
 * Returns the month number, 1 to 12, of an optional date argument, or of the current month when no
 * argument is given.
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

public class MonthFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> args, ExecutionContext context) {

        // More than one argument throws InfoException, matching the "<=1" count.
        if (args.size() > 1) {
            throw new InfoException("month 函数运行时参数最多只能有一个.");
        }

        Date date;

        if (args.size() == 1) {
            Object dateObj0 = unwrapValue(args.get(0));
            date = Tools.objectToDate(dateObj0);
        } else {
            date = new Date();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Calendar.MONTH counts from 0, so one is added: January reads 0 and is returned as 1,
        // December reads 11 and returns 12. The month comes from the default time zone of
        // Calendar.getInstance.
        return new ObjectData(calendar.get(Calendar.MONTH) + 1);
    }

    @Override
    public String name() {
        return "month";
    }

    @Override
    public String label() {
        return "返回一个指定日期的月份";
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
        return "month函数于到返回一个指定日期的月份，如果不指定具体日期，那么返回的是当前月份";
    }
}
