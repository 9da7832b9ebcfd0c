/*
 * Turns a "control" XML element into a ControlDefinition for a fillable cell, picking the concrete
 * control class from the required "type" attribute and copying that type's attributes onto it. It
 * then walks the element's children. Each "event" child is converted by parseEvent and added. A
 * "verify" child goes through parseVerify, a "return" child through parseReturnValue and a
 * "binding" child through BindingParser. Each of these three results is attached only when the
 * control class accepts it. The class keeps no per-call state, so the one shared instance can
 * serve every parse.
 */
package com.dradador.report.core.manager.parse.cell;

import com.dradador.report.core.definition.cell.fill.ControlDefinition;
import com.dradador.report.core.definition.cell.fill.Event;
import com.dradador.report.core.definition.cell.fill.Verify;
import com.dradador.report.core.definition.cell.fill.control.BindingControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.ButtonControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.CheckboxControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.ControlType;
import com.dradador.report.core.definition.cell.fill.control.DateControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.DatetimeControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.FileControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.LabelPosition;
import com.dradador.report.core.definition.cell.fill.control.MultiSelectControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.PasswordControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.RadioControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.ReturnMultiValueControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.SelectControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.TextControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.TextareaControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.binding.BindingDefinition;
import com.dradador.report.core.definition.cell.fill.control.returnvalue.ReturnValue;
import com.dradador.report.core.definition.cell.fill.event.DeleteEvent;
import com.dradador.report.core.definition.cell.fill.event.EmailEvent;
import com.dradador.report.core.definition.cell.fill.event.EventAction;
import com.dradador.report.core.definition.cell.fill.event.EventType;
import com.dradador.report.core.definition.cell.fill.event.InsertEvent;
import com.dradador.report.core.definition.cell.fill.event.JavascriptEvent;
import com.dradador.report.core.definition.cell.fill.event.SaveEvent;
import com.dradador.report.core.definition.cell.fill.verify.CustomVerify;
import com.dradador.report.core.definition.cell.fill.verify.DecimalVerify;
import com.dradador.report.core.definition.cell.fill.verify.EmailVerify;
import com.dradador.report.core.definition.cell.fill.verify.IdVerify;
import com.dradador.report.core.definition.cell.fill.verify.IntegerVerify;
import com.dradador.report.core.definition.cell.fill.verify.LengthVerify;
import com.dradador.report.core.definition.cell.fill.verify.MobileVerify;
import com.dradador.report.core.definition.cell.fill.verify.NoneVerify;
import com.dradador.report.core.definition.cell.fill.verify.PhoneVerify;
import com.dradador.report.core.definition.cell.fill.verify.PostVerify;
import com.dradador.report.core.definition.cell.fill.verify.VerifyType;
import com.dradador.report.core.exception.FileParseException;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.util.StringUtils;

import org.dom4j.Element;

/**
 * 控件定义的xml解析实现
 *
 **/
public class ControlParser implements Parser<ControlDefinition> {

    /**
     * Element name this parser reports through supportElement.
     */
    public static final String NAME = "control";

    /**
     * Shared instance; the constructor is private, so callers reach the parser only through this
     * field.
     */
    public static final ControlParser ins = new ControlParser();

    private ControlParser() {

    }

