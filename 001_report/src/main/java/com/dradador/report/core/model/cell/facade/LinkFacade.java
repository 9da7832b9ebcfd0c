/*
 * Link facade that evaluates a file-name expression against a cell context and keeps the resulting
 * text for later reads through getFileName.
 */
package com.dradador.report.core.model.cell.facade;

import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.runtime.build.CellEvalContext;

public class LinkFacade implements Facade {
    private String fileName;
    private ReportExpression fileNameExpression;

    public LinkFacade(ReportExpression fileNameExpression) {
        this.fileNameExpression = fileNameExpression;
    }

    /**
     * Leaves fileName unchanged when there is no expression or when it evaluates to null, so an
     * earlier result, or null, remains.
     */
    public void execute(CellEvalContext context) {
        if (fileNameExpression == null) {
            return;
        }
        // toPlainValue unwraps the evaluation result before toString, so the stored name is the
        // text of the plain value.
        Object value = ReportExpressionBuilder.toPlainValue(ReportExpressionBuilder.evaluateWithLog(fileNameExpression, context));
        if (value != null) {
            this.fileName = value.toString();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public ReportExpression getFileNameExpression() {
        return fileNameExpression;
    }
}
