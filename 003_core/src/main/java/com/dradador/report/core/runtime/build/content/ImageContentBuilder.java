/*
 * Produces an ImageData for an image cell from one of four sources: a URL fetched to base64,
 * uploaded base64 kept as it is, a classpath resource, or an expression. An expression result
 * starting with http, in any case, is fetched as a URL; otherwise it is used as base64 data. The
 * data is then decoded to read the real pixel size. When nothing was obtained, a blank 500 by 500
 * image is used.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.definition.floating.ImageSource;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.ImageContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.IndependentCreateResult;
import com.dradador.report.core.util.Base64Util;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

public class ImageContentBuilder implements ContentBuilder<Object> {
    public static ImageContentBuilder INSTANCE = new ImageContentBuilder();

    private ImageContentBuilder() {

    }

    @Override
    public Object build(ExecutionContext context) {
        RealCell cell = context.getCell();
        if (cell.isIndependentCreateCell()) {
            return new IndependentCreateResult();
        }
        ImageContent content = (ImageContent) cell.getContent();
        ImageData imgData = new ImageData();
        if (content.getSource().equals(ImageSource.url)) {
            imgData.setBase64Data(ImageUtils.getBase64ByUrl(content.getSrc()));
        } else if (content.getSource().equals(ImageSource.upload)) {
            imgData.setBase64Data(content.getSrc());
        } else if (content.getSource().equals(ImageSource.classpath)) {
            imgData.setBase64Data(ImageUtils.getBase64ByClasspath(content.getSrc()));
        } else if (content.getSource().equals(ImageSource.expression)) {
            Expression expression = ExpressionUtils.parseExpr(content.getSrc());
            Object value = ExpressionUtils.runExpression(expression, context);
            value = ExpressionUtils.buildExpressionData(value);
            // A blank expression result leaves the data empty, which falls through to the blank
            // image below.
            if (StringUtils.isNotBlank(value)) {
                String imgSrc = value.toString().toLowerCase();
                if (imgSrc.startsWith("http")) {
                    imgData.setBase64Data(ImageUtils.getBase64ByUrl(value.toString()));
                } else {
                    imgData.setBase64Data(value.toString());
                }
            }
        }

        // With no data, the size is fixed at 500 by 500 rather than taken from the content.
        if (StringUtils.isBlank(imgData.getBase64Data())) {
            imgData.setBase64Data(ImageUtils.getBlankImageBase64());
            imgData.setHeight(500);
            imgData.setWidth(500);
        } else {
            // The content's declared size is the fallback; the decoded image's pixel size replaces
            // it when decoding succeeds.
            double imgWidth = content.getWidth();
            double imgHeight = content.getHeight();

            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(Base64Util.decode(imgData.getBase64Data()));
                // 能转换成果图像，表示图像是正常的
                BufferedImage image = ImageIO.read(bais);

                // ImageIO.read returns null when no reader recognises the bytes, and the exception
                // that follows is caught below.
                imgWidth = image.getWidth();
                imgHeight = image.getHeight();

                bais.close();
            } catch (Exception e) {
                imgData.setBase64Data(ImageUtils.getBlankImageBase64());
            }

            imgData.setHeight(imgHeight);
            imgData.setWidth(imgWidth);
        }

        return imgData;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
