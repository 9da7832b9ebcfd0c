/*
 * Registry and dispatcher for report functions. A static block finds every Function implementation
 * through ServiceLoader, indexes each by lowercased name and records its descriptive fields for
 * getFunctions. The first execute evaluates ReportExpression arguments against a cell context
 * before calling the function. The second execute passes plain values with no context and converts
 * the ExpressionData result back into a value through ReportExpressionBuilder.
 */
package com.dradador.report.core.expression.function;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.SimpleExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.CellEvalContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public class FunctionBuilder {

    /**
     * One map per loaded function, holding name, label, desc, category and parametersCount, in the
     * order ServiceLoader yields them.
     */
    private static List<Map<String, Object>> functionInfos = new ArrayList<>();

    private static final Map<String, Function> functionsByName = new HashMap<>();

    static {
        ServiceLoader<Function> loader = ServiceLoader.load(Function.class);
        for (Function function : loader) {
            // Names are lowercased here and again at lookup, so matching ignores case; two
            // providers whose names differ only in case overwrite each other in this map, yet both
            // still appear in functionInfos.
            functionsByName.put(function.name().toLowerCase(), function);
            Map<String, Object> functionInfo = new HashMap<>();
            functionInfo.put("name", function.name());
            functionInfo.put("label", function.label());
            functionInfo.put("desc", function.desc());
            functionInfo.put("category", function.category());
            functionInfo.put("parametersCount", function.parametersCount());
            functionInfos.add(functionInfo);
        }
    }

    public static ExpressionData<?> execute(String name, List<ReportExpression> expressions, CellEvalContext record) {
        Function function = functionsByName.get(name.toLowerCase());
        if(function == null) {
            // Unknown names fail at once, before any argument is evaluated.
            throw new InfoException("名为【" + name + "】的函数未定义");
        }

        List<Object> parametes = new ArrayList<>();
        // Complex expressions are executed against record and simple ones supply their stored
        // data; an expression of neither kind adds no parameter, so every later argument moves up
        // one position.
        for (ReportExpression expression : expressions) {
            if(expression instanceof ComplexExpression){
                ComplexExpression complexExpression = (ComplexExpression) expression;
                parametes.add(complexExpression.doExecute(record));
            } else if (expression instanceof SimpleExpression) {
                SimpleExpression simpleExpression = (SimpleExpression) expression;
                parametes.add(simpleExpression.getData());
            }
        }

        return function.execute(parametes, record);
    }

    public static Object execute(String name, List<Object> params) {
        Function function = functionsByName.get(name.toLowerCase());
        if(function == null) {
            throw new InfoException("名为【" + name + "】的函数未定义");
        }

        // The function gets a null context here, so it can work only from params and cannot use
        // cell state.
        ExpressionData<?> data = function.execute(params, null);
        return ReportExpressionBuilder.toValue(data);
    }

    public static List<Map<String, Object>> getFunctions() {
        // Returns the static list itself, so a caller that changes it changes what every later
        // caller sees.
        return functionInfos;
    }
}
