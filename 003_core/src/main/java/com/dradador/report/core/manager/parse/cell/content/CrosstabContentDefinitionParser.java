/*
 * Reads a crosstab-content XML element into a CrosstabContentDefinition holding a direction, an
 * optional width and height, an optional base64 image and a list of positioned text items. When
 * both width and height are given, the embedded image is redrawn at twice that size in pixels and
 * re-encoded as PNG base64 before it is stored. Callers use the shared instance in ins, and
 * supportElement reports the element name this parser handles.
 */
package com.dradador.report.core.manager.parse.cell.content;

import com.dradador.report.core.definition.cell.content.CrosstabContentDefinition;
import com.dradador.report.core.definition.cell.content.CrosstabItem;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.util.Base64Util;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.dom4j.Element;

public class CrosstabContentDefinitionParser implements Parser<CrosstabContentDefinition> {
    public static final String NAME = "crosstab-content";
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final CrosstabContentDefinitionParser ins = new CrosstabContentDefinitionParser();

    private CrosstabContentDefinitionParser() {
    }

    @Override
    public CrosstabContentDefinition parse(Element element) {
        CrosstabContentDefinition content = new CrosstabContentDefinition();
        content.setDirection(element.attributeValue("direction"));
        String width = element.attributeValue("width");
        if (StringUtils.isNotEmpty(width)) {
            // Double.valueOf throws NumberFormatException on non-numeric text, so a bad size
            // attribute aborts the whole parse.
            content.setWidth(Double.valueOf(width));
        }

        String height = element.attributeValue("height");
        if (StringUtils.isNotEmpty(height)) {
            content.setHeight(Double.valueOf(height));
        }

        //处理图片。
        Element imageEle = element.element("base64-data");
        if (imageEle != null) {
            String imageData = imageEle.getTextTrim();
            if (StringUtils.isNotBlank(width) && StringUtils.isNotBlank(height)) {
                //按两倍尺寸重新绘制图片。
                Double widthPx = Tools.ptToPx(content.getWidth() * 2);
                Double heightPx = Tools.ptToPx(content.getHeight() * 2);
                imageData = scaleImage(imageData, widthPx.intValue(), heightPx.intValue());
            }
            content.setImageData(imageData);
        }

        List<Element> eles = element.elements("item");

        List<CrosstabItem> list = new ArrayList<>();
        for (Element itemEle : eles) {
            CrosstabItem item = new CrosstabItem();
            // Every item needs degree, xPos and yPos; a missing attribute reaches Float.valueOf as
            // null and throws.
            item.setDegree(Float.valueOf(itemEle.attributeValue("degree")));
            item.setxPos(Float.valueOf(itemEle.attributeValue("xPos")));
            item.setyPos(Float.valueOf(itemEle.attributeValue("yPos")));
            item.setText(itemEle.getTextTrim());
            list.add(item);
        }
        // An element with no item children still gets an empty list rather than null.
        content.setItems(list);
        return content;
    }

    private String scaleImage(String imageData, int width, int height) {
        BufferedImage originalImage = ImageUtils.base64ToBufferedImage(imageData);
        // This first image only supplies a device configuration, from which a compatible image
        // keeping the source's transparency is made.
        BufferedImage outputImage = new BufferedImage(width, height, originalImage.getType());
        outputImage = outputImage.createGraphics()
                .getDeviceConfiguration()
                .createCompatibleImage(width, height, originalImage.getTransparency());

        Graphics2D g2d = outputImage.createGraphics();
        // The smoothed copy is drawn to fill the whole target, then the graphics context is
        // released.
        Image scaledImage = originalImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
        g2d.drawImage(scaledImage, 0, 0, width, height, null);
        g2d.dispose();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // If writing fails, the stack trace is printed and the original unscaled base64 string
            // is returned, since imageData is reassigned only after encoding succeeds.
            ImageIO.write(outputImage, "png", baos);
            imageData = Base64Util.encode(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageData;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
