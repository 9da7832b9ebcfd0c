/*
 * Gives each dashboard object parser one shared step that copies the element's name and type
 * attributes.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.ObjectDefinition;

import org.dom4j.Element;

public abstract class BaseParser {

    /**
     * Missing attributes are stored as null.
     */
    protected void applyNameAndType(Element element, ObjectDefinition object) {
        object.setName(element.attributeValue("name"));
        object.setType(element.attributeValue("type"));
    }
}
