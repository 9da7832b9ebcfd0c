/*
 * Builds a container object from its XML element, reading only the shared name and type attributes
 * and no children.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.ContainerObject;
import com.dradador.report.core.manager.parse.Parser;

import org.dom4j.Element;

public class ContainerObjectParser extends BaseParser implements Parser<ContainerObject> {
    /**
     * The private constructor makes this shared instance the only one.
     */
    public static final ContainerObjectParser ins = new ContainerObjectParser();

    private ContainerObjectParser() {
    }

    @Override
    public ContainerObject parse(Element item) {
        ContainerObject object = new ContainerObject();
        applyNameAndType(item, object);
        return object;
    }

    public String supportElement() {
        return "container";
    }
}
