/*
 * Turns a binding element into a binding definition: a custom type collects its custom-data
 * children as label and value pairs, and any other type becomes a dataset binding built from the
 * element's dataset, label-field, value-field and distinct attributes.
 */
package com.dradador.report.core.manager.parse.cell;

import com.dradador.report.core.definition.cell.fill.control.binding.BindingDefinition;
import com.dradador.report.core.definition.cell.fill.control.binding.BindingType;
import com.dradador.report.core.definition.cell.fill.control.binding.CustomBindingDefinition;
import com.dradador.report.core.definition.cell.fill.control.binding.CustomData;
import com.dradador.report.core.definition.cell.fill.control.binding.DatasetBindingDefinition;
import com.dradador.report.core.manager.parse.Parser;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 填报绑定解析器。
 * 负责填报绑定的解析，用于处理不同类型的数据绑定逻辑。
 */
public class BindingParser implements Parser<BindingDefinition> {

    /**
     * XML中绑定的节点名称。
     */
    public static final String NAME = "binding";

    /**
     * 单例实例。
     */
    public static final BindingParser ins = new BindingParser();

    private BindingParser() {

    }

    @Override
    public BindingDefinition parse(Element element) {
        // The type attribute must match a BindingType constant name exactly; if it is missing or
        // unknown, valueOf throws and no binding is returned.
        BindingType type = BindingType.valueOf(element.attributeValue("type"));
        if (type.equals(BindingType.custom)) {
            List<CustomData> dataList = new ArrayList<>();
            List<?> elements = element.elements();
            for (Object e : elements) {
                if (e != null && e instanceof Element) {
                    Element ele = (Element) e;
                    String name = ele.getName();
                    // Children with any other name are skipped; a missing label or value attribute
                    // is passed on as null.
                    if (!name.contentEquals("custom-data")) continue;

                    CustomData data = new CustomData(ele.attributeValue("label"), ele.attributeValue("value"));
                    dataList.add(data);
                }
            }

            return new CustomBindingDefinition(dataList);
        }

        boolean distinct = false;
        String distinctStr = element.attributeValue("distinct");
        if (distinctStr != null) {
            // Boolean.valueOf yields true only for "true" in any case, so "yes" or "1" leaves
            // distinct false, as does an absent attribute.
            distinct = Boolean.valueOf(distinctStr);
        }

        return new DatasetBindingDefinition(element.attributeValue("dataset"), element.attributeValue("label-field"), element.attributeValue("value-field"), distinct);
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
