/*
 * Paints the report's page background into a PDF document when the background is printable and of
 * image type. On the first call it decodes the stored image and turns PNG data into JPEG on a
 * white canvas. It then works out how many tiles fit inside the page margins for the chosen layout
 * and size, and stores one positioned Image per tile in the images field. Each later call adds
 * those same stored images to the document, placed beneath the content.
 */
package com.dradador.report.core.export.pdf;

import com.dradador.report.core.util.Base64Util;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.definition.setting.background.Background;
import com.dradador.report.core.definition.setting.background.BackgroundType;
import com.dradador.report.core.definition.setting.background.ImageBackground;
import com.dradador.report.core.definition.setting.background.ImageLayout;
import com.dradador.report.core.definition.setting.background.ImageSize;
import com.dradador.report.core.model.page.PageSetting;
import com.dradador.report.core.util.Tools;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Jpeg;
import com.lowagie.text.Rectangle;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public class PdfBackgroundPainter {
    private Background background;
    private PageSetting pageSetting;

    /**
     * Tiles built on the first drawImageBackground call; null means not yet built, and once built
     * they are reused without reading the document's page size again.
     */
    private List<Image> images;

    protected PdfBackgroundPainter(Background background, PageSetting pageSetting) {
        this.background = background;
        this.pageSetting = pageSetting;
    }

    /**
     * Does nothing for a missing or non-printable background; only the image type draws anything.
     */
    protected void drawBackground(Document document) {
        if (background == null || !background.isEnablePrint()) return;

        if (background.getType().equals(BackgroundType.image)) {
            drawImageBackground(document);
        }
    }

    @SneakyThrows
    private void drawImageBackground(Document document) {
        if (images == null) {

            ImageBackground imageBackground = (ImageBackground) background;

            String imageData = imageBackground.getImageData();
            String picType = ImageUtils.getPicType(ImageUtils.base64ToInputStream(imageData));

            // PNG data is redrawn with white behind it onto an RGB canvas of the background's
            // width and height, then encoded as JPEG, because the tiles are created with Jpeg;
            // transparent parts become white.
            if ("png".equals(picType)) {
                BufferedImage image = new BufferedImage(imageBackground.getWidth(), imageBackground.getHeight(), BufferedImage.TYPE_INT_RGB);
                image.createGraphics().drawImage(ImageUtils.base64ToBufferedImage(imageData), 0, 0, Color.WHITE, null);
                imageData = ImageUtils.bufferedImageToBase64(image, "jpg");
            }

            // Margins are stored in millimetres and converted to points to match the page size.
            float leftMargin = new Double(Tools.mmToPt(pageSetting.getMarginLeft())).floatValue();
            float rightMargin = new Double(Tools.mmToPt(pageSetting.getMarginRight())).floatValue();
            float topMargin = new Double(Tools.mmToPt(pageSetting.getMarginTop())).floatValue();
            float bottomMargin = new Double(Tools.mmToPt(pageSetting.getMarginBottom())).floatValue();

            Rectangle pageSize = document.getPageSize();
            float pageWidth = pageSize.getWidth() - leftMargin - rightMargin;
            float pageHeight = pageSize.getHeight() - topMargin - bottomMargin;

            byte[] imageBytes = Base64Util.decode(imageData);
            images = new ArrayList<>();

            // Tile counts are the area inside the margins divided by the background size, rounded
            // up: 500 pt wide with a 200-wide background gives 3 columns.
            double xcount = Math.ceil(pageWidth / imageBackground.getWidth());
            double yCount = Math.ceil(pageHeight / imageBackground.getHeight());

            // repeatx keeps a single row, repeaty a single column and norepeat one tile; the zero
            // counts set here become 1 further down.
            if (imageBackground.getImageLayout().equals(ImageLayout.repeatx)) {
                yCount = 0L;
            } else if (imageBackground.getImageLayout().equals(ImageLayout.repeaty)) {
                xcount = 0;
            } else if (imageBackground.getImageLayout().equals(ImageLayout.norepeat)) {
                xcount = 0;
                yCount = 0;
            }

            ImageSize size = imageBackground.getImageSize();
            // Full-size and cover modes always draw exactly one image.
            if (size.equals(ImageSize.hundredPercent) || size.equals(ImageSize.cover)) {
                xcount = 1;
                yCount = 1;
            }

            Image image = new Jpeg(imageBytes);
            float iw = image.getWidth();
            float ih = image.getHeight();

            // The image's pixel size is converted to points to give each tile's drawn size.
            float newWidth = Tools.toBigDecimal(Tools.pxToPt(Tools.toBigDecimal(iw).doubleValue())).floatValue();
            float newHeight = Tools.toBigDecimal(Tools.pxToPt(Tools.toBigDecimal(ih).doubleValue())).floatValue();
            float iy = ih - newHeight;

            if (xcount == 0) {
                xcount = 1;
            }

            if (yCount == 0) {
                yCount = 1;
            }

            // y is the page height less the background height and the top margin; each later row
            // moves down by one tile height, offset by iy.
            float y = document.getPageSize().getHeight() - imageBackground.getHeight() - topMargin;
            for (int i = 0; i < xcount; i++) {
                float x = leftMargin + newWidth * i;
                for (int j = 0; j < yCount; j++) {
                    float y2 = y - newHeight * j + iy;

                    Image imageS = new Jpeg(imageBytes);
                    imageS.scaleAbsolute(newWidth, newHeight);
                    // UNDERLYING puts the image behind text on the page.
                    imageS.setAlignment(Image.UNDERLYING);
                    imageS.setAbsolutePosition(x, y2);

                    // hundredPercent scales the image by calcFitPercent and keeps its top just
                    // under the top margin; cover stretches it over the whole area inside the
                    // margins.
                    if (size.equals(ImageSize.hundredPercent)) {
                        float scale = calcFitPercent(imageBackground.getWidth(), imageBackground.getHeight(), pageWidth, pageHeight);

                        float fitY = document.getPageSize().getHeight() - imageBackground.getHeight() * (scale / 100) - topMargin;

                        imageS.scalePercent(scale);
                        imageS.setAbsolutePosition(x, fitY);
                    } else if (size.equals(ImageSize.cover)) {
                        imageS.scaleAbsoluteWidth(pageWidth);
                        imageS.scaleAbsoluteHeight(pageHeight);
                    }

                    images.add(imageS);
                }
            }
        }

        // Runs on every call, including those after the first, reusing the built images.
        for (Image image : images) {
            document.add(image);
        }
    }

    /**
     * Returns the whole-number percentage that fits the background's height or width to the page:
     * a 400 by 600 background on a 300 pt high area gives 50, and a square or landscape one uses
     * the width ratio.
     */
    private int calcFitPercent(int width, int height, float pageWidth, float pageHeight) {
        float scale = 0f;

        if (height > width) {
            scale = (pageHeight / height) * 100;
        } else {
            scale = (pageWidth / width) * 100;
        }

        return Math.round(scale);
    }
}
