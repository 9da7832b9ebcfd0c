/*
 * Builds a form element definition from a form-element element. Position, width and descriptive
 * text come from attributes, a binding child is delegated to BindingParser, and style children
 * become name-value ElementStyle entries.
 */
package com.dradador.report.core.parse;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.floating.form.EditorType;
import com.dradador.report.core.definition.floating.form.ElementStyle;
import com.dradador.report.core.definition.floating.form.FormElementDefinition;
import com.dradador.report.core.definition.floating.form.FormType;
import com.dradador.report.core.manager.parse.cell.BindingParser;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class FormElementParser implements ElementParser {
    public final static String FORM_ELEMENT_TAG = "form-element";
    protected final static FormElementParser INSTANCE = new FormElementParser();

    private FormElementParser() {

    }

    public FormElementDefinition parseFormElement(Element element) {
        FormElementDefinition formElementDefinition = new FormElementDefinition();
        // left and top are required; Float.valueOf throws on a missing or non-numeric value.
        formElementDefinition.setLeft(Float.valueOf(element.attributeValue("left")));
        formElementDefinition.setTop(Float.valueOf(element.attributeValue("top")));
        String width = element.attributeValue("width");
        // Width is optional, and no height is read for form elements.
        if (StringUtils.isNotEmpty(width)) {
            formElementDefinition.setWidth(Float.valueOf(width));
        }

        // form-type must name a FormType constant exactly; the text attributes below are stored as
        // given and may be null.
        formElementDefinition.setFormType(FormType.valueOf(element.attributeValue("form-type")));
        formElementDefinition.setName(element.attributeValue("name"));

        formElementDefinition.setLabel(element.attributeValue("label"));
        formElementDefinition.setPrefix(element.attributeValue("prefix"));
        formElementDefinition.setSuffix(element.attributeValue("suffix"));
        formElementDefinition.setParamType(element.attributeValue("param-type"));
        String editorType = element.attributeValue("editor-type");
        // editor-type is optional; an empty or absent value leaves the definition's own default.
        if (StringUtils.isNotEmpty(editorType)) {
            formElementDefinition.setEditorType(EditorType.valueOf(editorType));
        }

        // Styles are gathered in document order and always set, so an element with no style
        // children gives an empty list.
        List<ElementStyle> styles = new ArrayList<>();

        for (Object o : element.elements()) {
            if (o != null && o instanceof Element) {
                Element child = (Element) o;
                // When there are several binding children, each one replaces the last, so the
                // final one wins.
                if (child.getName().contentEquals("binding")) {
                    formElementDefinition.setBinding(BindingParser.ins.parse(child));
                } else if (child.getName().contentEquals("style")) {
                    // Name and value are taken as given, and duplicate names are kept as separate
                    // entries.
                    ElementStyle elementStyle = new ElementStyle(child.attributeValue("name"), child.attributeValue("value"));
                    styles.add(elementStyle);
                }

            }
        }
        formElementDefinition.setStyles(styles);
        return formElementDefinition;
    }

    @Override
    public String supportElement() {
        return FORM_ELEMENT_TAG;
    }

    @Override
    public Object parse(Element element) {
        return parseFormElement(element);
    }
}
