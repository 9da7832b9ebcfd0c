/*
 * Text control reported as the textarea type, with the same empty flag and verify check.
 */
package com.dradador.report.core.definition.cell.fill.control;

/**
 * 文本域控件
 */
public class TextareaControlDefinition extends TextControlDefinition {

    @Override
    public ControlType getType() {
        return ControlType.textarea;
    }
}
