/*
 * Text control reported as the password type, inheriting the empty flag and the verify check.
 */
package com.dradador.report.core.definition.cell.fill.control;

/**
 * 密码控件
 */
public class PasswordControlDefinition extends TextControlDefinition {

    @Override
    public ControlType getType() {
        return ControlType.password;
    }
}