    @Override
    public ControlDefinition parse(Element controlElement) {
        // Enum.valueOf needs an exact, case-sensitive constant name, so a missing "type" attribute
        // throws NullPointerException and an unknown one throws IllegalArgumentException.
        ControlType type = ControlType.valueOf(controlElement.attributeValue("type"));

        ControlDefinition controlDefinition = null;

        if (type.equals(ControlType.button)) {//按钮
            ButtonControlDefinition buttonControlDefinition = new ButtonControlDefinition();
            buttonControlDefinition.setLabel(controlElement.attributeValue("label"));
            controlDefinition = buttonControlDefinition;
        } else if (type.equals(ControlType.text) || type.equals(ControlType.textarea)) {//文本输入框,多行文本输入款
            TextControlDefinition textControlDefinition = null;
            if (type.equals(ControlType.textarea)) {
                textControlDefinition = new TextareaControlDefinition();
            } else {
                textControlDefinition = new TextControlDefinition();
            }
            // Unlike the date, datetime, password and select branches, which always call
            // setEnableEmpty (absent gives false), text and textarea call it only for a non-blank
            // value, so an absent attribute leaves the object's own default in place.
            String enableEmpty = controlElement.attributeValue("enable-empty");
            if (StringUtils.isNotBlank(enableEmpty)) {
                // Boolean.valueOf accepts "true" in any letter case; every other string, such as
                // "yes" or "1", gives false.
                textControlDefinition.setEnableEmpty(Boolean.valueOf(enableEmpty));
            }
            controlDefinition = textControlDefinition;
        } else if (type.equals(ControlType.date)) {//日期输入框
            DateControlDefinition dateControlDefinition = new DateControlDefinition();
            dateControlDefinition.setDatePattern(controlElement.attributeValue("date-pattern"));
            dateControlDefinition.setEnableEmpty(Boolean.valueOf(controlElement.attributeValue("enable-empty")));
            controlDefinition = dateControlDefinition;
        } else if (type.equals(ControlType.datetime)) {//日期时间输入款
            DatetimeControlDefinition datetimeControlDefinition = new DatetimeControlDefinition();
            datetimeControlDefinition.setDatePattern(controlElement.attributeValue("date-pattern"));
            datetimeControlDefinition.setEnableEmpty(Boolean.valueOf(controlElement.attributeValue("enable-empty")));
            controlDefinition = datetimeControlDefinition;
        } else if (type.equals(ControlType.password)) {//密码输入框
            PasswordControlDefinition passwordControlDefinition = new PasswordControlDefinition();
            passwordControlDefinition.setEnableEmpty(Boolean.valueOf(controlElement.attributeValue("enable-empty")));
            controlDefinition = passwordControlDefinition;
        } else if (type.equals(ControlType.checkbox)) {//复选框
            CheckboxControlDefinition checkboxControlDefinition = new CheckboxControlDefinition();
            // "label-position" is required here: LabelPosition.valueOf throws on an absent or
            // unknown value, and radio controls have the same rule.
            checkboxControlDefinition.setLabelPosition(LabelPosition.valueOf(controlElement.attributeValue("label-position")));
            checkboxControlDefinition.setShowSelectAll(Boolean.valueOf(controlElement.attributeValue("show-select-all")));
            controlDefinition = checkboxControlDefinition;
        } else if (type.equals(ControlType.radio)) {//单选框
            RadioControlDefinition radioControlDefinition = new RadioControlDefinition();
            radioControlDefinition.setLabelPosition(LabelPosition.valueOf(controlElement.attributeValue("label-position")));
            controlDefinition = radioControlDefinition;
        } else if (type.equals(ControlType.multiselect)) {//多选下拉框
            MultiSelectControlDefinition multiselectControlDefinition = new MultiSelectControlDefinition();
            multiselectControlDefinition.setEnableEmpty(Boolean.valueOf(controlElement.attributeValue("enable-empty")));
            multiselectControlDefinition.setEnableEdit(Boolean.valueOf(controlElement.attributeValue("enable-edit")));
            multiselectControlDefinition.setEnableCustom(Boolean.valueOf(controlElement.attributeValue("enable-custom")));
            multiselectControlDefinition.setShowSelectAll(Boolean.valueOf(controlElement.attributeValue("show-select-all")));
            controlDefinition = multiselectControlDefinition;
        } else if (type.equals(ControlType.select)) {//单选下拉框
            SelectControlDefinition selectControlDefinition = new SelectControlDefinition();
            selectControlDefinition.setEnableEmpty(Boolean.valueOf(controlElement.attributeValue("enable-empty")));
            selectControlDefinition.setEnableEdit(Boolean.valueOf(controlElement.attributeValue("enable-edit")));
            selectControlDefinition.setEnableCustom(Boolean.valueOf(controlElement.attributeValue("enable-custom")));
            controlDefinition = selectControlDefinition;
        } else if (type.equals(ControlType.file)) {//文件选择
            controlDefinition = new FileControlDefinition();
        }

        // An absent "visible" attribute gives false, so a control is hidden unless the XML says
        // visible="true".
        controlDefinition.setVisible(Boolean.valueOf(controlElement.attributeValue("visible")));

        // Children are handled in document order, so events keep the order they are written in.
        for (Object obj : controlElement.elements()) {
            // Guards the raw element list: only Element items are examined, and any other item is
            // skipped.
            if (obj == null || !(obj instanceof Element)) {
                continue;
            }
            Element element = (Element) obj;
            // Child names are compared exactly and case-sensitively; unrecognised child names are
            // ignored.
            if (element.getName().contentEquals("event")) {
                controlDefinition.addEvent(parseEvent(element));
            } else if (element.getName().contentEquals("verify")) {
                // The verify child is parsed before the type check, so a malformed one throws even
                // on a control that will not keep it. TextareaControlDefinition is assigned to a
                // TextControlDefinition variable above, so textarea controls accept it as well.
                Verify verify = parseVerify(element);
                if (controlDefinition instanceof TextControlDefinition) {
                    ((TextControlDefinition) controlDefinition).setVerify(verify);
                }
            } else if (element.getName().contentEquals("return")) {
                // Kept only by controls that are ReturnMultiValueControlDefinition; for any other
                // control the parsed value is dropped.
                ReturnValue returnValue = parseReturnValue(element);
                if (controlDefinition instanceof ReturnMultiValueControlDefinition) {
                    ((ReturnMultiValueControlDefinition) controlDefinition).setReturnValue(returnValue);
                }
            } else if (element.getName().contentEquals("binding")) {
                // BindingParser runs whatever the control type is, and its result is attached only
                // to BindingControlDefinition controls.
                BindingDefinition bindingDefinition = BindingParser.ins.parse(element);
                if (controlDefinition instanceof BindingControlDefinition) {
                    ((BindingControlDefinition) controlDefinition).setBinding(bindingDefinition);
                }
            } else if (element.getName().contentEquals("icon")) {
                // The icon is the element's text content, and only button controls keep it.
                if (controlDefinition instanceof ButtonControlDefinition) {
                    ((ButtonControlDefinition) controlDefinition).setIcon(element.getText());
                }
            }
        }

        return controlDefinition;
    }

