/*
 * One column of a submit: its name, type, the source of its value and whether it is a main field.
 * When the value is a fill expression, setValue walks the expression tree and records in cells
 * every cell name the tree refers to. Submit.buildFieldsOrder reads that list to decide where the
 * field is placed.
 */
package com.dradador.report.core.model.fill.submit;

import com.dradador.report.core.definition.fill.submit.ValueType;
import com.dradador.report.core.expression.fe.CellFillExpression;
import com.dradador.report.core.expression.fe.CompositeFillExpression;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.FunctionFillExpression;
import com.dradador.report.core.expression.fe.ReturnFillExpression;
import com.dradador.report.core.expression.fe.VariableAssignFillExpression;
import com.dradador.report.core.expression.fe.condition.ConditionFillExpression;
import com.dradador.report.core.expression.fe.condition.MultiConditionFillExpression;
import com.dradador.report.core.expression.fe.condition.SingleConditionFillExpression;
import com.dradador.report.core.expression.fe.ifelse.ElseFillExpression;
import com.dradador.report.core.expression.fe.ifelse.ElseIfFillExpression;
import com.dradador.report.core.expression.fe.ifelse.IfFillExpression;

import java.util.ArrayList;
import java.util.List;

public class SubmitField {
    private String name;
    private String type;
    /**
     * Set only by Submit.buildMainFields, for cell-bound fields that do not sit under another
     * bound cell.
     */
    private boolean mainField;
    private ValueType valueType;
    /**
     * For value type cell, Submit treats this value as the name of the bound cell; otherwise it
     * may be a fill expression.
     */
    private Object value;
    /**
     * Starts empty and is never cleared, so each setValue call with an expression adds to the
     * names already held, and a name used twice in one expression appears twice.
     */
    private List<String> cells = new ArrayList<>();

    public SubmitField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMainField() {
        return mainField;
    }

    public void setMainField(boolean mainField) {
        this.mainField = mainField;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    public List<String> getCells() {
        return cells;
    }

    public Object getValue() {
        return value;
    }

    /**
     * A value that is not a FillExpression, such as a plain cell name, leaves cells unchanged.
     */
    public void setValue(Object value) {
        this.value = value;
        if(value instanceof FillExpression){
            FillExpression fillExpression = (FillExpression) value;
            collectCellNames(fillExpression);
        }
    }

    /**
     * Recursive descent that checks the node's class in turn and visits only the child expressions
     * listed for that class; null children are skipped, and node classes not listed here add
     * nothing.
     */
    private void collectCellNames(FillExpression fillExpression){
        if(fillExpression == null){
            return;
        }

        if(fillExpression instanceof CellFillExpression) {
            CellFillExpression expr = (CellFillExpression) fillExpression;
            // A cell reference is a leaf: its name is recorded and there is nothing below it to
            // visit.
            cells.add(expr.getCellName());
        } else if(fillExpression instanceof CompositeFillExpression) {
            CompositeFillExpression expr = (CompositeFillExpression) fillExpression;
            for(FillExpression fe : expr.getExprs()){
                collectCellNames(fe);
            }
        } else if(fillExpression instanceof SingleConditionFillExpression){
            SingleConditionFillExpression expr = (SingleConditionFillExpression) fillExpression;
            collectCellNames(expr.getLeft());
            collectCellNames(expr.getRight());
        } else if(fillExpression instanceof MultiConditionFillExpression){
            MultiConditionFillExpression expr = (MultiConditionFillExpression) fillExpression;
            for(ConditionFillExpression fe : expr.getConditions()){
                collectCellNames(fe);
            }
        }  else if(fillExpression instanceof ElseFillExpression){
            ElseFillExpression expr = (ElseFillExpression) fillExpression;
            collectCellNames(expr.getBlock());
        }  else if(fillExpression instanceof IfFillExpression){
            IfFillExpression expr = (IfFillExpression) fillExpression;
            collectCellNames(expr.getBlock());
            collectCellNames(expr.getCondition());
            collectCellNames(expr.getElseExpr());
            for(ElseIfFillExpression eif : expr.getElseIfs()){
                collectCellNames(eif);
            }
        }  else if(fillExpression instanceof ElseIfFillExpression){
            ElseIfFillExpression expr = (ElseIfFillExpression) fillExpression;
            collectCellNames(expr.getBlock());
            collectCellNames(expr.getCondition());
        } else if(fillExpression instanceof FunctionFillExpression){
            FunctionFillExpression function = (FunctionFillExpression) fillExpression;
            // A function with a null parameter list has no cells to collect.
            if(function.getParameters() == null){
                return;
            } else {
                for(FillExpression fe : function.getParameters()){
                    collectCellNames(fe);
                }
            }
        } else if(fillExpression instanceof ReturnFillExpression){
            ReturnFillExpression expr = (ReturnFillExpression) fillExpression;
            collectCellNames(expr.getExpr());
        } else if(fillExpression instanceof VariableAssignFillExpression){
            VariableAssignFillExpression expr = (VariableAssignFillExpression) fillExpression;
            collectCellNames(expr.getValue());
        }
    }
}
