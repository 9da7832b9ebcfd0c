/*
 * Copies the name and type attributes of a dashboard object element onto its definition, for the
 * object parsers that extend it.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.ObjectDefinition;

import org.dom4j.Element;

public abstract class BaseParser {
    protected void parseBaseInfo(Element element, ObjectDefinition body) {
        body.setName(element.attributeValue("name"));
        body.setType(element.attributeValue("type"));
    }
}
