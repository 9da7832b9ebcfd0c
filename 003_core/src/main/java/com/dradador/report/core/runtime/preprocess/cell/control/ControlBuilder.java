/*
 * Converts a cell's fill-control definition into a runtime Control. createControl picks the
 * concrete control class from the definition's ControlType and copies the settings specific to
 * that type. It then sets events and visibility, which apply to every created control. Last, it
 * adds extra features based on which interfaces the definition implements: a binding for
 * BindingControlDefinition and a return value for ReturnMultiValueControlDefinition. createBinding
 * turns a binding definition into either custom data or a dataset from the given report, and
 * raises InfoException when the dataset name is blank or not found. A null definition or the none
 * type yields null instead of a control.
 */
package com.dradador.report.core.runtime.preprocess.cell.control;

import com.dradador.report.core.definition.cell.fill.ControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.BindingControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.ButtonControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.CheckboxControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.ControlType;
import com.dradador.report.core.definition.cell.fill.control.DateControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.DatetimeControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.MultiSelectControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.ReturnMultiValueControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.SelectControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.TextControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.TextareaControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.binding.BindingDefinition;
import com.dradador.report.core.definition.cell.fill.control.binding.CustomBindingDefinition;
import com.dradador.report.core.definition.cell.fill.control.binding.DatasetBindingDefinition;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.control.BindingControl;
import com.dradador.report.core.model.cell.control.ButtonControl;
import com.dradador.report.core.model.cell.control.CheckboxControl;
import com.dradador.report.core.model.cell.control.Control;
import com.dradador.report.core.model.cell.control.DateControl;
import com.dradador.report.core.model.cell.control.DatetimeControl;
import com.dradador.report.core.model.cell.control.FileControl;
import com.dradador.report.core.model.cell.control.MultiSelectControl;
import com.dradador.report.core.model.cell.control.PasswordControl;
import com.dradador.report.core.model.cell.control.RadioControl;
import com.dradador.report.core.model.cell.control.ReturnMultiValueControl;
import com.dradador.report.core.model.cell.control.SelectControl;
import com.dradador.report.core.model.cell.control.TextControl;
import com.dradador.report.core.model.cell.control.TextareaControl;
import com.dradador.report.core.model.cell.control.binding.Binding;
import com.dradador.report.core.model.cell.control.binding.CustomBinding;
import com.dradador.report.core.model.cell.control.binding.DatasetBinding;
import com.dradador.report.core.model.dataset.Dataset;
import com.dradador.report.core.util.StringUtils;

public class ControlBuilder {

    /**
     * Public shared instance; the private constructor below keeps it the only one, and the builder
     * holds no state between calls.
     */
    public static final ControlBuilder INSTANCE = new ControlBuilder();

    private ControlBuilder() {

    }

