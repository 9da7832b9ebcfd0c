/*
 * Builds a FormElementDefinition from one form-element XML element by reading its attributes and
 * an optional nested binding child, which BindingParser parses. The parser is a stateless
 * singleton held in the instance field, and ReportDefinitionParser registers it under the
 * form-element key. Required attributes are converted directly, so a missing or malformed left,
 * top or form-type makes parse throw instead of returning a partial definition.
 */
package com.dradador.report.core.manager.parse;

import com.dradador.report.core.definition.floating.form.EditorType;
import com.dradador.report.core.definition.floating.form.FormElementDefinition;
import com.dradador.report.core.definition.floating.form.FormType;
import com.dradador.report.core.manager.parse.cell.BindingParser;
import com.dradador.report.core.util.StringUtils;

import org.dom4j.Element;

public class FormElementParser implements Parser<FormElementDefinition> {

        protected static final FormElementParser instance = new FormElementParser();

        private FormElementParser() {
        }

        public static final String NAME = "form-element";

        @Override
        public FormElementDefinition parse(Element element) {
            FormElementDefinition formElementDefinition = new FormElementDefinition();
            // left and top are mandatory: Float.valueOf throws when the attribute is absent or not
            // a number, so left="12.5" gives 12.5f, but a missing attribute gives an exception.
            formElementDefinition.setLeft(Float.valueOf(element.attributeValue("left")));
            formElementDefinition.setTop(Float.valueOf(element.attributeValue("top")));
            String w = element.attributeValue("width");
            // Width is set only when StringUtils.isNotEmpty accepts the value; otherwise the
            // definition keeps the width it started with.
            if(StringUtils.isNotEmpty(w)) {
                formElementDefinition.setWidth(Float.valueOf(w));
            }
            // Enum.valueOf needs the exact constant name, so a misspelled or differently cased
            // form-type fails.
            formElementDefinition.setFormType(FormType.valueOf(element.attributeValue("form-type")));
            formElementDefinition.setName(element.attributeValue("name"));
            formElementDefinition.setLabel(element.attributeValue("label"));
            formElementDefinition.setPrefix(element.attributeValue("prefix"));
            formElementDefinition.setSuffix(element.attributeValue("suffix"));
            formElementDefinition.setParamType(element.attributeValue("param-type"));

            String editType = element.attributeValue("editor-type");
            if(StringUtils.isNotEmpty(editType)){
                formElementDefinition.setEditorType(EditorType.valueOf(editType));
            }
            // Only the first binding child is parsed; the loop stops there, and every other child
            // is ignored.
            for (Object o : element.elements()) {
                if (o != null && o instanceof Element) {
                    Element e = (Element) o;
                    String name = e.getName();
                    if(name.contentEquals("binding")){
                        formElementDefinition.setBinding(BindingParser.ins.parse(e));
                        break;
                    }
                }
            }

            return formElementDefinition;
        }

        @Override
        public String supportElement() {
            return NAME;
        }
    }
