/*
 * File control that adds nothing to Control beyond reporting ControlType.file.
 */
package com.dradador.report.core.model.cell.control;

import com.dradador.report.core.definition.cell.fill.control.ControlType;

public class FileControl extends Control {
    @Override
    public ControlType getType() {
        return ControlType.file;
    }
}
