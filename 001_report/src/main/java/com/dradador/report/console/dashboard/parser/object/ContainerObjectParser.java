/*
 * Builds a container definition from a container XML element by copying only the shared name and
 * type; no other attributes or children are read, and the one instance is reached through ins.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.ContainerObject;
import com.dradador.report.core.parse.ElementParser;

import org.dom4j.Element;

public class ContainerObjectParser extends BaseParser implements ElementParser<ContainerObject> {

    private ContainerObjectParser() {
    }

    public static final ContainerObjectParser ins = new ContainerObjectParser();

    @Override
    public ContainerObject parse(Element element) {
        ContainerObject containerObject = new ContainerObject();
        parseBaseInfo(element, containerObject);

        return containerObject;
    }

    @Override
    public String supportElement() {
        return "container";
    }
}
