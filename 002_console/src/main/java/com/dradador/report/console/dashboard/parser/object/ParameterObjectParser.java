/*
 * Builds a parameter object from its XML element. It copies the shared name and type and plain
 * string attributes for data type, default, placeholder, layout, editor and label text. It also
 * reads an optional submit-on-change flag and an optional binding parsed by the shared
 * BindingParser.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.ParameterObject;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.manager.parse.cell.BindingParser;

import org.dom4j.Element;

public class ParameterObjectParser extends BaseParser implements Parser<ParameterObject> {
    public static final ParameterObjectParser ins = new ParameterObjectParser();

    private ParameterObjectParser() {
    }

    @Override
    public ParameterObject parse(Element item) {
        ParameterObject object = new ParameterObject();
        applyNameAndType(item, object);


        object.setDatatype(item.attributeValue("datatype"));
        object.setDefaultValue(item.attributeValue("default-value"));
        object.setPlaceholder(item.attributeValue("placeholder"));
        object.setAlign(item.attributeValue("align"));
        object.setValign(item.attributeValue("valign"));
        // The flag is set only when the attribute is present, so an absent one leaves the object's
        // own default; any value other than "true", ignoring case, gives false.
        String submitOnChangeStr = item.attributeValue("submit-on-change");
        if (submitOnChangeStr != null) {
            object.setSubmitOnChange(Boolean.valueOf(submitOnChangeStr));
        }

        object.setButtonStyle(item.attributeValue("button-style"));
        object.setEditorType(item.attributeValue("editor-type"));
        object.setLabel(item.attributeValue("label"));
        object.setPrefix(item.attributeValue("prefix"));
        object.setSuffix(item.attributeValue("suffix"));

        // Only the first binding child is read; without one the binding stays unset.
        Element binding = item.element("binding");
        if (binding != null) {
            object.setBinding(BindingParser.ins.parse(binding));
        }

        return object;
    }

    public String supportElement() {
        return "parameter";
    }
}
