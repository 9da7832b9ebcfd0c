/*
 * Base for input checks, where subclasses give the VerifyType and each check carries an error
 * message that is null until set.
 */
package com.dradador.report.core.definition.cell.fill;

import com.dradador.report.core.definition.cell.fill.verify.VerifyType;

/**
 * 校验
 */
public abstract class Verify {

    private String errorMsg;

    public abstract VerifyType getType();

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
