/*
 * Turns a dom4j control element from a report cell definition into a ControlDefinition object.
 * parseControl first reads the type attribute and builds the matching control subclass with its
 * type-specific flags. It then walks the child elements and attaches events, a verify rule, a
 * return-value format, a binding or an icon. A child is attached only where the control's class
 * accepts that kind of setting. The parser holds no state of its own and is reached through the
 * single shared INSTANCE, either directly or through the ElementParser methods supportElement and
 * parse.
 */
package com.dradador.report.core.parse.cell;

import com.dradador.report.core.util.StringUtils;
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
import com.dradador.report.core.parse.ElementParser;

import java.util.List;

import org.dom4j.Element;

/**
 * 单元格中控件解析器。
 */

public class ControlParser implements ElementParser {
    /**
     * Element name this parser reports through supportElement.
     */
    public final static String CONTROL_ELEMENT = "control";

    /**
     * Single shared parser; the constructor is private, so this is the only instance.
     */
    public final static ControlParser INSTANCE = new ControlParser();

    private ControlParser() {
    }

    /**
     * 根据xml配置信息解析出控件。
     *
     * @param controlElement xml配置
     * @return 控件定义
     */
    public ControlDefinition parseControl(Element controlElement) {
        // Enum.valueOf needs the exact, case-sensitive constant name, so an unknown type throws
        // IllegalArgumentException and a missing type attribute throws NullPointerException.
        ControlType controlType = ControlType.valueOf(controlElement.attributeValue("type"));

        ControlDefinition result = null;

        if (controlType.equals(ControlType.button)) {
            ButtonControlDefinition control = new ButtonControlDefinition();

            control.setLabel(controlElement.attributeValue("label"));
            result = control;
        } else if (controlType.equals(ControlType.text) || controlType.equals(ControlType.textarea)) {
            // TextareaControlDefinition is assigned to this TextControlDefinition variable, so
            // textareas share the enable-empty handling here and the verify attachment below.
            TextControlDefinition control = null;
            if (controlType.equals(ControlType.textarea)) {
                control = new TextareaControlDefinition();
            } else {
                control = new TextControlDefinition();
            }
            String enableEmpty = controlElement.attributeValue("enable-empty");
            // Unlike the other types, enableEmpty is set only when the attribute is non-blank, so
            // an absent attribute keeps the class default instead of forcing false.
            if (StringUtils.isNotBlank(enableEmpty)) {
                control.setEnableEmpty(Boolean.valueOf(enableEmpty));
            }
            result = control;
        } else if (controlType.equals(ControlType.date)) {
            DateControlDefinition control = new DateControlDefinition();

            control.setDatePattern(controlElement.attributeValue("date-pattern"));
            // Boolean.valueOf ignores case and yields false for null or any other text, so "TRUE"
            // gives true, while "yes" or a missing attribute gives false.
            control.setEnableEmpty(Boolean.valueOf(controlElement.attributeValue("enable-empty")));
            result = control;
        } else if (controlType.equals(ControlType.datetime)) {
            DatetimeControlDefinition control = new DatetimeControlDefinition();

            control.setDatePattern(controlElement.attributeValue("date-pattern"));
            control.setEnableEmpty(Boolean.valueOf(controlElement.attributeValue("enable-empty")));
            result = control;
        } else if (controlType.equals(ControlType.password)) {
            PasswordControlDefinition control = new PasswordControlDefinition();

            control.setEnableEmpty(Boolean.valueOf(controlElement.attributeValue("enable-empty")));
            result = control;
        } else if (controlType.equals(ControlType.checkbox)) {
            CheckboxControlDefinition control = new CheckboxControlDefinition();
            // LabelPosition.valueOf throws on a missing label-position, so checkbox controls must
            // always declare it.
            control.setLabelPosition(LabelPosition.valueOf(controlElement.attributeValue("label-position")));
            control.setShowSelectAll(Boolean.valueOf(controlElement.attributeValue("show-select-all")));
            result = control;
        } else if (controlType.equals(ControlType.radio)) {
            RadioControlDefinition control = new RadioControlDefinition();
            // Radio controls must also carry label-position; no other attribute is read for them
            // here.
            control.setLabelPosition(LabelPosition.valueOf(controlElement.attributeValue("label-position")));

            result = control;
        } else if (controlType.equals(ControlType.multiselect)) {
            MultiSelectControlDefinition control = new MultiSelectControlDefinition();

            control.setEnableEmpty(Boolean.valueOf(controlElement.attributeValue("enable-empty")));
            control.setEnableEdit(Boolean.valueOf(controlElement.attributeValue("enable-edit")));
            control.setEnableCustom(Boolean.valueOf(controlElement.attributeValue("enable-custom")));
            control.setShowSelectAll(Boolean.valueOf(controlElement.attributeValue("show-select-all")));
            result = control;
        } else if (controlType.equals(ControlType.select)) {
            SelectControlDefinition control = new SelectControlDefinition();

            control.setEnableEmpty(Boolean.valueOf(controlElement.attributeValue("enable-empty")));
            control.setEnableEdit(Boolean.valueOf(controlElement.attributeValue("enable-edit")));
            control.setEnableCustom(Boolean.valueOf(controlElement.attributeValue("enable-custom")));
            result = control;
        } else if (controlType.equals(ControlType.file)) {
            // File controls take no type-specific attributes; they get only the shared visibility
            // and children handled below.
            result = new FileControlDefinition();
        }

        // Visibility goes through Boolean.valueOf, so a control with no visible attribute ends up
        // hidden (false).
        result.setVisible(Boolean.valueOf(controlElement.attributeValue("visible")));

        //事件/校验/赋值
        List childElements = controlElement.elements();
        // Children are handled in document order, and unrecognised element names are silently
        // ignored.
        for (Object element : childElements) {
            // elements() returns a raw List, so each entry is checked before the cast.
            if (element == null || !(element instanceof Element))
                continue;
            Element e = (Element) element;

            // Events add to a list on the control, so several event children all apply.
            if (e.getName().contentEquals("event")) {
                Event event = parseEvent(e);

                result.addEvent(event);
            } else if (e.getName().contentEquals("verify")) {
                // The verify child is parsed before the type check, so a bad verify element still
                // throws even for controls that will drop it.
                Verify verify = parseVerify(e);

                //校验保持到TextControlDefinition中
                if (result instanceof TextControlDefinition) {
                    ((TextControlDefinition) result).setVerify(verify);
                }

            } else if (e.getName().contentEquals("return")) {
                // Return-value settings apply only to ReturnMultiValueControlDefinition controls;
                // on other types the parsed value is discarded.
                ReturnValue r = parseReturnValue(e);

                if (result instanceof ReturnMultiValueControlDefinition) {
                    ((ReturnMultiValueControlDefinition) result).setReturnValue(r);
                }
            } else if (e.getName().contentEquals("binding")) {
                // Binding parsing is delegated to BindingParser through its shared instance, and
                // the result is kept only by BindingControlDefinition controls.
                BindingDefinition binding = com.dradador.report.core.manager.parse.cell.BindingParser.ins.parse(e);

                if (result instanceof BindingControlDefinition) {
                    ((BindingControlDefinition) result).setBinding(binding);
                }
            } else if (e.getName().contentEquals("icon")) {
                // For buttons, the icon is taken from the element's text content rather than an
                // attribute.
                if (result instanceof ButtonControlDefinition) {
                    ((ButtonControlDefinition) result).setIcon(e.getText());
                }
            }
        }

        return result;
    }

