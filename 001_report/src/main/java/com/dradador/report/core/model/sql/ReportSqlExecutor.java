/*
 * Runs one report SQL statement and records which cells and parameters it depends on. At
 * construction, the dependencies come from the supplied expression list when there is one, and
 * otherwise from the SQL expression. Cell names go into this class's own set, and parameter names
 * go into the set kept by the base class. Embedded expressions run through
 * ReportExpressionBuilder, and wrapped ExpressionData results are unwrapped to plain values before
 * the base executor uses them. A LimitationContext can be passed in directly and is wrapped in a
 * new CellEvalContext.
 */
package com.dradador.report.core.model.sql;

import com.dradador.report.core.model.sql.QueryResult;
import com.dradador.report.core.model.sql.SqlBuilder;
import com.dradador.report.core.model.sql.SqlExecutor;
import com.dradador.report.core.model.sql.procedure.ProcedureParameter;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.model.CompositeExpression;
import com.dradador.report.core.expression.model.FunctionExpression;
import com.dradador.report.core.expression.model.ParameterExpression;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.ReturnExpression;
import com.dradador.report.core.expression.model.SimpleExpression;
import com.dradador.report.core.expression.model.VariableAssignExpression;
import com.dradador.report.core.expression.model.condition.ExprCondition;
import com.dradador.report.core.expression.model.condition.MultiExprCondition;
import com.dradador.report.core.expression.model.condition.SingleExprCondition;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.ifelse.ElseExpression;
import com.dradador.report.core.expression.model.ifelse.ElseIfExpression;
import com.dradador.report.core.expression.model.ifelse.IfExpression;
import com.dradador.report.core.runtime.build.LimitationContext;
import com.dradador.report.core.runtime.build.CellEvalContext;

import java.sql.Connection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReportSqlExecutor extends SqlExecutor<CellEvalContext, ExpressionData<?>, ReportExpression> {

    /**
     * Names of cells the statement depends on, filled during construction. getCellNames returns
     * this same set rather than a copy, so callers see it and can change it.
     */
    private Set<String> cellNames = new HashSet<>();

    public ReportSqlExecutor(String datasource, ReportExpression expressionSql, String sql, List<ReportExpression> exprList, ProcedureParameter procedureParameter, int maxRows) {
        // Field initializers run after super returns, so cellNames already exists when the body
        // below fills it.
        super(datasource, expressionSql, sql, exprList, procedureParameter, maxRows);

        // without an expression list, relations come from the sql expression itself
        if(exprList == null){
            collectSqlRelations();
        }else{
            addRelations(exprList);
        }
    }

    @Override
    protected Object runExpression(ReportExpression expression, CellEvalContext context) {
       Object res = ReportExpressionBuilder.INSTANCE.run(expression,context);

       // ExpressionData is unwrapped with toValue so the base executor gets a plain value; any
       // other result, including null, passes through unchanged.
       if(res != null && res instanceof ExpressionData<?>){
           return ReportExpressionBuilder.toValue((ExpressionData<?>) res);
       }

       return res;
    }

    @Override
    protected SqlBuilder<CellEvalContext, ExpressionData<?>, ReportExpression> getSqlBuilder() {
        return ReportSqlBuilder.ins;
    }

    /**
     * Walks an expression tree depth-first, adding related cell names to cellNames and related
     * parameter names to the base class's set. Null and any expression type not listed below add
     * nothing.
     */
    private void collectRelations(ReportExpression expr){
        if(expr == null){
            return;
        }

        if(expr instanceof SimpleExpression){
            Object data = ((SimpleExpression) expr).getData();
            // A non-blank string payload is parsed as an expression of its own, and only its
            // relation cells are kept, not its parameters.
            if(data instanceof String){
                if(StringUtils.isNotBlank(data)){
                    ReportExpression expression = ReportExpressionBuilder.parseExpression((String)data);
                    cellNames.addAll(expression.getRelationCells());
                }
            }

            return;
        }

        if(expr instanceof CompositeExpression){
            CompositeExpression compositeExpression = (CompositeExpression) expr;
            collectListRelations(compositeExpression.getExprs());
        }else if(expr instanceof ElseExpression){
            collectListRelations(((ElseExpression) expr).getBlock());
        }else if(expr instanceof ElseIfExpression){
            ElseIfExpression expression = (ElseIfExpression) expr;
            collectListRelations(expression.getBlock());
            collectConditionRelations(expression.getCondition());
        }else if(expr instanceof IfExpression){
            IfExpression expression = (IfExpression) expr;
            collectConditionRelations(expression.getCondition());
            collectListRelations(expression.getBlock());
            // The else branch may be null; the null guard at the top of this method ends that
            // call.
            collectRelations(expression.getElseExpr());
            List<ElseIfExpression> elseIfs = expression.getElseIfs();
            if(elseIfs != null){
                for (ElseIfExpression elseIf : elseIfs) {
                    collectRelations(elseIf);
                }
            }
        }else if(expr instanceof FunctionExpression){
            FunctionExpression functionExpression = (FunctionExpression) expr;
            List<ReportExpression> parameters = functionExpression.getParameters();
            for (ReportExpression parameter : parameters) {
                collectRelations(parameter);
            }
        }else if(expr instanceof ReturnExpression){
            collectRelations(((ReturnExpression) expr).getExpr());
        }else if(expr instanceof VariableAssignExpression){
            collectRelations(((VariableAssignExpression) expr).getValue());
        }else if(expr instanceof ParameterExpression){
            ParameterExpression pe = (ParameterExpression) expr;
            if(pe.getRelationParameters() != null){
                this.getParameterNames().addAll(pe.getRelationParameters());
            }
        }
    }

    /**
     * A multi condition recurses into each child; a single condition contributes its left side and
     * also its right side when that side is present.
     */
    private void collectConditionRelations(ExprCondition condition){
        if(condition == null){
            return;
        }

        if(condition instanceof MultiExprCondition){
            MultiExprCondition condition1 = (MultiExprCondition) condition;
            List<ExprCondition> conditions = condition1.getConditions();
            for (ExprCondition exprCondition : conditions) {
                collectConditionRelations(exprCondition);
            }
        }else if(condition instanceof SingleExprCondition){
            SingleExprCondition condition1 = (SingleExprCondition) condition;
            collectRelations(condition1.getLeft());
            if(condition1.getRight() != null){
                collectRelations(condition1.getRight());
            }
        }
    }

    private void collectListRelations(List<ReportExpression> datas){
        for (ReportExpression data : datas) {
            collectRelations(data);
        }
    }

    /**
     * Adds each expression's cells and parameters as that expression reports them, without walking
     * into its children. Duplicate cell names collapse in the set.
     */
    private void addRelations(List<ReportExpression> datas){
        for (ReportExpression data : datas) {
            cellNames.addAll(data.getRelationCells());
            this.getParameterNames().addAll(data.getRelationParameters());
        }
    }

    private void collectSqlRelations(){
        // Without an SQL expression there is nothing to record, and cellNames stays empty.
        if(this.expressionSql ==null){
            return;
        }

        cellNames.addAll(expressionSql.getRelationCells());
        this.getParameterNames().addAll(expressionSql.getRelationParameters());
    }

    /**
     * Builds a new CellEvalContext around the limitation context on each call and runs the base
     * query with it.
     */
    public QueryResult executeQuery(Connection conn, LimitationContext limitationContext) {
        return executeQuery(conn, new CellEvalContext(limitationContext));
    }

    public Set<String> getCellNames() {
        return cellNames;
    }
}
