package com.dradador.report.core.definition;

/**
 * 文字样式
 */
public class TextStyle {
    private String fontFamily;
    private Integer fontSize;
    private String forecolor;
    private Boolean bold;
    private Boolean italic;
    private Boolean underline;

    public String getFontFamily() {
        return this.fontFamily;
    }

    public Integer getFontSize() {
        return this.fontSize;
    }

    public String getForecolor() {
        return this.forecolor;
    }

    public Boolean getBold() {
        return this.bold;
    }

    public Boolean getItalic() {
        return this.italic;
    }

    public Boolean getUnderline() {
        return this.underline;
    }

    public void setFontFamily(final String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontSize(final Integer fontSize) {
        this.fontSize = fontSize;
    }

    public void setForecolor(final String forecolor) {
        this.forecolor = forecolor;
    }

    public void setBold(final Boolean bold) {
        this.bold = bold;
    }

    public void setItalic(final Boolean italic) {
        this.italic = italic;
    }

    public void setUnderline(final Boolean underline) {
        this.underline = underline;
    }
}
