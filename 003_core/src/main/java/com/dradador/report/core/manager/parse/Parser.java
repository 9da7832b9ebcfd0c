/*
 * Contract for singleton XML parsers, each naming the element it handles.
 */
package com.dradador.report.core.manager.parse;

import org.dom4j.Element;

public interface Parser<T> extends com.dradador.report.core.parse.ElementParser<T> {

    T parse(Element element);

    String supportElement();
}
