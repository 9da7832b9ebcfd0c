/*
 * Builds a parameter input definition from a parameter XML element. It copies the shared name and
 * type, then the data type, default, placeholder, layout, editor and label attributes, and an
 * optional binding child that BindingParser turns into the binding.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.ParameterObject;
import com.dradador.report.core.parse.cell.BindingParser;
import com.dradador.report.core.parse.ElementParser;

import org.dom4j.Element;

public class ParameterObjectParser extends BaseParser implements ElementParser<ParameterObject> {

    private ParameterObjectParser() {
    }

    public static final ParameterObjectParser ins = new ParameterObjectParser();

    @Override
    public ParameterObject parse(Element element) {
        ParameterObject parameterObject = new ParameterObject();

        parseBaseInfo(element, parameterObject);

        parameterObject.setDatatype(element.attributeValue("datatype"));
        parameterObject.setDefaultValue(element.attributeValue("default-value"));
        parameterObject.setPlaceholder(element.attributeValue("placeholder"));
        parameterObject.setAlign(element.attributeValue("align"));
        parameterObject.setValign(element.attributeValue("valign"));

        // The flag is set only when the attribute exists, so an absent attribute leaves the
        // object's own default in place. Boolean.valueOf gives true only for "true" in any letter
        // case and false for any other text.
        String submitOnChangeStr = element.attributeValue("submit-on-change");
        if (submitOnChangeStr != null) {
            parameterObject.setSubmitOnChange(Boolean.valueOf(submitOnChangeStr));
        }

        parameterObject.setButtonStyle(element.attributeValue("button-style"));
        parameterObject.setEditorType(element.attributeValue("editor-type"));
        parameterObject.setLabel(element.attributeValue("label"));
        parameterObject.setPrefix(element.attributeValue("prefix"));
        parameterObject.setSuffix(element.attributeValue("suffix"));

        Element binding = element.element("binding");
        // Without a binding child the binding is never set; with one, BindingParser does all the
        // work.
        if (binding != null) {
            parameterObject.setBinding(BindingParser.instance.parseBinding(binding));
        }

        return parameterObject;
    }

    @Override
    public String supportElement() {
        return "parameter";
    }
}
