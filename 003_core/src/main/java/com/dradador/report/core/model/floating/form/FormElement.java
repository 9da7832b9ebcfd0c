/*
 * Describes a floating form field: its position and width, form and editor types, name, label,
 * parameter type, prefix and suffix, a binding and a default value. newInstance builds a copy for
 * one use, carrying over every setting but taking the default value from its argument. The binding
 * object is shared between the original and each copy, not rebuilt.
 */
package com.dradador.report.core.model.floating.form;

import com.dradador.report.core.definition.floating.form.EditorType;
import com.dradador.report.core.definition.floating.form.FormType;
import com.dradador.report.core.model.cell.control.binding.Binding;

public class FormElement {

    private float width;

    private float left;

    private float top;

    private FormType formType;

    private String name;

    private String label;

    private String paramType;

    private String prefix;

    private String suffix;

    private EditorType editorType;

    private Binding binding;

    /**
     * Holds whatever was passed to newInstance, not a value copied from the element the copy was
     * made from.
     */
    private Object defaultValue;

    /**
     * Every field except defaultValue comes from this element; the data argument becomes the
     * copy's default, so passing null gives a copy with no default.
     */
    public FormElement newInstance(Object data) {
        FormElement element = new FormElement();
        element.setEditorType(this.editorType);
        element.setFormType(this.formType);
        element.setLabel(this.label);
        element.setName(this.name);
        element.setParamType(this.paramType);
        element.setWidth(this.width);

        element.setLeft(this.left);
        element.setTop(this.top);
        // The same Binding reference is set on the copy, so changes to it show in both elements.
        element.setBinding(this.binding);
        element.setPrefix(this.prefix);
        element.setSuffix(this.suffix);
        element.setDefaultValue(data);

        return element;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public FormType getFormType() {
        return formType;
    }

    public void setFormType(FormType formType) {
        this.formType = formType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public EditorType getEditorType() {
        return editorType;
    }

    public void setEditorType(EditorType editorType) {
        this.editorType = editorType;
    }

    public Binding getBinding() {
        return binding;
    }

    public void setBinding(Binding binding) {
        this.binding = binding;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
