/*
 * A dashboard parameter item that holds display and editor settings for one input. When its editor
 * is a select bound to a dataset, execute builds the option list at run time. It reads the bound
 * dataset from the execution context and maps each record to a label/value pair. It can drop
 * records whose value was already seen, then stores the list in the dashboard instance's object
 * data under the item's name.
 */
package com.dradador.report.core.model.dashboard.object;

import com.dradador.report.core.definition.cell.fill.control.binding.BindingDefinition;
import com.dradador.report.core.definition.cell.fill.control.binding.CustomBindingDefinition;
import com.dradador.report.core.definition.cell.fill.control.binding.DatasetBindingDefinition;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>ParameterItemObject class.</p>
 *
 */
public class ParameterItemObject extends ItemObject {

    private String align;
    private String label;
    private String prefix;
    private String suffix;
    private String valign;

    private String datatype;
    private String editorType;

    private String defaultValue;
    private String placeholder;

    private String buttonStyle;
    private boolean submitOnChange;

    /**
     * Source of select options; only a dataset binding makes execute produce a list.
     */
    private BindingDefinition binding;

    /** {@inheritDoc} */
    @Override
    public void execute(ExecutionContext cellEvalContext) {
        // Only select editors get options; for any other editor type, object data is left
        // untouched.
        if (!"select".equals(editorType)) {
            return;
        }

        if (binding == null) {
            return;
        }

        // Custom bindings are skipped, so no entry is written for them here.
        if (binding instanceof CustomBindingDefinition) {
            return;
        }

        // Any binding that reaches this point is treated as a dataset binding, whose dataset,
        // value field and label field drive the option list.
        DatasetBindingDefinition dbd = (DatasetBindingDefinition) binding;

        RecordSet rs = cellEvalContext.fetchDataset(dbd.getDataset());
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

        List<?> data = rs.getData();

        // Values already emitted, checked only when distinct is set; equality follows
        // equals/hashCode, so a null value is kept at most once.
        Set<Object> uniqueValues = new HashSet<Object>();

        boolean filterDuplicates = dbd.isDistinct();

        for (Object record : data) {
            Map<String, Object> item = new HashMap<String, Object>();

            Object v = Tools.getProperty(record, dbd.getValueField());

            // Duplicates are judged by value alone, and the first record keeps its label: records
            // (A,"x"), (A,"y"), (B,"z") give two items, A/"x" and B/"z".
            if (filterDuplicates) {
                if (uniqueValues.contains(v)) {
                    continue;
                }
                uniqueValues.add(v);
            }

            // The label is read only after the duplicate check, so skipped records never have
            // their label field read.
            Object l = Tools.getProperty(record, dbd.getLabelField());

            item.put("label", l);
            item.put("value", v);
            items.add(item);
        }

        // The list replaces any earlier entry with the same name; an empty dataset still stores an
        // empty list.
        cellEvalContext.getDashboardInstance().getObjectData().put(getName(), items);
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public String getValign() {
        return valign;
    }

    public void setValign(String valign) {
        this.valign = valign;
    }

    public String getEditorType() {
        return editorType;
    }

    public void setEditorType(String editorType) {
        this.editorType = editorType;
    }

    public String getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(String buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public boolean isSubmitOnChange() {
        return submitOnChange;
    }

    public void setSubmitOnChange(boolean submitOnChange) {
        this.submitOnChange = submitOnChange;
    }

    public BindingDefinition getBinding() {
        return binding;
    }

    public void setBinding(BindingDefinition binding) {
        this.binding = binding;
    }
}
