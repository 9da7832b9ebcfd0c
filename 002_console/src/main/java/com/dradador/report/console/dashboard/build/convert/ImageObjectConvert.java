/*
 * Converts an image object definition into an ImageItemObject, copying its name, type, value,
 * source and horizontal and vertical alignment.
 */
package com.dradador.report.console.dashboard.build.convert;

import com.dradador.report.core.definition.dashboard.object.ImageObject;
import com.dradador.report.core.definition.dashboard.object.ObjectDefinition;
import com.dradador.report.core.model.dashboard.object.ImageItemObject;

public class ImageObjectConvert implements ObjectConvert<ImageItemObject> {

    public static final ImageObjectConvert ins = new ImageObjectConvert();

    private ImageObjectConvert() {
    }

    @Override
    public ImageItemObject convert(ObjectDefinition definition) {
        // The cast requires an ImageObject; any other definition mapped to "image" throws
        // ClassCastException.
        ImageObject imageObject = (ImageObject) definition;
        ImageItemObject object = new ImageItemObject();
        object.setName(imageObject.getName());
        object.setSource(object.getSource());
        object.setType(imageObject.getType());
        object.setValue(imageObject.getValue());
        object.setSource(imageObject.getSource());
        object.setAlign(imageObject.getAlign());
        object.setValign(imageObject.getValign());
        return object;
    }
}
