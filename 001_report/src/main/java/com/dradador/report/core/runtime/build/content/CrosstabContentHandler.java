/*
 * Returns a crosstab cell's already-rendered image as ImageData, copying the base64 string, width
 * and height from the cell content. Independently created cells get a new BuildHelper instead.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.CrosstabContent;
import com.dradador.report.core.runtime.build.BuildHelper;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 交叉表内容处理器。
 */
public class CrosstabContentHandler implements ContentHandler<Object> {

    public static CrosstabContentHandler INSTANCE = new CrosstabContentHandler();

    private CrosstabContentHandler() {
    }

    @Override
    public Object handle(ExecutionContext context) {
        RealCell cell = context.getCell();

        if (cell.isIndependentCreateCell()) {
            return new BuildHelper();
        }

        CrosstabContent content = (CrosstabContent) cell.getContent();
        String contentImageData = content.getImageData();

        ImageData imageData = new ImageData();
        imageData.setBase64Data(contentImageData);
        // A failure while reading or setting the size is printed and ignored, so the image is
        // still returned, possibly without a size.
        try {
            imageData.setHeight(content.getHeight());
            imageData.setWidth(content.getWidth());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageData;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.crosstab;
    }
}