    /**
     * The report is used only to resolve dataset bindings. A null definition returns null before
     * anything else, and ControlType.none also returns null, so a null result means the cell has
     * no control.
     */
    public Control createControl(ControlDefinition controlDefinition, Report report) {
        if (controlDefinition == null) {
            return null;
        }

        ControlType type = controlDefinition.getType();
        if (type.equals(ControlType.none)) {
            return null;
        }

        Control control = null;

        // Each branch casts the definition to the subclass matching its ControlType. A definition
        // whose declared type does not match its class fails here with ClassCastException.
        if (type.equals(ControlType.button)) {
            ButtonControl buttonControl = new ButtonControl();
            ButtonControlDefinition buttonDef = (ButtonControlDefinition) controlDefinition;
            buttonControl.setLabel(buttonDef.getLabel());
            buttonControl.setIcon(buttonDef.getIcon());
            control = buttonControl;
        } else if (type.equals(ControlType.checkbox)) {
            CheckboxControl checkboxControl = new CheckboxControl();
            CheckboxControlDefinition checkboxControlDefinition = (CheckboxControlDefinition) controlDefinition;
            checkboxControl.setLabelPosition(checkboxControlDefinition.getLabelPosition());
            checkboxControl.setShowSelectAll(checkboxControlDefinition.isShowSelectAll());
            control = checkboxControl;
        } else if (type.equals(ControlType.file)) {
            // File, password and radio controls copy no settings of their own here. They get only
            // the shared events and visibility below, plus a binding or return value if their
            // definitions implement those interfaces.
            control = new FileControl();
        } else if (type.equals(ControlType.password)) {
            control = new PasswordControl();
        } else if (type.equals(ControlType.radio)) {
            control = new RadioControl();
        } else if (type.equals(ControlType.select)) {
            SelectControl selectControl = new SelectControl();
            SelectControlDefinition selectControlDef = (SelectControlDefinition) controlDefinition;
            selectControl.setEnableCustom(selectControlDef.isEnableCustom());
            selectControl.setEnableEdit(selectControlDef.isEnableEdit());
            selectControl.setEnableEmpty(selectControlDef.isEnableEmpty());
            control = selectControl;
        } else if (type.equals(ControlType.multiselect)) {
            MultiSelectControl multiSelectControl = new MultiSelectControl();

            MultiSelectControlDefinition multiSelectDef = (MultiSelectControlDefinition) controlDefinition;
            multiSelectControl.setEnableCustom(multiSelectDef.isEnableCustom());
            multiSelectControl.setEnableEdit(multiSelectDef.isEnableEdit());
            multiSelectControl.setEnableEmpty(multiSelectDef.isEnableEmpty());
            multiSelectControl.setShowSelectAll(multiSelectDef.isShowSelectAll());
            control = multiSelectControl;
        } else if (type.equals(ControlType.text)) {
            TextControl textControl = new TextControl();
            TextControlDefinition textControlDef = (TextControlDefinition) controlDefinition;

            textControl.setEnableEmpty(textControlDef.isEnableEmpty());
            textControl.setVerify(textControlDef.getVerify());
            control = textControl;
        } else if (type.equals(ControlType.textarea)) {
            TextareaControl textareaControl = new TextareaControl();
            TextareaControlDefinition textareaControlDef = (TextareaControlDefinition) controlDefinition;

            textareaControl.setEnableEmpty(textareaControlDef.isEnableEmpty());
            textareaControl.setVerify(textareaControlDef.getVerify());
            control = textareaControl;
        } else if (type.equals(ControlType.date)) {
            DateControl dateControl = new DateControl();
            DateControlDefinition dateControlDef = (DateControlDefinition) controlDefinition;

            dateControl.setEnableEmpty(dateControlDef.isEnableEmpty());
            control = dateControl;
        } else if (type.equals(ControlType.datetime)) {
            DatetimeControl datetimeControl = new DatetimeControl();
            DatetimeControlDefinition dateTimeControlDef = (DatetimeControlDefinition) controlDefinition;

            datetimeControl.setEnableEmpty(dateTimeControlDef.isEnableEmpty());
            control = datetimeControl;
        }

        // Done after the type branches so that every control built above gets its events and
        // visibility from the definition.
        control.setEvents(controlDefinition.getEvents());
        control.setVisible(controlDefinition.isVisible());

        // Decided by the definition's interface, not by ControlType. The control built above must
        // implement BindingControl, or the cast on the next lines throws ClassCastException.
        if (controlDefinition instanceof BindingControlDefinition) {
            BindingControlDefinition bindingControlDef = (BindingControlDefinition) controlDefinition;
            // When the definition has no binding, createBinding returns null and the control's
            // binding is set to null.
            Binding binding = createBinding(bindingControlDef.getBinding(), report);
            BindingControl bindingControl = (BindingControl) control;
            bindingControl.setBinding(binding);
        }

        // Same interface-based step as the binding one: the control must implement
        // ReturnMultiValueControl for the cast to succeed.
        if (controlDefinition instanceof ReturnMultiValueControlDefinition) {
            ReturnMultiValueControlDefinition returnMultiValueControlDef = (ReturnMultiValueControlDefinition) controlDefinition;
            ReturnMultiValueControl returnMultiValueControl = (ReturnMultiValueControl) control;
            returnMultiValueControl.setReturnValue(returnMultiValueControlDef.getReturnValue());
        }

        return control;
    }

    /**
     * Any definition that is not a CustomBindingDefinition is treated as a dataset binding and
     * cast to DatasetBindingDefinition, so a different subclass would throw ClassCastException. A
     * null definition returns null.
     */
    public Binding createBinding(BindingDefinition bindingDefinition, Report report) {
        if (bindingDefinition == null) {
            return null;
        }
        if (bindingDefinition instanceof CustomBindingDefinition) {
            CustomBindingDefinition customBindingDefinition = (CustomBindingDefinition) bindingDefinition;
            return new CustomBinding(customBindingDefinition.getCustomData());

        } else {
            DatasetBindingDefinition datasetBindingDefinition = (DatasetBindingDefinition) bindingDefinition;
            // Rejects a blank dataset name before the map lookup. The message says the binding
            // type is dataset but no dataset name was given.
            if (StringUtils.isBlank(datasetBindingDefinition.getDataset())) {
                throw new InfoException("组件中定义的绑定数据类型为数据集，但未指定具体的数据集名称！");
            }

            // The name must match a key in the report's dataset map exactly. A missing key gives
            // null, which is reported as an undefined dataset just below.
            Dataset dataset = report.getDatasetMap().get(datasetBindingDefinition.getDataset());

            if (dataset == null) {
                throw new InfoException("组件引用数据集【" + datasetBindingDefinition.getDataset() + "】未定义！");
            }

            // The resolved Dataset object itself is stored in the binding, together with the label
            // field, value field and distinct flag copied from the definition.
            return new DatasetBinding(dataset, datasetBindingDefinition.getLabelField(), datasetBindingDefinition.getValueField(), datasetBindingDefinition.isDistinct());
        }
    }
}
