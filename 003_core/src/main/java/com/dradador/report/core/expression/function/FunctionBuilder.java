/*
 * Registry and dispatcher for expression functions. A static initializer discovers each Function
 * implementation through ServiceLoader when the class is first loaded, indexes it by lower-cased
 * name and records its descriptive metadata. The execute methods look a function up by name
 * regardless of case, throw InfoException if none matches, and call it with the arguments.
 */
package com.dradador.report.core.expression.function;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.SimpleExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * 函数构造器
 */
public class FunctionBuilder {
    /**
     * Holds one metadata map per discovered implementation, in ServiceLoader order; getFunctions
     * hands out this list itself, so a caller's changes alter the registry's listing.
     */
    private static List<Map<String, Object>> functionInfos = new ArrayList<>();
    private static final Map<String, Function> functionsByName = new HashMap<>();

    static {
        ServiceLoader<Function> serviceLoader = ServiceLoader.load(Function.class);
        for (Function function : serviceLoader) {
            // Names are lower-cased so lookup ignores case; if two implementations share a name,
            // only the later one stays in the map, but both get an entry in functionInfos.
            functionsByName.put(function.name().toLowerCase(), function);
            Map<String, Object> info = new HashMap<>();
            info.put("name", function.name());
            info.put("label", function.label());
            info.put("desc", function.desc());
            info.put("category", function.category());
            info.put("parametersCount", function.parametersCount());
            functionInfos.add(info);
        }
    }

    /**
     * 根据函数名称来执行函数。
     *
     * @param parameters   参数。
     * @param functionName 函数名称
     * @param context      上下文环境
     * @return 函数执行后结果
     */
    public static ExpressionData<?> execute(String functionName, List<Expression> parameters, ExecutionContext context) {
        Function function = functionsByName.get(functionName.toLowerCase());

        if (function == null) {
            throw new InfoException("名为【" + functionName + "】的函数未定义");
        }

        List<Object> list = new ArrayList<>();
        // Complex arguments are evaluated now against the context, and simple ones contribute
        // their stored data; an Expression of neither kind adds nothing, so the arguments after it
        // move up one position.
        for (Expression e : parameters) {
            if (e instanceof ComplexExpression) {
                list.add(((ComplexExpression) e).doExecute(context));
            } else if (e instanceof SimpleExpression) {
                list.add(((SimpleExpression) e).getData());
            }
        }

        return function.execute(list, context);
    }

    /**
     * 根据函数名称来执行函数。
     *
     * @param parameters   参数。
     * @param functionName 函数名称
     * @return 函数执行后结果
     */
    public static Object execute(String functionName, List<Object> parameters) {
        Function function = functionsByName.get(functionName.toLowerCase());

        if (function == null) {
            throw new InfoException("名为【" + functionName + "】的函数未定义");
        }

        // The function receives a null context, and its result is passed through
        // ExpressionUtils.buildExpressionData before being returned.
        return ExpressionUtils.buildExpressionData(function.execute(parameters, null));
    }

    public static List<Map<String, Object>> getFunctions() {
        return functionInfos;
    }
}
