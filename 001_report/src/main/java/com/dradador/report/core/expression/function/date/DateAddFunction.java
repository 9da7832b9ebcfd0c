/*
 * Adds a signed amount of one calendar unit to a date and returns the shifted date. execute
 * unwraps its three arguments and converts the first to a Date with Tools.objectToDate. It parses
 * the second as an int and uses the third, a case-sensitive unit code, to pick the Calendar field;
 * the other methods return fixed metadata text.
 */
package com.dradador.report.core.expression.function.date;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateAddFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> args, ExecutionContext context) {
        // Exactly three arguments are needed, the same count parametersCount declares as "=3".
        if (args.size() != 3) {
            throw new InfoException("dateadd 函数运行时参数必须有三个.");
        }

        Object dateObj1 = unwrapValue(args.get(0));
        Object dateObj2 = unwrapValue(args.get(1));
        Object dateObj3 = unwrapValue(args.get(2));

        Date date1 = Tools.objectToDate(dateObj1);
        Object date2 = dateObj2;

        // A null converted date, or a null amount or unit, yields NullData instead of an error.
        if (date1 == null || date2 == null || dateObj3 == null) {
            return new NullData();
        }

        // second argument is the amount, third is the unit code
        int number =  Integer.valueOf(dateObj2.toString());

        String type = dateObj3.toString();

        // The amount is parsed from the second argument's text, so "1.5" throws
        // NumberFormatException. Calendar.getInstance uses the default time zone, and add clamps
        // to a valid date: 2024-01-31 plus 1 under "m" becomes 2024-02-29.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        // Codes match exactly, so "M" or "Y" match nothing; an unknown code adds no field and the
        // input date comes back unchanged.
        if(type.contentEquals("y")) {
            calendar.add(Calendar.YEAR, number);
        } else if(type.contentEquals("m")) {
            calendar.add(Calendar.MONTH, number);
        } else if(type.contentEquals("d")) {
            calendar.add(Calendar.DATE, number);
        } else if(type.contentEquals("hh")) {
            calendar.add(Calendar.HOUR_OF_DAY, number);
        } else if(type.contentEquals("mm")) {
            calendar.add(Calendar.MINUTE, number);
        } else if(type.contentEquals("ss")) {
            calendar.add(Calendar.SECOND, number);
        }

        return new ObjectData(calendar.getTime());
    }

    @Override
    public String name() {
        return "dateadd";
    }

    @Override
    public String label() {
        return "对指定日期加年/月/日/时/分/秒";
    }

    @Override
    public String parametersCount() {
        return "=3";
    }

    @Override
    public String category() {
        return "日期和时间函数";
    }

    @Override
    public String desc() {
        return "dateadd函数用于对指定日期加年/月/日/时/分/秒。<br>语法：dateadd(date,amount,unit)，date是指定的日期,amount为要加的具体值，如果为负值，则就是减去相应值，unit表示具体单位代码，具体单位代码如下：<br>y：表示加年。<br>" +
                "m：表示加月。<br>" +
                "d：表示加天。<br>" +
                "hh：表示加小时。<br>" +
                "mm：表示加分钟。<br>" +
                "ss：表示加秒。<br>";
    }
}
