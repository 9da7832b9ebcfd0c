/*
 * Shared singleton that binds the generic SqlBuilder to report types: CellEvalContext for
 * evaluation, ReportExpression for expressions and ExpressionData for results. It creates a
 * ReportSqlExecutor for each statement and supplies ReportExpressionBuilder as the expression
 * engine, while that executor points back to this builder.
 */
package com.dradador.report.core.model.sql;

import com.dradador.report.core.model.sql.SqlBuilder;
import com.dradador.report.core.model.sql.SqlExecutor;
import com.dradador.report.core.expression.builder.ExpressionBuilder;
import com.dradador.report.core.model.sql.procedure.ProcedureParameter;
import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.CellEvalContext;

import java.util.List;

public class ReportSqlBuilder extends SqlBuilder<CellEvalContext, ExpressionData<?>, ReportExpression> {
    /**
     * Only instance; the private constructor keeps it the only one.
     */
    public static final ReportSqlBuilder ins = new ReportSqlBuilder();

    private ReportSqlBuilder(){

    }

    @Override
    protected SqlExecutor<CellEvalContext, ExpressionData<?>, ReportExpression> newSqlExecutor(String datasource, String sql, ReportExpression sqlExpression, List<ReportExpression> exprList, ProcedureParameter procedureParameter, int maxRows) {
       // The executor's constructor takes the expression before the SQL text, so those two
       // arguments swap places here.
       return new ReportSqlExecutor(datasource,sqlExpression,sql, exprList, procedureParameter, maxRows);
    }

    @Override
    protected ExpressionBuilder<CellEvalContext, ExpressionData<?>, ReportExpression> getExpressionBuilder() {
        return ReportExpressionBuilder.INSTANCE;
    }
}
