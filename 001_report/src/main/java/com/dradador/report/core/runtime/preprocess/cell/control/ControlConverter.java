/*
 * Builds the runtime Control model for a cell from its control definition. The definition's type
 * picks a concrete control class, and that type's settings are copied across. Events, visibility,
 * binding and return value are then filled in by the same steps for every type. Bindings are
 * resolved by toBinding, which either wraps custom data or looks up a named dataset in the report,
 * raising InfoException when the name is blank or unknown. Callers use the single instance in ins,
 * because the constructor is private and the class keeps no state.
 */
package com.dradador.report.core.runtime.preprocess.cell.control;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.util.StringUtils;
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

public class ControlConverter {
    /**
     * Single shared instance; the converter has no fields, so one instance serves every call.
     */
    public static final ControlConverter ins = new ControlConverter();

    private ControlConverter() {
    }

    /**
     * Returns null for a null definition or the none type; otherwise creates the control matching
     * getType(). Each branch casts the definition to the class for its type, so the definition's
     * class must agree with its type or a ClassCastException follows. Example: a definition of
     * type multiselect becomes a MultiSelectControl carrying its custom, edit, empty and
     * select-all flags.
     */
    public Control toControl(ControlDefinition definition, Report report) {
        if (definition == null) {
            return null;
        }
        ControlType type = definition.getType();
        // The none type means the cell has no control at all, so nothing is built and the common
        // settings below are skipped.
        if (type.equals(ControlType.none)) {
            return null;
        }
        Control control = null;
        if (type.equals(ControlType.button)) {
            ButtonControl buttonControl = new ButtonControl();
            ButtonControlDefinition definition1 = (ButtonControlDefinition) definition;
            buttonControl.setLabel(definition1.getLabel());
            buttonControl.setIcon(definition1.getIcon());
            control = buttonControl;
        } else if (type.equals(ControlType.checkbox)) {
            CheckboxControl checkboxControl = new CheckboxControl();
            CheckboxControlDefinition definition1 = (CheckboxControlDefinition) definition;
            checkboxControl.setLabelPosition(definition1.getLabelPosition());
            checkboxControl.setShowSelectAll(definition1.isShowSelectAll());
            control = checkboxControl;
        } else if (type.equals(ControlType.file)) {
            // File, password and radio controls copy no type-specific settings here; they receive
            // only the common settings applied after the chain.
            control = new FileControl();
        } else if (type.equals(ControlType.password)) {
            control = new PasswordControl();
        } else if (type.equals(ControlType.radio)) {
            control = new RadioControl();
        } else if (type.equals(ControlType.select)) {
            SelectControl selectControl = new SelectControl();
            SelectControlDefinition definition1 = (SelectControlDefinition) definition;
            selectControl.setEnableCustom(definition1.isEnableCustom());
            selectControl.setEnableEdit(definition1.isEnableEdit());
            selectControl.setEnableEmpty(definition1.isEnableEmpty());
            control = selectControl;
        } else if (type.equals(ControlType.multiselect)) {
            MultiSelectControl multiSelectControl = new MultiSelectControl();
            MultiSelectControlDefinition definition1 = (MultiSelectControlDefinition) definition;
            multiSelectControl.setEnableCustom(definition1.isEnableCustom());
            multiSelectControl.setEnableEdit(definition1.isEnableEdit());
            multiSelectControl.setEnableEmpty(definition1.isEnableEmpty());
            multiSelectControl.setShowSelectAll(definition1.isShowSelectAll());
            control = multiSelectControl;
        } else if (type.equals(ControlType.text)) {
            TextControl textControl = new TextControl();
            TextControlDefinition definition1 = (TextControlDefinition) definition;
            textControl.setEnableEmpty(definition1.isEnableEmpty());
            textControl.setVerify(definition1.getVerify());
            control = textControl;
        } else if (type.equals(ControlType.textarea)) {
            TextareaControl textareaControl = new TextareaControl();
            TextareaControlDefinition definition1 = (TextareaControlDefinition) definition;
            textareaControl.setEnableEmpty(definition1.isEnableEmpty());
            textareaControl.setVerify(definition1.getVerify());
            control = textareaControl;
        } else if (type.equals(ControlType.date)) {
            DateControl dateControl = new DateControl();
            DateControlDefinition definition1 = (DateControlDefinition) definition;
            dateControl.setEnableEmpty(definition1.isEnableEmpty());
            control = dateControl;
        } else if (type.equals(ControlType.datetime)) {
            DatetimeControl datetimeControl = new DatetimeControl();
            DatetimeControlDefinition definition1 = (DatetimeControlDefinition) definition;
            datetimeControl.setEnableEmpty(definition1.isEnableEmpty());
            control = datetimeControl;
        }

        // Applied to whichever control the chain produced, after the type-specific fields, so
        // these values are set the same way for every control type.
        control.setEvents(definition.getEvents());
        control.setVisible(definition.isVisible());

        // Binding handling is chosen by the definition's class, not by its type value: the cast
        // assumes a definition implementing BindingControlDefinition always produced a control
        // implementing BindingControl.
        if (definition instanceof BindingControlDefinition) {
            BindingControlDefinition definition1 = (BindingControlDefinition) definition;
            ((BindingControl) control).setBinding(toBinding(definition1.getBinding(), report));
        }

        // The same pairing rule holds here: a ReturnMultiValueControlDefinition must have produced
        // a ReturnMultiValueControl, and only the return-value setting is copied.
        if (definition instanceof ReturnMultiValueControlDefinition) {
            ReturnMultiValueControlDefinition definition1 = (ReturnMultiValueControlDefinition) definition;
            ((ReturnMultiValueControl) control).setReturnValue(definition1.getReturnValue());
        }

        return control;
    }

    /**
     * Converts a binding definition: null gives null, a CustomBindingDefinition gives a
     * CustomBinding around its custom data, and any other definition is handled as a
     * DatasetBindingDefinition. Dataset bindings are resolved against report.getDatasetMap(), so
     * the report's datasets must already be in that map when controls are converted.
     */
    public Binding toBinding(BindingDefinition definition, Report report) {
        if (definition == null) {
            return null;
        }

        if (definition instanceof CustomBindingDefinition) {
            CustomBindingDefinition definition1 = (CustomBindingDefinition) definition;
            return new CustomBinding(definition1.getCustomData());
        }

        DatasetBindingDefinition definition1 = (DatasetBindingDefinition) definition;
        // A dataset binding without a dataset name is rejected with InfoException instead of
        // producing a binding that points at nothing.
        if (StringUtils.isBlank(definition1.getDataset())) {
            throw new InfoException("组件中定义的绑定数据类型为数据集，但未指定具体的数据集名称！");
        }
        // The lookup uses the name exactly as given; an unknown name raises InfoException with
        // that name in the message.
        Dataset dataset = report.getDatasetMap().get(definition1.getDataset());
        if (dataset == null) {
            throw new InfoException("组件引用数据集【" + definition1.getDataset() + "】未定义！");
        }
        // The binding holds the resolved Dataset object together with the label field, value field
        // and distinct flag taken from the definition.
        return new DatasetBinding(dataset, definition1.getLabelField(), definition1.getValueField(), definition1.isDistinct());
    }
}
