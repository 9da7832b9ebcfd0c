/*
 * Rounds a number to a given count of decimal places for the expression function roundoff. Either
 * raw argument being null gives NullData. Otherwise the number is unwrapped and converted to
 * BigDecimal, and the scale is converted and truncated to int. setScale with HALF_UP then does the
 * rounding.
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

public class RoundOffFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> values, ExecutionContext context) {
        // Exactly two arguments, number then scale, are required; any other count throws
        // InfoException.
        if (values.size() != 2) {
            throw new InfoException("roundoff函数运行时参数只能有两个.");
        }
        Object dataObjectRaw = values.get(0);
        Object scaleObjectRaw = values.get(1);

        if (dataObjectRaw == null || scaleObjectRaw == null) {
            return new NullData();
        }

        Object dataObject = unwrapValue(dataObjectRaw);

        // The scale is truncated by intValue, so 2.9 is used as 2.
        int scale = Tools.toBigDecimal(scaleObjectRaw).intValue();
        BigDecimal dataBigDecimal = Tools.toBigDecimal(dataObject);
        // HALF_UP rounds ties away from zero: 2.345 with scale 2 gives 2.35 and -2.345 gives
        // -2.35. A negative scale rounds left of the point, so 1250 with scale -2 gives 1.3E+3.
        return new ObjectData(dataBigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP));
    }

    @Override
    public String name() {
        return "roundoff";
    }

    @Override
    public String label() {
        return "对指定数字进行四舍五入";
    }

    @Override
    public String parametersCount() {
        return "=2";
    }

    @Override
    public String category() {
        return "数学函数";
    }

    @Override
    public String desc() {
        return "语法：roundoff(number,scale)，这里的scale表示保留的小数位数,<br>roundoff函数的作用是对指定数字进行四舍五入操作。<br>";
    }
}
