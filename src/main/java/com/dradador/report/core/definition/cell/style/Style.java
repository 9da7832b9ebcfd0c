package com.dradador.report.core.definition.cell.style;

/**
 * 样式（单元格、行、列共用）
 */
public class Style {
    private String fontFamily;
    private Integer fontSize;
    private String forecolor;
    private String bgcolor;
    private Boolean bold;
    private Boolean italic;
    private Boolean underline;
    private Boolean strikethrough;
    private Alignment align;
    private Alignment valign;
    private Integer indent;
    private Float lineHeight;
    private Border leftBorder;
    private Border rightBorder;
    private Border topBorder;
    private Border bottomBorder;

    public String getFontFamily() {
        return this.fontFamily;
    }

    public Integer getFontSize() {
        return this.fontSize;
    }

    public String getForecolor() {
        return this.forecolor;
    }

    public String getBgcolor() {
        return this.bgcolor;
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

    public Boolean getStrikethrough() {
        return this.strikethrough;
    }

    public Alignment getAlign() {
        return this.align;
    }

    public Alignment getValign() {
        return this.valign;
    }

    public Integer getIndent() {
        return this.indent;
    }

    public Float getLineHeight() {
        return this.lineHeight;
    }

    public Border getLeftBorder() {
        return this.leftBorder;
    }

    public Border getRightBorder() {
        return this.rightBorder;
    }

    public Border getTopBorder() {
        return this.topBorder;
    }

    public Border getBottomBorder() {
        return this.bottomBorder;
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

    public void setBgcolor(final String bgcolor) {
        this.bgcolor = bgcolor;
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

    public void setStrikethrough(final Boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    public void setAlign(final Alignment align) {
        this.align = align;
    }

    public void setValign(final Alignment valign) {
        this.valign = valign;
    }

    public void setIndent(final Integer indent) {
        this.indent = indent;
    }

    public void setLineHeight(final Float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLeftBorder(final Border leftBorder) {
        this.leftBorder = leftBorder;
    }

    public void setRightBorder(final Border rightBorder) {
        this.rightBorder = rightBorder;
    }

    public void setTopBorder(final Border topBorder) {
        this.topBorder = topBorder;
    }

    public void setBottomBorder(final Border bottomBorder) {
        this.bottomBorder = bottomBorder;
    }
}
