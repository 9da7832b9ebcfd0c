/*
 * Maps a parameter XML element to a ParameterDefinition built from its name and datatype
 * attributes, then adds its default value.
 */
package com.dradador.report.core.manager.parse;

import com.dradador.report.core.definition.ParameterDefinition;

import org.dom4j.Element;

public class ParameterParser implements Parser<ParameterDefinition>{

    protected static final String NAME = "parameter";

    public static final ParameterParser ins = new ParameterParser();

    private ParameterParser(){
    }

    @Override
    public ParameterDefinition parse(Element e) {
        ParameterDefinition parameterDefinition = new ParameterDefinition(e.attributeValue("name"), e.attributeValue("datatype"));
        // default-value is optional; when the attribute is absent, dom4j returns null and that
        // null is stored.
        parameterDefinition.setDefaultValue(e.attributeValue("default-value"));
        return parameterDefinition;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
