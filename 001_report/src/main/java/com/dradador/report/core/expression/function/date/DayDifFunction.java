/*
 * Implements the report function datedif, which returns the difference between two date arguments
 * in a unit chosen by a third argument. execute unwraps each argument, turns the first two into
 * dates with Tools.objectToDate, and returns NullData when either date or the unit is null. For
 * "y", "m" and "d", it estimates a count from the elapsed milliseconds using fixed-length periods.
 * It then corrects that count by adding whole calendar units to the earlier date and comparing the
 * result with the later date. For "md", "ym" and "yd", it subtracts one calendar field of each
 * date and returns the absolute value; the other methods return the function's metadata.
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

public class DayDifFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> args, ExecutionContext context) {
        // The argument count is checked at run time as well, matching the "=3" rule that
        // parametersCount reports.
        if (args.size() != 3) {
            throw new InfoException("datedif 函数运行时参数必须有三个.");
        }

        Object dateObj1 = unwrapValue(args.get(0));
        Object dateObj2 = unwrapValue(args.get(1));
        Object dateObj3 = unwrapValue(args.get(2));

        Date date1 = Tools.objectToDate(dateObj1);
        Date date2 = Tools.objectToDate(dateObj2);
        if (date1 == null || date2 == null || dateObj3 == null) {
            return new NullData();

        }
        String type = dateObj3.toString();
        // Unit codes are matched exactly and are case-sensitive, so "Y" falls through to the
        // exception at the end.
        if (type.contentEquals("y")) {
            long time1 = date1.getTime();
            long time2 = date2.getTime();

            // A 360-day year is shorter than any calendar year, so the estimate can only be too
            // high; for example, 725 days gives 2, and the loop below lowers it to 1.
            long year = 360L * 24 * 60 * 60 * 1000;
            long diff = Math.abs(time1 - time2) / year;


            Date firstDate = date1;
            Calendar max = Calendar.getInstance();
            max.setTime(date2);
            if (time1 > time2) {
                firstDate = date2;
                max.setTime(date1);
            }

            Calendar c1 = Calendar.getInstance();
            c1.setTime(firstDate);
            c1.add(Calendar.YEAR, Long.valueOf(diff).intValue());
            // Each retry adds years again starting from firstDate rather than subtracting from c1,
            // so a day clamped earlier, such as Feb 29 becoming Feb 28, does not carry over.
            while (c1.after(max)) {
                diff--;
                c1.setTime(firstDate);
                c1.add(Calendar.YEAR, Long.valueOf(diff).intValue());
            }
            // A step is counted only while it stays strictly before the later date, so landing
            // exactly on it adds nothing; c1 ends past max and is not used afterwards.
            while (c1.before(max)) {
                c1.add(Calendar.YEAR, 1);
                if (c1.before(max)) {
                    diff++;
                }
            }
            return new ObjectData(diff);
        } else if (type.contentEquals("m")) {
            long time1 = date1.getTime();
            long time2 = date2.getTime();

            // A 30-day month can overshoot, which the loop below corrects; for example, Jan 31 to
            // Mar 1 gives an estimate of 0 and then one counted step to Feb 28.
            long month = 30L * 24 * 60 * 60 * 1000;
            long diff = Math.abs(time1 - time2) / month;

            Date firstDate = date1;
            Calendar max = Calendar.getInstance();
            max.setTime(date2);
            if (time1 > time2) {
                firstDate = date2;
                max.setTime(date1);
            }

            Calendar c1 = Calendar.getInstance();
            c1.setTime(firstDate);
            c1.add(Calendar.MONTH, Long.valueOf(diff).intValue());
            while (c1.after(max)) {
                diff--;
                c1.setTime(firstDate);
                c1.add(Calendar.MONTH, Long.valueOf(diff).intValue());
            }
            while (c1.before(max)) {
                c1.add(Calendar.MONTH, 1);
                // Unlike the year and day branches, a step that lands exactly on the later date is
                // counted here.
                if (!c1.after(max)) {
                    diff++;
                }
            }
            return new ObjectData(diff);
        } else if (type.contentEquals("d")) {
            long time1 = date1.getTime();
            long time2 = date2.getTime();

            // 86,400,000 fits in an int, so computing the product in int arithmetic does not
            // overflow.
            long day = 24 * 60 * 60 * 1000;
            long diff = Math.abs(time1 - time2) / day;

            Date firstDate = date1;
            Calendar max = Calendar.getInstance();
            max.setTime(date2);
            if (time1 > time2) {
                firstDate = date2;
                max.setTime(date1);
            }
            Calendar c1 = Calendar.getInstance();
            c1.setTime(firstDate);
            c1.add(Calendar.DATE, Long.valueOf(diff).intValue());
            // Dates 1.5 days apart give an estimate of 1; the next step passes the later date and
            // is not counted, so the result stays 1.
            while (c1.before(max)) {
                c1.add(Calendar.DATE, 1);
                if (c1.before(max)) {
                    diff++;
                }
            }
            return new ObjectData(diff);
        } else if(type.contentEquals("md")) {
            Calendar c1 = Calendar.getInstance();
            c1.setTime(date1);
            // Only the day of the month is compared; for example, Jan 31 and Mar 1 give |31 - 1| =
            // 30.
            int diff = c1.get(Calendar.DATE);
            c1.setTime(date2);
            diff = Math.abs(diff - c1.get(Calendar.DATE));

            return new ObjectData(diff);
        } else if(type.contentEquals("ym")) {
            Calendar c1 = Calendar.getInstance();
            c1.setTime(date1);
            // Calendar months are zero-based, which does not change a difference between two
            // months.
            int diff = c1.get(Calendar.MONTH);
            c1.setTime(date2);
            diff = Math.abs(diff - c1.get(Calendar.MONTH));

            return new ObjectData(diff);
        } else if(type.contentEquals("yd")) {
            Calendar c1 = Calendar.getInstance();
            c1.setTime(date1);
            // Day of year shifts by one after February in leap years, so the same month and day
            // can differ by 1 across years.
            int diff = c1.get(Calendar.DAY_OF_YEAR);
            c1.setTime(date2);
            diff = Math.abs(diff - c1.get(Calendar.DAY_OF_YEAR));

            return new ObjectData(diff);
        }

        // Any unit other than the six codes above ends here.
        throw new InfoException("datedif不支持【" + type + "】返回时间单位");
    }

    @Override
    public String name() {
        return "datedif";
    }

    @Override
    public String label() {
        return "返回两个日期的差值";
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
        return "datedif函数用于返回两个日期的差值，差值类型由第三个参数决定。<br>" +
                "语法：datedif(d1,d2,unit)，其中d1,d2为两个日期型对象，unit为所需信息的返回时间单位代码,各代码含义如下：<br>" +
                "\"y\"返回时间段中的整年数;<br>" +
                "\"m\"返回时间段中的整月数;<br>" +
                "\"d\"返回时间段中的天数;<br>" +
                "\"md\"参数1和2的天数之差，忽略年和月;<br>" +
                "\"ym\"参数1和2的月数之差，忽略年和日;<br>" +
                "\"yd\"参数1和2的天数之差，忽略年。按照月、日计算天数。";
    }
}
