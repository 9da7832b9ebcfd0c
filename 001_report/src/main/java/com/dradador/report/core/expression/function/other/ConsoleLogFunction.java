/*
 * Prints one expression argument to standard output for debugging and yields an empty NullData
 * result, so the call adds no value to the surrounding expression. A BigDecimal is printed in
 * plain notation, and any other value goes through println, so null prints as "null".
 */
package com.dradador.report.core.expression.function.other;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.util.List;

/**
 * 将内容输出到控制台
 */
public class ConsoleLogFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> args, ExecutionContext ctx) {
        if (args.size() != 1) {
            throw new InfoException("consolelog 函数运行时参数只能有一个.");
        }

        Object obj = unwrapValue(args.get(0));

        // toPlainString avoids exponent form, so a BigDecimal of 1E+3 prints as 1000 rather than
        // 1E+3.
        if (obj instanceof BigDecimal) {
            BigDecimal b = Tools.toBigDecimal(obj);
            System.out.println(b.toPlainString());
        } else {
            System.out.println(obj);
        }
        return new NullData();
    }

    @Override
    public String name() {
        return "consolelog";
    }

    @Override
    public String label() {
        return "将内容输出到控制台";
    }

    @Override
    public String parametersCount() {
        return "=1";
    }

    @Override
    public String category() {
        return "其它函数";
    }

    @Override
    public String desc() {
        return "consoleLog语法：consoleLog(content)，将content输出到控制台；<br>consoleLog函数参数只能有一个，一般用于表达式调试。";
    }
}
