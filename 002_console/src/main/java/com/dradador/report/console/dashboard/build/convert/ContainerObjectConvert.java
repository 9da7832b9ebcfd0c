/*
 * Turns any object definition into a ContainerItemObject holding only its type and name. Without a
 * cast it serves both layout directions and keeps each type string.
 */
package com.dradador.report.console.dashboard.build.convert;

import com.dradador.report.core.definition.dashboard.object.ObjectDefinition;
import com.dradador.report.core.model.dashboard.object.ContainerItemObject;

public class ContainerObjectConvert implements ObjectConvert<ContainerItemObject> {

    public static final ContainerObjectConvert ins = new ContainerObjectConvert();

    private ContainerObjectConvert() {
    }

    @Override
    public ContainerItemObject convert(ObjectDefinition definition) {
        ContainerItemObject object = new ContainerItemObject();
        object.setType(definition.getType());
        object.setName(definition.getName());
        return object;
    }
}
