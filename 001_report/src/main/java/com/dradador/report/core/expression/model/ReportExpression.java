/*
 * Base type for expressions evaluated against a CellEvalContext to an ExpressionData result. Each
 * subclass must supply its own fill expression, and every instance can carry the cells and
 * parameters it refers to.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.model.cell.RelationCell;
import com.dradador.report.core.runtime.build.CellEvalContext;

import java.util.List;
import java.util.Set;

/**
 * 报表表达式
 *
 */
public abstract class ReportExpression extends Expression<CellEvalContext, ExpressionData<?>> {

    /**
     * 表达式中相关的单元格集合
     */
    private Set<String> relationCells;

    /**
     * 表达式中相关的单元格详细信息集合
     */
    private List<RelationCell> relationCellList;

    /**
     * 表达式中相关的参数集合
     */
    private Set<String> relationParameters;

    /**
     * Only the script is stored; the three relation fields stay null until their setters are
     * called, so readers must allow for null.
     */
    public ReportExpression(String script) {
        super(script);
    }

    /**
     * 构建对应的填充表达式
     */
    public abstract FillExpression newFillExpression();

    public List<RelationCell> getRelationCellList() {
        return relationCellList;
    }

    /**
     * The setters keep the given collection itself, so later changes by the caller show through
     * the getters.
     */
    public void setRelationCellList(List<RelationCell> relationCellList) {
        this.relationCellList = relationCellList;
    }

    public void setRelationCells(Set<String> relationCells) {
        this.relationCells = relationCells;
    }

    public Set<String> getRelationCells() {
        return relationCells;
    }

    public Set<String> getRelationParameters() {
        return relationParameters;
    }

    public void setRelationParameters(Set<String> relationParameters) {
        this.relationParameters = relationParameters;
    }
}