    /**
     * Builds one Event from an event element; name and refer-cell are read up front, though only
     * insert and delete events use refer-cell.
     */
    private Event parseEvent(Element eventElement) {
        String name = eventElement.attributeValue("name");
        String referCell = eventElement.attributeValue("refer-cell");

        // Both type and action must be exact enum constant names, or valueOf throws before any
        // event is built.
        EventType eventType = EventType.valueOf(eventElement.attributeValue("type"));
        EventAction action = EventAction.valueOf(eventElement.attributeValue("action"));

        if (action.equals(EventAction.js)) {
            // For js actions, the script body is the element's text content.
            return new JavascriptEvent(name, eventType, eventElement.getText());
        } else if (action.equals(EventAction.email)) {

            return new EmailEvent(name, eventType);
        } else if (action.equals(EventAction.insert)) {

            return new InsertEvent(name, eventType, referCell);
        } else if (action.equals(EventAction.delete)) {

            return new DeleteEvent(name, eventType, referCell);
        } else if (action.equals(EventAction.save)) {

            return new SaveEvent(name, eventType);
        }

        // Reached only for an EventAction constant that has no branch above.
        throw new FileParseException("Unknow action:" + action);
    }

    /**
     * Copies the separator, start and end attributes as raw strings; any of them may be null when
     * the attribute is absent.
     */
    private ReturnValue parseReturnValue(Element valueElement) {
        String separator = valueElement.attributeValue("separator");
        String start = valueElement.attributeValue("start");
        String end = valueElement.attributeValue("end");

        return new ReturnValue(separator, start, end);
    }

