/*
 * Maps a parameter element to a ParameterDefinition built from its name and datatype attributes,
 * plus an optional default value.
 */
package com.dradador.report.core.parse;

import com.dradador.report.core.definition.ParameterDefinition;

import org.dom4j.Element;

public class ParameterParser implements ElementParser {
    protected final static String PARAMETER_TAG = "parameter";
    public final static ParameterParser INSTANCE = new ParameterParser();

    private ParameterParser() {

    }

    public ParameterDefinition parseParameter(Element element) {
        // name and datatype go straight to the constructor and are not checked here.
        ParameterDefinition definition = new ParameterDefinition(element.attributeValue("name"),
                element.attributeValue("datatype"));
        // default-value is stored as given, so an absent attribute leaves it null.
        definition.setDefaultValue(element.attributeValue("default-value"));
        return definition;
    }

    @Override
    public String supportElement() {
        return PARAMETER_TAG;
    }

    @Override
    public Object parse(Element element) {
        return parseParameter(element);
    }
}
