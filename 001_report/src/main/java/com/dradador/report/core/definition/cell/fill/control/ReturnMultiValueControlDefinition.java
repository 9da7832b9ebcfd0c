/*
 * Bound control that also holds a ReturnValue, null until set, and the checkbox and multiselect
 * controls extend it.
 */
package com.dradador.report.core.definition.cell.fill.control;

import com.dradador.report.core.definition.cell.fill.control.returnvalue.ReturnValue;

/**
 * 返回多值的绑定类型控件
 */
public abstract class ReturnMultiValueControlDefinition extends BindingControlDefinition {

    private ReturnValue returnValue;

    public ReturnValue getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(ReturnValue returnValue) {
        this.returnValue = returnValue;
    }
}
