/*
 * Root of the expression model. Every node keeps its source text and can create the FillExpression
 * used when values are filled into the template. Each node also carries relation cell names,
 * relation cell objects and relation parameter names, which are set and read only through plain
 * accessors here.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.model.cell.RelationCell;

import java.util.List;
import java.util.Set;

/**
 * 表达式基类
 */
public abstract class Expression {
    /**
     * The text is used for log entries, for error messages and for building fill expressions;
     * setText replaces it without updating values that subclasses derived from it earlier.
     */
    private String text;

    private Set<String> relationCells;
    private List<RelationCell> relationCellList;
    private Set<String> relationParameters;


    /**
     * The text is stored as given; subclasses such as ComputedExpression derive further fields
     * from it in their own constructors.
     */
    public Expression(String text) {
        this.text = text;
    }

    /**
     * 在做模板填值之前，需要先创建相应的FillExpression.
     */
    public abstract FillExpression newFillExpression();

    public List<RelationCell> getRelationCellList() {
        return relationCellList;
    }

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
