package com.dradador.report.core.definition.page;

/**
 * 页眉或页脚的内容：左、中、右三段表达式及字体
 */
public class HeaderFooterContentDefinition {
    private String left;
    private String center;
    private String right;
    private String fontFamily;
    private int fontSize;
    private String forecolor;
    private boolean bold;
    private boolean italic;
    private boolean underline;

    public String getLeft() {
        return this.left;
    }

    public String getCenter() {
        return this.center;
    }

    public String getRight() {
        return this.right;
    }

    public String getFontFamily() {
        return this.fontFamily;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public String getForecolor() {
        return this.forecolor;
    }

    public boolean isBold() {
        return this.bold;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public boolean isUnderline() {
        return this.underline;
    }

    public void setLeft(final String left) {
        this.left = left;
    }

    public void setCenter(final String center) {
        this.center = center;
    }

    public void setRight(final String right) {
        this.right = right;
    }

    public void setFontFamily(final String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontSize(final int fontSize) {
        this.fontSize = fontSize;
    }

    public void setForecolor(final String forecolor) {
        this.forecolor = forecolor;
    }

    public void setBold(final boolean bold) {
        this.bold = bold;
    }

    public void setItalic(final boolean italic) {
        this.italic = italic;
    }

    public void setUnderline(final boolean underline) {
        this.underline = underline;
    }
}
