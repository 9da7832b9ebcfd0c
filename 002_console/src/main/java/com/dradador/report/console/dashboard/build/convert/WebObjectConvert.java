/*
 * Converts a web object definition into a WebItemObject by copying its name, type and URL.
 */
package com.dradador.report.console.dashboard.build.convert;

import com.dradador.report.core.definition.dashboard.object.ObjectDefinition;
import com.dradador.report.core.definition.dashboard.object.WebObject;
import com.dradador.report.core.model.dashboard.object.WebItemObject;

public class WebObjectConvert implements ObjectConvert<WebItemObject> {

    public static final WebObjectConvert ins = new WebObjectConvert();

    private WebObjectConvert() {
    }

    @Override
    public WebItemObject convert(ObjectDefinition definition) {
        // The cast requires a WebObject; any other definition mapped to "web" throws
        // ClassCastException.
        WebObject object = (WebObject) definition;
        WebItemObject itemObject = new WebItemObject();
        itemObject.setName(object.getName());
        itemObject.setType(object.getType());
        itemObject.setUrl(object.getUrl());
        return itemObject;
    }
}
