package com.dradador.report.core.definition.floating.form;

import com.dradador.report.core.definition.cell.fill.control.binding.BindingDefinition;
import java.util.List;

/**
 * 表单元素（查询参数输入框）定义
 */
public class FormElementDefinition {
    private float left;
    private float top;
    private float width;
    private FormType formType;
    // 对应的参数名
    private String name;
    private String label;
    private String prefix;
    private String suffix;
    private String paramType;
    private EditorType editorType;
    private BindingDefinition binding;
    private List<ElementStyle> styles;

    public float getLeft() {
        return this.left;
    }

    public float getTop() {
        return this.top;
    }

    public float getWidth() {
        return this.width;
    }

    public FormType getFormType() {
        return this.formType;
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public String getParamType() {
        return this.paramType;
    }

    public EditorType getEditorType() {
        return this.editorType;
    }

    public BindingDefinition getBinding() {
        return this.binding;
    }

    public List<ElementStyle> getStyles() {
        return this.styles;
    }

    public void setLeft(final float left) {
        this.left = left;
    }

    public void setTop(final float top) {
        this.top = top;
    }

    public void setWidth(final float width) {
        this.width = width;
    }

    public void setFormType(final FormType formType) {
        this.formType = formType;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(final String suffix) {
        this.suffix = suffix;
    }

    public void setParamType(final String paramType) {
        this.paramType = paramType;
    }

    public void setEditorType(final EditorType editorType) {
        this.editorType = editorType;
    }

    public void setBinding(final BindingDefinition binding) {
        this.binding = binding;
    }

    public void setStyles(final List<ElementStyle> styles) {
        this.styles = styles;
    }
}
