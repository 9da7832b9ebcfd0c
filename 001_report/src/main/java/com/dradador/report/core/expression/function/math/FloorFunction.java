/*
 * Rounds one number down to an integer for the expression function floor. A null raw argument
 * gives NullData. Otherwise the value is unwrapped, converted to BigDecimal and then to double for
 * Math.floor. The result is turned back into a BigDecimal.
 */
package com.dradador.report.core.expression.function.math;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.util.List;

public class FloorFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> values, ExecutionContext context) {
        // Any argument count other than one throws InfoException.
        if (values.size() != 1) {
            throw new InfoException("floor函数运行时参数只能有一个.");
        }

        Object dataObjectRaw = values.get(0);
        if (dataObjectRaw == null) {
            return new NullData();
        }
        BigDecimal dataBigDecimal = Tools.toBigDecimal(unwrapValue(dataObjectRaw));
        // The value passes through double, so very long decimals may lose digits first. Math.floor
        // goes toward negative infinity: 1.8 gives 1 and -1.2 gives -2. The integral double
        // becomes a BigDecimal with no fraction digits.
        return new ObjectData(new BigDecimal(Math.floor(dataBigDecimal.doubleValue())));
    }

    @Override
    public String name() {
        return "floor";
    }

    @Override
    public String label() {
        return "对指定数字进行向下取整操作";
    }

    @Override
    public String parametersCount() {
        return "=1";
    }

    @Override
    public String category() {
        return "数学函数";
    }

    @Override
    public String desc() {
        return "floor函数的作用是对指定数字进行向下取整操作。<br>语法：floor(number)";
    }
}
