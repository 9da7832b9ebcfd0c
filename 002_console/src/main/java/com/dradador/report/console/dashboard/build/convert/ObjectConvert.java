/*
 * Contract for turning an object definition into the item object of type T used in dashboard
 * structures.
 */
package com.dradador.report.console.dashboard.build.convert;

import com.dradador.report.core.definition.dashboard.object.ObjectDefinition;
import com.dradador.report.core.model.dashboard.object.ItemObject;

public interface ObjectConvert<T extends ItemObject> {
    T convert(ObjectDefinition definition);
}
