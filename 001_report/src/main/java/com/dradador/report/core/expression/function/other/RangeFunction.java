/*
 * Builds a ListData of BigDecimal values that runs from the first argument toward the second,
 * moving by a step that defaults to 1. A zero step is replaced by 1. The bounds are swapped when
 * their order disagrees with the sign of the step, so the loop always moves toward its end and
 * terminates. Both bounds are included when the step lands exactly on the end.
 */
package com.dradador.report.core.expression.function.other;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ListData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 返回指定步长的数字列表
 */
public class RangeFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> args, ExecutionContext ctx) {
        int size = args.size();

        if (size < 2) {
            throw new InfoException("range函数参数至少要有两个");
        }

        Object obj = unwrapValue(args.get(0));

        BigDecimal value1 = Tools.toBigDecimal(obj);

        obj = unwrapValue(args.get(1));

        BigDecimal value2 = Tools.toBigDecimal(obj);

        BigDecimal step = new BigDecimal(1);

        // The step is read only when there are exactly three arguments, so a fourth or later
        // argument is ignored.
        if (args.size() == 3) {
            obj = unwrapValue(args.get(2));
            step = Tools.toBigDecimal(obj);
        }

        // compareTo is used rather than equals, so a step such as 0.0, whose scale differs from 0,
        // still counts as zero.
        if (step.compareTo(new BigDecimal(0)) == 0) {
            step = new BigDecimal(1);
        }

        List<Object> result = new ArrayList<>();

        // range(5,1) swaps its bounds to 1..5 and gives 1, 2, 3, 4 and 5, while range(1,2,0.5)
        // gives 1, 1.5 and 2.
        if (step.compareTo(new BigDecimal(0)) > 0) {
            if (value1.compareTo(value2) > 0) {
                // 交换两者的值
                BigDecimal temp = value2;
                value2 = value1;
                value1 = temp;
            }

            while (value1.compareTo(value2) <= 0) {
                result.add(value1);
                value1 = value1.add(step);
            }
        } else {
            if (value1.compareTo(value2) < 0) {
                // 交换两者的值
                BigDecimal temp = value2;
                value2 = value1;
                value1 = temp;
            }

            while (value1.compareTo(value2) >= 0) {
                result.add(value1);
                value1 = value1.add(step);
            }
        }
        return new ListData(result);
    }

    @Override
    public String name() {
        return "range";
    }

    @Override
    public String label() {
        return "返回指定步长的数字列表";
    }

    @Override
    public String parametersCount() {
        return ">=2";
    }

    @Override
    public String category() {
        return "其它函数";
    }

    @Override
    public String desc() {
        return "语法：range(from,to,step)。<br>表示从数字from开始，以step为每一步的大小，直到数字to的一个数字序列；三个参数都必须是一个数字（可以是整数，也可是小数），step省略时，那么step的值就是1，同时step的值不能为0，如果为0,那么系统将自动设置为1。<br>如果step的值是一个正数，且from小于to，那么系统会将from和to的值进行交换；同样from>to，且step是一个负数，系统同样会将from和to的值进行交换，以避免产生死循环";
    }
}
