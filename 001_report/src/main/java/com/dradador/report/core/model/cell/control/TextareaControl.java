/*
 * Text control variant that inherits enableEmpty and verify and only reports the textarea type.
 */
package com.dradador.report.core.model.cell.control;

import com.dradador.report.core.definition.cell.fill.control.ControlType;

public class TextareaControl extends TextControl {
    @Override
    public ControlType getType() {
        return ControlType.textarea;
    }
}
