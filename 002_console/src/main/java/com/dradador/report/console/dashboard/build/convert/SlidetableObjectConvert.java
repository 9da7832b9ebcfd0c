/*
 * Converts a slidetable object definition into a SlidetableItemObject. It copies the dataset and
 * field list, size, header and row colours, header height, row count, carousel and wait time,
 * hover pause and index column settings unchanged.
 */
package com.dradador.report.console.dashboard.build.convert;

import com.dradador.report.core.definition.dashboard.object.ObjectDefinition;
import com.dradador.report.core.definition.dashboard.object.SlidetableObject;
import com.dradador.report.core.model.dashboard.object.SlidetableItemObject;

public class SlidetableObjectConvert implements ObjectConvert<SlidetableItemObject> {

    public static final SlidetableObjectConvert ins = new SlidetableObjectConvert();

    private SlidetableObjectConvert() {
    }

    @Override
    public SlidetableItemObject convert(ObjectDefinition definition) {
        // The cast requires a SlidetableObject; any other definition mapped to "slidetable" throws
        // ClassCastException.
        SlidetableObject object = (SlidetableObject) definition;
        SlidetableItemObject itemObject = new SlidetableItemObject();
        itemObject.setName(object.getName());
        itemObject.setType(object.getType());
        itemObject.setDataset(object.getDataset());
        itemObject.setFields(object.getFields());
        itemObject.setWidth(object.getWidth());
        itemObject.setHeight(object.getHeight());
        itemObject.setCarousel(object.getCarousel());
        itemObject.setEvenRowBGC(object.getEvenRowBGC());
        itemObject.setHeaderBGC(object.getHeaderBGC());
        itemObject.setHeaderHeight(object.getHeaderHeight());
        // Hover pause and index are booleans read through is-getters.
        itemObject.setHoverPause(object.isHoverPause());
        itemObject.setIndex(object.isIndex());
        itemObject.setIndexHeader(object.getIndexHeader());
        itemObject.setOddRowBGC(object.getOddRowBGC());
        itemObject.setRowNum(object.getRowNum());
        itemObject.setWaitTime(object.getWaitTime());
        return itemObject;
    }
}
