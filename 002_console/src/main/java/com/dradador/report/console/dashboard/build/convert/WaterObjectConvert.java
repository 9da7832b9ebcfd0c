/*
 * Converts a water object definition into a WaterItemObject. It copies the dataset and field
 * binding, formatter, colours, size, shape and wave count, height and opacity without change.
 */
package com.dradador.report.console.dashboard.build.convert;

import com.dradador.report.core.definition.dashboard.object.ObjectDefinition;
import com.dradador.report.core.definition.dashboard.object.WaterObject;
import com.dradador.report.core.model.dashboard.object.WaterItemObject;

public class WaterObjectConvert implements ObjectConvert<WaterItemObject> {

    public static final WaterObjectConvert ins = new WaterObjectConvert();

    private WaterObjectConvert() {
    }

    @Override
    public WaterItemObject convert(ObjectDefinition definition) {
        // The cast requires a WaterObject; any other definition mapped to "water" throws
        // ClassCastException.
        WaterObject object = (WaterObject) definition;
        WaterItemObject itemObject = new WaterItemObject();
        itemObject.setName(object.getName());
        itemObject.setType(object.getType());
        itemObject.setColors(object.getColors());
        itemObject.setDataset(object.getDataset());
        itemObject.setField(object.getField());
        itemObject.setFormatter(object.getFormatter());
        itemObject.setHeight(object.getHeight());
        itemObject.setWidth(object.getWidth());
        itemObject.setShape(object.getShape());
        itemObject.setWaveHeight(object.getWaveHeight());
        itemObject.setWaveNum(object.getWaveNum());
        itemObject.setWaveOpacity(object.getWaveOpacity());
        return itemObject;
    }
}
