package com.dradador.report.core.definition.cell.render.content;

public class FontRenderContentDefinition extends RenderContentDefinition {
    private String fontFamily;
    private int fontSize;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikethrough;

    public FontRenderContentDefinition() {
        super("font");
    }

    public String getFontFamily() {
        return this.fontFamily;
    }

    public int getFontSize() {
        return this.fontSize;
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

    public boolean isStrikethrough() {
        return this.strikethrough;
    }

    public void setFontFamily(final String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontSize(final int fontSize) {
        this.fontSize = fontSize;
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

    public void setStrikethrough(final boolean strikethrough) {
        this.strikethrough = strikethrough;
    }
}
