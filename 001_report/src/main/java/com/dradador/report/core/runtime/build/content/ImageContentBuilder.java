/*
 * Turns an image cell into ImageData holding base64 image bytes plus a width and height. The
 * source kind decides how the base64 text is obtained: fetched from a URL, taken as uploaded,
 * loaded from the classpath, or computed by an expression whose result is either a URL or base64
 * text. When no data is obtained, a blank 500 by 500 image is used; otherwise the data is decoded
 * to measure its real size.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.util.Base64Util;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.definition.floating.ImageSource;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.ImageContent;
import com.dradador.report.core.runtime.build.BuildHelper;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

public class ImageContentBuilder implements ContentHandler<Object> {

    public static ImageContentBuilder INSTANCE = new ImageContentBuilder();

    private ImageContentBuilder() {

    }

    @Override
    public Object handle(ExecutionContext context) {
        RealCell cell = context.getCell();

        if (cell.isIndependentCreateCell()) {
            return new BuildHelper();
        }

        ImageContent content = (ImageContent) cell.getContent();
        ImageData data = new ImageData();
        // A source outside these four leaves the base64 data unset, so it falls into the
        // blank-image branch below.
        if (content.getSource().equals(ImageSource.url)) {
            data.setBase64Data(ImageUtils.getBase64ByUrl(content.getSrc()));
        } else if (content.getSource().equals(ImageSource.upload)) {
            data.setBase64Data(content.getSrc());
        } else if (content.getSource().equals(ImageSource.classpath)) {
            data.setBase64Data(ImageUtils.getBase64ByClasspath(content.getSrc()));
        } else if (content.getSource().equals(ImageSource.expression)) {
            Expression expression = ExpressionUtils.parseExpr(content.getSrc());
            Object exprValue = ExpressionUtils.runExpression(expression, context);
            // The expression result is cast to ExpressionData, so the expression must yield that
            // type; its unwrapped value is then treated as text.
            Object newValue = ExpressionUtils.buildExpressionData((com.dradador.report.core.expression.model.data.ExpressionData<?>) exprValue);
            if(StringUtils.isNotBlank(newValue)) {
                String imgStr = newValue.toString();
                imgStr = imgStr.toLowerCase();
                if(imgStr.startsWith("http")) {
                    data.setBase64Data(ImageUtils.getBase64ByUrl(newValue.toString()));
                } else {
                    data.setBase64Data(newValue.toString());
                }
            }
        }

        if (StringUtils.isBlank(data.getBase64Data())) {
            data.setBase64Data(ImageUtils.getBlankImageBase64());
            data.setHeight(500.0d);
            data.setWidth(500.0d);
        } else {
            // The cell's declared size is kept only if decoding fails; a successful decode
            // replaces it with the image's pixel width and height.
            double width = content.getWidth();
            double height = content.getHeight();

            try {
                ByteArrayInputStream is = new ByteArrayInputStream(Base64Util.decode(data.getBase64Data()));
                BufferedImage image = ImageIO.read(is);
                width = image.getWidth();
                height = image.getHeight();
                is.close();
            } catch (Exception ex) {
                data.setBase64Data(ImageUtils.getBlankImageBase64());
            }

            data.setHeight(height);
            data.setWidth(width);
        }

        return data;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
