/*
 * Verification rule of type custom that holds a regular expression and keeps its error message in
 * a field of its own.
 */
package com.dradador.report.core.definition.cell.fill.verify;

import com.dradador.report.core.definition.cell.fill.Verify;

/**
 * 自定义验证
 */
public class CustomVerify extends Verify {
    /**
     * 正则表达式
     */
    private String regex;

    /**
     * getErrorMsg and setErrorMsg are overridden to use this field, so whether called through this
     * class or a Verify reference, the message is stored and read here.
     */
    private String errorMsg2;

    @Override
    public VerifyType getType() {
        return VerifyType.custom;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg2;
    }

    @Override
    public void setErrorMsg(String errorMsg) {
        this.errorMsg2 = errorMsg;
    }
}
