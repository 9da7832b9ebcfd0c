/*
 * Converts a chart object definition into a ChartItemObject by copying its name, type and content;
 * it is registered under "chart".
 */
package com.dradador.report.console.dashboard.build.convert;

import com.dradador.report.core.definition.dashboard.object.ChartObject;
import com.dradador.report.core.definition.dashboard.object.ObjectDefinition;
import com.dradador.report.core.model.dashboard.object.ChartItemObject;

public class ChartObjectConvert implements ObjectConvert<ChartItemObject> {

    public static final ChartObjectConvert ins = new ChartObjectConvert();

    private ChartObjectConvert() {
    }

    @Override
    public ChartItemObject convert(ObjectDefinition definition) {
        // The cast requires a ChartObject; any other definition mapped to "chart" throws
        // ClassCastException.
        ChartObject object = (ChartObject) definition;
        ChartItemObject itemObject = new ChartItemObject();
        itemObject.setContent(object.getContent());
        itemObject.setName(object.getName());
        itemObject.setType(object.getType());
        return itemObject;
    }
}
