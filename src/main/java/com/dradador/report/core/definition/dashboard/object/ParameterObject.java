package com.dradador.report.core.definition.dashboard.object;

import com.dradador.report.core.definition.cell.fill.control.binding.BindingDefinition;

import lombok.Getter;
import lombok.Setter;

/**
 * 参数对象定义。
 */
@Getter
@Setter
public class ParameterObject extends ObjectDefinition {

    private String label;

    private String prefix;

    private String suffix;

    private String align;

    private String valign;

    private String datatype;

    private String editorType;

    private String defaultValue;

    private String placeholder;

    private String buttonStyle;

    private boolean submitOnChange;

    private BindingDefinition binding;
}
