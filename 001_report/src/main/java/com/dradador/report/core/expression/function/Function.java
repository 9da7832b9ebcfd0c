/*
 * Defines the base type for expression functions, each of which turns a list of parameters plus a
 * cell evaluation context into an ExpressionData result and names itself through the descriptive
 * accessors. Two helpers let subclasses read parameters without handling every data wrapper
 * themselves: unwrapValue turns a wrapper into one plain Java value or a list, while handleValues
 * passes each contained value in turn to a DataHandle callback.
 */
package com.dradador.report.core.expression.function;

import com.dradador.report.core.expression.function.common.handle.DataHandle;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ListData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.expression.model.data.cell.ListCellData;
import com.dradador.report.core.expression.model.data.cell.NullCellData;
import com.dradador.report.core.expression.model.data.cell.SingleCellData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.CellEvalContext;

import java.util.ArrayList;
import java.util.List;

public abstract class Function {

    /**
     * Parameters arrive as raw objects, so implementations typically pass each one through
     * unwrapValue or handleValues before using it.
     */
    public abstract ExpressionData<?> execute(List<Object> params, CellEvalContext record);

    public abstract String name();

    public abstract String label();

    public abstract String category();

    public abstract String desc();

    public abstract String parametersCount();

    /**
     * Non-ExpressionData input, including null, is returned as is; a cell wrapper yields the
     * cell's value, a null wrapper yields null, and an unrecognised ExpressionData subtype is
     * returned unchanged.
     */
    protected Object unwrapValue(Object obj) {
        if(obj == null || !(obj instanceof ExpressionData<?>)){
            return obj;
        }

        ExpressionData<?> expressionData = (ExpressionData<?>) obj;
        if (expressionData instanceof SingleCellData) {
            SingleCellData scd = (SingleCellData) expressionData;
            return scd.getData().getValue();
        } else if (expressionData instanceof NullCellData) {
            return null;
        } else if (expressionData instanceof ListCellData) {
            ListCellData lcd = (ListCellData) expressionData;
            List<Object> result = new ArrayList<>();
            for (RealCell realCell : lcd.getData()) {
                result.add(realCell.getValue());
            }
            // A one-cell list collapses to its bare value, so a range holding only 5 returns 5
            // rather than [5]; an empty range still returns an empty list.
            if (result.size() == 1) {
                return result.get(0);
            }
            return result;
        } else if (expressionData instanceof NullData) {
            return null;
        } else if(expressionData instanceof ListData) {
            List<Object> data = ((ListData) expressionData).getData();
            if (data.size() == 1) {
                return data.get(0);
            }
            return data;
        } else if(expressionData instanceof ObjectData) {
            return ((ObjectData) expressionData).getData();
        }  else {
            return obj;
        }
    }

    /**
     * Unlike unwrapValue, this never collapses lists: a two-cell range triggers two handleData
     * calls, an empty one triggers none, and each null wrapper triggers one call with null.
     */
    protected void handleValues(Object data, DataHandle dataHandle) {
        if(data instanceof ListCellData){
            ListCellData listCellData = (ListCellData) data;
            for (RealCell realCell : listCellData.getData()) {
                dataHandle.handleData(realCell.getValue());
            }
        }
        else if(data instanceof SingleCellData){
            SingleCellData single = (SingleCellData) data;
            dataHandle.handleData(single.getData().getValue());
        }
        else if(data instanceof NullCellData){
            dataHandle.handleData(null);
        }
        else if(data instanceof List){
            List<?> list = (List<?>) data;
            for (Object o : list) {
                dataHandle.handleData(o);
            }
        }
        else if(data instanceof ListData){
            for (Object o : ((ListData) data).getData()) {
                dataHandle.handleData(o);
            }
        }
        else if(data instanceof NullData){
            dataHandle.handleData(null);
        }
        else if(data instanceof ObjectData){
            dataHandle.handleData(((ObjectData) data).getData());
        }
        else{
            // A null argument also reaches this branch and is handed to the callback as null.
            dataHandle.handleData(data);
        }
    }

}
