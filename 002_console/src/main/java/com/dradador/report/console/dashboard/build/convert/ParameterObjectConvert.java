/*
 * Converts a parameter object definition into a ParameterItemObject. It copies the label, binding,
 * default value, editor and data type, prefix, suffix, placeholder, button style, alignment and
 * the submit-on-change flag unchanged.
 */
package com.dradador.report.console.dashboard.build.convert;

import com.dradador.report.core.definition.dashboard.object.ObjectDefinition;
import com.dradador.report.core.definition.dashboard.object.ParameterObject;
import com.dradador.report.core.model.dashboard.object.ParameterItemObject;

public class ParameterObjectConvert implements ObjectConvert<ParameterItemObject> {
    public static final ParameterObjectConvert ins = new ParameterObjectConvert();

    private ParameterObjectConvert() {
    }

    @Override
    public ParameterItemObject convert(ObjectDefinition definition) {
        // The cast requires a ParameterObject; any other definition mapped to "parameter" throws
        // ClassCastException.
        ParameterObject parameterObject = (ParameterObject) definition;
        ParameterItemObject object = new ParameterItemObject();
        object.setName(parameterObject.getName());
        object.setType(parameterObject.getType());
        object.setAlign(parameterObject.getAlign());
        object.setValign(parameterObject.getValign());
        object.setLabel(parameterObject.getLabel());
        object.setButtonStyle(parameterObject.getButtonStyle());
        object.setBinding(parameterObject.getBinding());
        object.setDefaultValue(parameterObject.getDefaultValue());
        // The boolean is read through its is-getter and carried over as is.
        object.setSubmitOnChange(parameterObject.isSubmitOnChange());
        object.setEditorType(parameterObject.getEditorType());
        object.setDatatype(parameterObject.getDatatype());
        object.setPrefix(parameterObject.getPrefix());
        object.setSuffix(parameterObject.getSuffix());
        object.setPlaceholder(parameterObject.getPlaceholder());
        return object;
    }
}
