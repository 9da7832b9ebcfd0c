/*
 * Contract for turning one XML element, chosen by its tag, into a definition.
 */
package com.dradador.report.core.parse;

import org.dom4j.Element;

public interface ElementParser<T> {

    T parse(Element element);

    /**
     * 每个ElementParser都对应一个xml block
     */
    String supportElement();
}
