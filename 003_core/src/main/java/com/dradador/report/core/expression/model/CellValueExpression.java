/*
 * Evaluates to a value taken from the current cell of the execution context. With no property set
 * it returns the cell's own value; otherwise it reads that property from the data bound to the
 * cell, joining the values of several bound records with commas. It produces no fill expression.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

import java.util.Collection;

public class CellValueExpression extends ComplexExpression {
    private String property;

    public CellValueExpression(String text) {
        super(text);
    }

    @Override
    protected ExpressionData<?> evaluate(ExecutionContext context) {
        RealCell cell = context.getCell();
        // An empty or null property means the raw cell value is returned unchanged, even when it
        // is null.
        if (StringUtils.isEmpty(property)) {
            return new ObjectData(cell.getValue());
        } else {
            Object bindingData = cell.getBindingData();
            if (bindingData == null) {
                return new NullData();
            }

            // When exactly one record is bound, the first loop pass returns its property value
            // with its own type; with more records every value is appended as text, so records
            // with names a and b yield "a,b", and an empty collection yields an empty string.
            if (bindingData instanceof Collection) {
                Collection bindingDataCollection = (Collection) bindingData;
                StringBuilder sb = new StringBuilder();
                for (Object data : bindingDataCollection) {
                    Object value = Tools.getProperty(data, property);
                    if (bindingDataCollection.size() == 1) {
                        return new ObjectData(value);
                    }

                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(value);
                }

                return new ObjectData(sb.toString());
            }

            Object value = Tools.getProperty(bindingData, property);
            return new ObjectData(value);
        }
    }

    @Override
    public FillExpression newFillExpression() {
        // Returning null makes ComplexExpression.toFillExpressions skip this node.
        return null;
    }


    public void setProperty(String property) {
        this.property = property;
    }

    public String getProperty() {
        return property;
    }
}
