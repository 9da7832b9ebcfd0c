/*
 * File control with no settings of its own beyond the inherited visibility and events, reporting
 * the file type.
 */
package com.dradador.report.core.definition.cell.fill.control;

import com.dradador.report.core.definition.cell.fill.ControlDefinition;

/**
 * 文件控件
 */
public class FileControlDefinition extends ControlDefinition {

    @Override
    public ControlType getType() {
        return ControlType.file;
    }
}
