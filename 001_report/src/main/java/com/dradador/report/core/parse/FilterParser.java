/*
 * Turns a filters element into a list of FilterDefinition objects, one per filter child, in
 * document order. Dataset, field, type and label are copied as given, while six boolean flags are
 * set only when their attribute is present.
 */
package com.dradador.report.core.parse;

import com.dradador.report.core.definition.FilterDefinition;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class FilterParser implements ElementParser {
    public static final String FILTERS_TAG = "filters";
    /**
     * Public singleton; the private constructor keeps INSTANCE the only instance.
     */
    public static final FilterParser INSTANCE = new FilterParser();

    private FilterParser() {

    }

    public List<FilterDefinition> parseFilters(Element element) {
        List<FilterDefinition> filterDefinitions = new ArrayList<>();
        // Only direct children named filter are taken and other tags are skipped, so an element
        // with no filter children gives an empty list.
        List<Element> elements = element.elements("filter");
        for (Object o : elements) {
            if (!(o instanceof Element)) {
                continue;
            }

            Element child = (Element) o;

            FilterDefinition filterDefinition = new FilterDefinition();
            filterDefinition.setDataset(child.attributeValue("dataset"));
            filterDefinition.setField(child.attributeValue("field"));
            String multiple = child.attributeValue("multiple");
            // Each flag is set only when its attribute exists, so an absent flag keeps the
            // definition's own default. Any present value other than true, in any case, sets
            // false.
            if (multiple != null) {
                filterDefinition.setMultiple(Boolean.valueOf(multiple));
            }

            String like = child.attributeValue("like");
            if (like != null) {
                filterDefinition.setLike(Boolean.valueOf(like));
            }

            String input = child.attributeValue("input");
            if (input != null) {
                filterDefinition.setInput(Boolean.valueOf(input));
            }

            String ignoreCase = child.attributeValue("ignore-case");
            if (ignoreCase != null) {
                filterDefinition.setIgnoreCase(Boolean.valueOf(ignoreCase));
            }

            String parameter = child.attributeValue("parameter");
            if (parameter != null) {
                filterDefinition.setParameter(Boolean.valueOf(parameter));
            }

            String parameterLikeSupport = child.attributeValue("parameter-like-support");
            if (parameterLikeSupport != null) {
                filterDefinition.setParameterLikeSupport(Boolean.valueOf(parameterLikeSupport));
            }

            // type and label are set unconditionally and may be null.
            filterDefinition.setType(child.attributeValue("type"));
            filterDefinition.setLabel(child.attributeValue("label"));

            filterDefinitions.add(filterDefinition);
        }


        return filterDefinitions;
    }

    @Override
    public String supportElement() {
        return FILTERS_TAG;
    }

    @Override
    public Object parse(Element element) {
        return parseFilters(element);
    }
}
