/*
 * Turns one col element into a ColumnDefinition by reading its attributes directly, with no child
 * elements involved. The single instance in ins is created once and keeps no per-call state.
 */
package com.dradador.report.core.manager.parse;

import com.dradador.report.core.definition.column.ColumnDefinition;
import com.dradador.report.core.util.StringUtils;

import org.dom4j.Element;

/**
 * <define id="col">
 *     <elements>
 *         <element type="col">
 *             <attributes>
 *                 <attribute name="width" desc="width = 1 默认 1  2为两倍 " type="int,!null,min:1"/>
 *                 <attribute name="lock" desc="锁定" type="boolean"/>
 *                 <attribute name="hide" desc="隐藏" type="boolean"/>
 *                 <attribute name="num" desc="列位置" type="int,!null,min:1" />
 *             </attributes>
 *         </element>
 *     </elements>
 * </define>
 */
public class ColumnDefinitionParser implements Parser<ColumnDefinition> {

    public static final String NAME = "col";

    protected static final ColumnDefinitionParser ins = new ColumnDefinitionParser();

    private ColumnDefinitionParser(){
    }

    @Override
    public ColumnDefinition parse(Element element) {
        ColumnDefinition col = new ColumnDefinition();

        // width and num are required here: Short.valueOf throws NumberFormatException when the
        // attribute is absent (null), non-numeric, or outside -32768..32767, for example
        // width="40000".
        col.setWidth(Short.valueOf(element.attributeValue("width")));

        String lock = element.attributeValue("lock");
        // lock and hide are optional; when absent the setter is never called, so the definition
        // keeps its own default. Boolean.valueOf yields true only for "true" in any case, so "yes"
        // gives false.
        if (StringUtils.isNotBlank(lock)) {
            col.setLock(Boolean.valueOf(lock));
        }

        String hide = element.attributeValue("hide");
        if (StringUtils.isNotBlank(hide)) {
            col.setHide(Boolean.valueOf(hide));
        }

        col.setColumnNumber(Short.valueOf(element.attributeValue("num")));
        return col;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
