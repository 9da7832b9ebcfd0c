/*
 * Wraps a crosstab cell's stored base64 image in an ImageData carrying the content's height and
 * width; independent-create cells get the marker result instead.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.CrosstabContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.IndependentCreateResult;

public class CrosstabContentBuilder implements ContentBuilder<Object> {
    public static CrosstabContentBuilder INSTANCE = new CrosstabContentBuilder();

    private CrosstabContentBuilder() {

    }

    @Override
    public Object build(ExecutionContext context) {
        RealCell cell = context.getCell();
        if (cell.isIndependentCreateCell()) {
            return new IndependentCreateResult();
        }

        CrosstabContent crosstabContent = (CrosstabContent) cell.getContent();

        String imageData = crosstabContent.getImageData();

        ImageData imgData = new ImageData();
        imgData.setBase64Data(imageData);

        // If reading the size fails, the stack trace is printed and the image is still returned
        // with whatever size was already set.
        try {
            imgData.setHeight(crosstabContent.getHeight());
            imgData.setWidth(crosstabContent.getWidth());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imgData;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.crosstab;
    }
}
