/*
 * Turns a filters element into a list of FilterDefinition objects, one per direct filter child, in
 * document order. Dataset, field, type and label are copied as raw strings, while each boolean
 * switch is applied only when its attribute is present.
 */
package com.dradador.report.core.manager.parse;

import com.dradador.report.core.definition.FilterDefinition;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * <define id="filters">
 *     <element type="filters">
 *         <elements>
 *             <element type="filter">
 *                 <attributes>
 *                     <attribute name="dataset" desc="数据集名称" type="string" />
 *                     <attribute name="field" desc="fieldName" type="string" />
 *                     <attribute name="multiple" desc="boolean 多选" type="boolean,false" />
 *                     <attribute name="like" desc="boolean 模糊查询" type="boolean,false" />
 *                     <attribute name="ignore-case" desc="boolean 忽略大小写" type="boolean,false" />
 *                     <attribute name="parameter" desc="boolean 如果为 false 将使用字面量 而非jdbc参数" type="boolean,false" />
 *                     <attribute name="parameter-like-support" desc="boolean 是否支持jdbc jdbc参数模式下使用通配符模糊查询 " type="boolean,false" />
 *                     <attribute name="label" desc="显示名" type="string" />
 *                     <attribute name="type" desc="字段类型" type="string" />
 *                 </attributes>
 *             </element>
 *         </elements>
 *     </element>
 * </define>
 */

public class FiltersParser implements Parser<List<FilterDefinition>> {
    public static final String NAME = "filters";

    public static final FiltersParser ins = new FiltersParser();

    private FiltersParser() {
    }

    @Override
    public List<FilterDefinition> parse(Element element) {
        List<FilterDefinition> filters = new ArrayList<>();

        // elements("filter") returns only direct children with that name, so filters nested deeper
        // or under other tags are not read; no filter children gives an empty list.
        List filterEls = element.elements("filter");
        for (Object el : filterEls) {
            if (!(el instanceof Element)) {
                continue;
            }

            Element filterEl = (Element) el;

            FilterDefinition filter = new FilterDefinition();
            filter.setDataset(filterEl.attributeValue("dataset"));
            filter.setField(filterEl.attributeValue("field"));

            // Each flag follows the same rule: an absent attribute leaves the FilterDefinition
            // default untouched, while a present one goes through Boolean.valueOf, so "TRUE" gives
            // true and "1" or an empty string gives false.
            String multiple = filterEl.attributeValue("multiple");
            if (multiple != null) {
                filter.setMultiple(Boolean.valueOf(multiple));
            }
            String like = filterEl.attributeValue("like");
            if (like != null) {
                filter.setLike(Boolean.valueOf(like));
            }
            // input is read like the other flags, although the element description above does not
            // list it.
            String input = filterEl.attributeValue("input");
            if (input != null) {
                filter.setInput(Boolean.valueOf(input));
            }
            String ignoreCase = filterEl.attributeValue("ignore-case");
            if (ignoreCase != null) {
                filter.setIgnoreCase(Boolean.valueOf(ignoreCase));
            }

            // parameter and parameter-like-support are independent flags here; this parser does
            // not check that one is set before the other.
            String parameter = filterEl.attributeValue("parameter");
            if (parameter != null) {
                filter.setParameter(Boolean.valueOf(parameter));
            }

            String parameterLikeSupport = filterEl.attributeValue("parameter-like-support");
            if (parameterLikeSupport != null) {
                filter.setParameterLikeSupport(Boolean.valueOf(parameterLikeSupport));
            }

            // type and label are copied even when absent, so either may be null.
            filter.setType(filterEl.attributeValue("type"));
            filter.setLabel(filterEl.attributeValue("label"));

            filters.add(filter);
        }

        return filters;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