    /**
     * Builds one event from the "type" and "action" attributes, both passed through Enum.valueOf,
     * so an absent or unknown value throws before the action branches run. For example,
     * action="insert" with refer-cell="A1" gives an InsertEvent that carries "A1".
     */
    private Event parseEvent(Element eventElement) {
        String name = eventElement.attributeValue("name");
        // Read for every event but used only by insert and delete; the other actions ignore it.
        String referCell = eventElement.attributeValue("refer-cell");
        EventType eventConditionType = EventType.valueOf(eventElement.attributeValue("type"));
        EventAction eventAction = EventAction.valueOf(eventElement.attributeValue("action"));

        if (eventAction.equals(EventAction.js)) {
            // The script is the event element's text content.
            return new JavascriptEvent(name, eventConditionType, eventElement.getText());
        } else if (eventAction.equals(EventAction.email)) {
            return new EmailEvent(name, eventConditionType);
        } else if (eventAction.equals(EventAction.insert)) {
            return new InsertEvent(name, eventConditionType, referCell);
        } else if (eventAction.equals(EventAction.delete)) {
            return new DeleteEvent(name, eventConditionType, referCell);
        } else if (eventAction.equals(EventAction.save)) {
            return new SaveEvent(name, eventConditionType);
        } else {
            // Reached only by an EventAction constant without a branch above; unknown strings
            // already failed in valueOf.
            throw new FileParseException("Unknow action:" + eventAction);
        }
    }

    /**
     * The separator, start and end attributes are passed straight through, so any that are absent
     * arrive as null.
     */
    private ReturnValue parseReturnValue(Element returnElement) {

        return new ReturnValue(returnElement.attributeValue("separator"), returnElement.attributeValue("start"), returnElement.attributeValue("end"));
    }

    /**
     * Creates the Verify subclass named by the "type" attribute and reads that kind's own
     * attributes. The shared "error-msg" is then set on whichever kind was built.
     */
    private Verify parseVerify(Element verifyElement) {
        VerifyType verifyType = VerifyType.valueOf(verifyElement.attributeValue("type"));

        Verify verify = null;

        switch (verifyType) {
            case none:
                verify = new NoneVerify();
                break;
            case email:
                verify = new EmailVerify();
                break;
            case id:
                verify = new IdVerify();
                break;
            case length:
                LengthVerify lengthVerify = new LengthVerify();
                // Both length bounds are required: Integer.valueOf throws NumberFormatException
                // when either attribute is absent or not an integer.
                lengthVerify.setMaxLength(Integer.valueOf(verifyElement.attributeValue("max-length")));
                lengthVerify.setMinLength(Integer.valueOf(verifyElement.attributeValue("min-length")));
                verify = lengthVerify;
                break;
            case mobile:
                verify = new MobileVerify();
                break;
            case phone:
                PhoneVerify phoneVerify = new PhoneVerify();
                phoneVerify.setStyle(verifyElement.attributeValue("style"));
                verify = phoneVerify;
                break;
            case post:
                verify = new PostVerify();
                break;
            case integer:
                IntegerVerify integerVerify = new IntegerVerify();
                // Integer bounds are optional and set only when present. For example, max="10"
                // with no min sets only the maximum and leaves the minimum at the object's
                // default.
                String integerMax = verifyElement.attributeValue("max");
                if (integerMax != null) {
                    integerVerify.setMax(Integer.valueOf(integerMax));
                }

                String integerMin = verifyElement.attributeValue("min");
                if (integerMin != null) {
                    integerVerify.setMin(Integer.valueOf(integerMin));
                }
                verify = integerVerify;
                break;
            case decimal:
                DecimalVerify decimalVerify = new DecimalVerify();

                String decimalMax = verifyElement.attributeValue("max");
                if (decimalMax != null) {
                    // Decimal bounds are parsed as double, so max="99.5" keeps its fraction; they
                    // are also set only when present.
                    decimalVerify.setMax(Double.valueOf(decimalMax));
                }

                String decimalMin = verifyElement.attributeValue("min");
                if (decimalMin != null) {
                    decimalVerify.setMin(Double.valueOf(decimalMin));
                }

                verify = decimalVerify;
                break;
            case custom:
                CustomVerify customVerify = new CustomVerify();
                customVerify.setRegex(verifyElement.attributeValue("regex"));
                customVerify.setErrorMsg(verifyElement.attributeValue("error-msg"));
                verify = customVerify;
                break;
            default:
                break;
        }

        // Applied after the switch to whichever verify was built, so an absent "error-msg" sets
        // null on it.
        verify.setErrorMsg(verifyElement.attributeValue("error-msg"));
        return verify;
    }

    /**
     * Reports the element name this parser handles.
     */
    @Override
    public String supportElement() {
        return NAME;
    }
}
