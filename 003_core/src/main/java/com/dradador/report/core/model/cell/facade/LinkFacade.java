/*
 * Holds an expression for a link's file name and evaluates it on demand, caching the result as a
 * string in fileName.
 */
package com.dradador.report.core.model.cell.facade;

import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 链接外观包装类。
 */
public class LinkFacade implements Facade {
    private String fileName;
    private Expression fileNameExpression;

    public LinkFacade(Expression fileNameExpression){
        this.fileNameExpression = fileNameExpression;
    }

    /**
     * Without an expression this does nothing. The expression result is always cast to
     * ExpressionData. When the unwrapped content is null, the previous fileName is kept rather
     * than cleared.
     */
    public void execute(ExecutionContext context) {
        if(this.fileNameExpression == null){
            return;
        }

        Object value = ExpressionUtils.runExpression(fileNameExpression, context);

        Object content = ExpressionUtils.buildExpressionData((com.dradador.report.core.expression.model.data.ExpressionData<?>) value);

        if(content != null){
            this.fileName = content.toString();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public Expression getFileNameExpression() {
        return fileNameExpression;
    }
}
