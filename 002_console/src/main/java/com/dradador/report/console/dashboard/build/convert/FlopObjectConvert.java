/*
 * Converts a flop object definition into a FlopItemObject, copying its dataset binding, field,
 * number and formatting, size, spacing, alignment, style and animation settings one to one.
 */
package com.dradador.report.console.dashboard.build.convert;

import com.dradador.report.core.definition.dashboard.object.FlopObject;
import com.dradador.report.core.definition.dashboard.object.ObjectDefinition;
import com.dradador.report.core.model.dashboard.object.FlopItemObject;

public class FlopObjectConvert implements ObjectConvert<FlopItemObject> {

    public static final FlopObjectConvert ins = new FlopObjectConvert();

    private FlopObjectConvert() {
    }

    @Override
    public FlopItemObject convert(ObjectDefinition definition) {
        // The cast requires a FlopObject; any other definition mapped to "flop" throws
        // ClassCastException.
        FlopObject object = (FlopObject) definition;
        FlopItemObject itemObject = new FlopItemObject();
        itemObject.setName(object.getName());
        itemObject.setType(object.getType());
        // Animation curve and frame are passed through as defined, with no defaults supplied here.
        itemObject.setAnimationCurve(object.getAnimationCurve());
        itemObject.setAnimationFrame(object.getAnimationFrame());
        itemObject.setDataset(object.getDataset());
        itemObject.setField(object.getField());
        itemObject.setWidth(object.getWidth());
        itemObject.setHeight(object.getHeight());
        itemObject.setContent(object.getContent());
        itemObject.setNumber(object.getNumber());
        itemObject.setRowGap(object.getRowGap());
        itemObject.setToFixed(object.getToFixed());
        itemObject.setStyle(object.getStyle());
        itemObject.setTextAlign(object.getTextAlign());
        return itemObject;
    }
}
