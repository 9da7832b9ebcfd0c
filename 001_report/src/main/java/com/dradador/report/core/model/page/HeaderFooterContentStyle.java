/*
 * Font settings for a header or footer slot: size, family, foreground color, and bold, italic and
 * underline flags. All fields use wrapper types, so each one stays null until it is set. The same
 * instance is shared by the definition and by every computed PageHeaderFooterContent that
 * HeaderFooterContent.compute builds from it.
 */
package com.dradador.report.core.model.page;

public class HeaderFooterContentStyle {
    private Integer fontSize;
    private String fontFamily;
    /**
     * Stored as a plain string; its format is not checked here.
     */
    private String forecolor;
    private Boolean bold;
    private Boolean italic;
    private Boolean underline;

    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getForecolor() {
        return forecolor;
    }

    public void setForecolor(String forecolor) {
        this.forecolor = forecolor;
    }

    public Boolean getBold() {
        return bold;
    }

    public void setBold(Boolean bold) {
        this.bold = bold;
    }

    public Boolean getItalic() {
        return italic;
    }

    public void setItalic(Boolean italic) {
        this.italic = italic;
    }

    public Boolean getUnderline() {
        return underline;
    }

    public void setUnderline(Boolean underline) {
        this.underline = underline;
    }
}
