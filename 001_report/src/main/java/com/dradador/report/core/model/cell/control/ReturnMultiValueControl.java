/*
 * Abstract base for bound controls that can return several values, adding a ReturnValue setting on
 * top of BindingControl's binding; it is null until set.
 */
package com.dradador.report.core.model.cell.control;

import com.dradador.report.core.definition.cell.fill.control.returnvalue.ReturnValue;

public abstract class ReturnMultiValueControl extends BindingControl {
    private ReturnValue returnValue;

    public ReturnValue getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(ReturnValue returnValue) {
        this.returnValue = returnValue;
    }
}
