/*
 * Groups the text fill, font size and font family that FlopItemObject holds through its style
 * field; the class has only plain getters and setters.
 */
package com.dradador.report.core.model.dashboard.object;

/**
 * <p>FlopStyle class.</p>
 *
 */
public class FlopStyle {
    private String fill;

    private int fontSize;

    private String fontFamily;

    public String getFill() {
        return fill;
    }

    public void setFill(String fill) {
        this.fill = fill;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }
}