    /**
     * Maps the verify type attribute to a Verify subclass and fills in its type-specific limits
     * before the shared error message is set.
     */
    private Verify parseVerify(Element verifyElement) {
        Verify verify = null;

        // valueOf throws on a missing or misspelled type, so the switch below only ever sees a
        // real VerifyType constant.
        VerifyType verifyType = VerifyType.valueOf(verifyElement.attributeValue("type"));

        switch (verifyType) {
            case id:
                verify = new IdVerify();

                break;
            case mobile:
                verify = new MobileVerify();

                break;
            case phone:
                PhoneVerify phoneVerify = new PhoneVerify();
                // The style attribute is passed through unparsed and may be null.
                phoneVerify.setStyle(verifyElement.attributeValue("style"));
                verify = phoneVerify;

                break;
            case email:
                verify = new EmailVerify();

                break;
            case post:
                verify = new PostVerify();

                break;
            case integer:
                IntegerVerify intVerify = new IntegerVerify();
                String max = verifyElement.attributeValue("max");
                // Bounds are optional; for example max="100" with no min sets only the maximum and
                // leaves min at its default, while non-numeric text throws NumberFormatException.
                if (max != null) {
                    intVerify.setMax(Integer.valueOf(max));
                }
                String min = verifyElement.attributeValue("min");
                if (min != null) {
                    intVerify.setMin(Integer.valueOf(min));
                }

                verify = intVerify;
                break;
            case decimal:
                DecimalVerify dceVerify = new DecimalVerify();
                String maxValue = verifyElement.attributeValue("max");
                if (maxValue != null) {
                    // Double.valueOf also accepts forms such as "1e3" or "-0.5".
                    dceVerify.setMax(Double.valueOf(maxValue));
                }
                String minValue = verifyElement.attributeValue("min");
                if (minValue != null) {
                    dceVerify.setMin(Double.valueOf(minValue));
                }

                verify = dceVerify;
                break;
            case length:
                LengthVerify lengthVerify = new LengthVerify();
                // Both length limits are required, because Integer.valueOf of a missing attribute
                // throws NumberFormatException.
                lengthVerify.setMaxLength(Integer.valueOf(verifyElement.attributeValue("max-length")));
                lengthVerify.setMinLength(Integer.valueOf(verifyElement.attributeValue("min-length")));

                verify = lengthVerify;

                break;
            case custom:
                CustomVerify customVerify = new CustomVerify();
                // Custom rules carry their own regex; the error message set on the next line is
                // written again with the same value after the switch.
                customVerify.setRegex(verifyElement.attributeValue("regex"));
                customVerify.setErrorMsg(verifyElement.attributeValue("error-msg"));

                verify = customVerify;
                break;
            case none:
                verify = new NoneVerify();
                break;
            default:
                break;
        }

        // Every built rule takes its error message from error-msg, null when the attribute is
        // absent.
        verify.setErrorMsg(verifyElement.attributeValue("error-msg"));

        return verify;
    }

    @Override
    public String supportElement() {
        // Reports "control" as the element name this parser handles.
        return CONTROL_ELEMENT;
    }

    @Override
    public Object parse(Element element) {
        // Generic ElementParser entry point; it returns the same ControlDefinition as
        // parseControl, typed as Object.
        return parseControl(element);
    }
}
