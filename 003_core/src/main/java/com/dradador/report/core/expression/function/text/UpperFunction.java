/*
 * Implements the one-argument upper text function: the single parameter is converted with toValue,
 * a null value yields NullData, and any other value is turned into a string and upper-cased into
 * ObjectData. The remaining methods supply the name, label, arity, category and description
 * strings.
 */
package com.dradador.report.core.expression.function.text;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

public class UpperFunction extends Function {


    @Override
    public ExpressionData<?> execute(List<Object> parameterList, ExecutionContext context) {
        // Any count other than exactly one, including zero, throws InfoException before the
        // argument is read, matching the "=1" arity reported below.
        if (parameterList.size() != 1) {
            throw new InfoException("upper 函数运行时参数只能有一个.");
        }

        Object text = toValue(parameterList.get(0));
        if (text == null) {
            return new NullData();
        }

        // Non-string values are converted with toString first, so the number 12 gives "12";
        // toUpperCase without a locale argument uses the JVM default locale.
        return new ObjectData(text.toString().toUpperCase());
    }


    @Override
    public String name() {
        return "upper";
    }

    @Override
    public String label() {
        return "将参数文本中所有小写字母转换为大写字母";
    }

    @Override
    public String parametersCount() {
        return "=1";
    }

    @Override
    public String category() {
        return "文本函数";
    }

    @Override
    public String desc() {
        return "upper函数的作用是将参数文本中所有小写字母转换为大写字母";
    }
}
