/*
 * Holds a floating text box and, when word wrap is on, reflows its text to fit the width.
 * initFontMetrics must run before computeWordWrap. It builds an AWT font from the style and takes
 * metrics from a tiny off-screen image. computeWordWrap then uses those metrics to split the text
 * into rows and grow the height to fit them. newInstance copies every field and shares style,
 * expression and metrics with the copy.
 */
package com.dradador.report.core.model.floating;

import com.dradador.report.core.definition.cell.style.Style;
import com.dradador.report.core.export.pdf.font.FontBuilder;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.util.ReportUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class FloatText {
    private float left;
    private float top;
    private float width;
    private float height;
    private String text;
    @JsonIgnore
    private Expression textExpression;
    private boolean wordWrap;
    private Style style;

    /**
     * Set only by initFontMetrics or copied by newInstance. It stays null when word wrap is off,
     * because initFontMetrics returns early in that case.
     */
    private FontMetrics fontMetrics;

    public FloatText newInstance() {
        FloatText floatText = new FloatText();

        floatText.setLeft(left);
        floatText.setTop(top);
        floatText.setHeight(height);
        floatText.setWidth(width);
        floatText.setText(text);
        floatText.setTextExpression(textExpression);
        floatText.setWordWrap(wordWrap);
        floatText.setStyle(style);
        floatText.fontMetrics = fontMetrics;

        return floatText;
    }

    /**
     * Does nothing without word wrap. With word wrap on, fontMetrics must already be set by
     * initFontMetrics.
     */
    public void computeWordWrap() {
        if (!wordWrap) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        // buildWordWrap writes the wrapped text into sb and returns the row count used below for
        // the height.
        int rows = ReportUtils.buildWordWrap(text, sb, fontMetrics, width);

        float th = (float) (fontMetrics.getHeight() * rows);

        // Height only grows. With a 16-pixel line height and 3 rows, th is 48, so a box of 40
        // becomes 48 while one of 60 stays 60.
        if (height < th) {
            height = th;
        }

        // text is replaced by its wrapped form, so a second call wraps text that is already
        // wrapped.
        text = sb.toString();
    }

    public void initFontMetrics() {
        if (!wordWrap) {
            return;
        }

        String font = style.getFontFamily();

        if (font == null) {
            font = "微软雅黑";
        }

        int fontStyle = Font.PLAIN;
        if (style.getBold() != null && style.getBold()) {
            fontStyle = Font.BOLD;
        }

        // Bold and italic combine: both set gives BOLD | ITALIC, and italic alone gives ITALIC.
        if (style.getItalic() != null && style.getItalic()) {
            if (fontStyle == Font.PLAIN) {
                fontStyle = Font.ITALIC;
            } else {
                fontStyle = Font.BOLD | Font.ITALIC;
            }
        }

        int fontSize;
        // A missing or zero size falls back to 10.
        if (style.getFontSize() == null || style.getFontSize().intValue() == 0) {
            fontSize = 10;
        } else {
            fontSize = style.getFontSize().intValue();
        }

        java.awt.Font javaFont = null;

        java.awt.Font awtFont = FontBuilder.getAwtFont(font);

        // A font from FontBuilder is preferred and only restyled and resized. Otherwise AWT is
        // asked for the family by name.
        if (awtFont != null) {
            javaFont = awtFont.deriveFont(fontStyle, fontSize);
        } else {
            javaFont = new java.awt.Font(font, fontStyle, fontSize);
        }

        // A 5x5 image is enough here, since only its graphics context is needed to get metrics for
        // the font.
        BufferedImage img = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setFont(javaFont);

        this.fontMetrics = g.getFontMetrics();
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getDisplayLeft() {
        return this.left - 50;
    }

    public float getDisplayTop() {
        return this.top - 28;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Expression getTextExpression() {
        return textExpression;
    }

    public void setTextExpression(Expression textExpression) {
        this.textExpression = textExpression;
    }

    public boolean isWordWrap() {
        return wordWrap;
    }

    public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }
}
