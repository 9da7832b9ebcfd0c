/*
 * Converts a progress object definition into a ProgressItemObject. It copies the dataset and field
 * binding, value, formatter, colours, size, border gap, radius and width, line dash and text
 * colour one to one.
 */
package com.dradador.report.console.dashboard.build.convert;

import com.dradador.report.core.definition.dashboard.object.ObjectDefinition;
import com.dradador.report.core.definition.dashboard.object.ProgressObject;
import com.dradador.report.core.model.dashboard.object.ProgressItemObject;

public class ProgressObjectConvert implements ObjectConvert<ProgressItemObject> {

    public static final ProgressObjectConvert ins = new ProgressObjectConvert();

    private ProgressObjectConvert() {
    }

    @Override
    public ProgressItemObject convert(ObjectDefinition definition) {
        // The cast requires a ProgressObject; any other definition mapped to "progress" throws
        // ClassCastException.
        ProgressObject object = (ProgressObject) definition;
        ProgressItemObject itemObject = new ProgressItemObject();
        itemObject.setName(object.getName());
        itemObject.setType(object.getType());
        itemObject.setColors(object.getColors());
        itemObject.setDataset(object.getDataset());
        itemObject.setField(object.getField());
        itemObject.setFormatter(object.getFormatter());
        itemObject.setHeight(object.getHeight());
        itemObject.setWidth(object.getWidth());
        itemObject.setBorderGap(object.getBorderGap());
        itemObject.setBorderRadius(object.getBorderRadius());
        itemObject.setBorderWidth(object.getBorderWidth());
        itemObject.setValue(object.getValue());
        itemObject.setLineDash(object.getLineDash());
        itemObject.setTextColor(object.getTextColor());
        return itemObject;
    }
}
