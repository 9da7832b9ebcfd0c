/*
 * Writes font settings, supplied through setters, into the style chosen by the scope each time a
 * condition matches.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.definition.cell.style.Style;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 单元格字体装饰渲染。
 */
public class FontRenderContent extends RenderContent {
    private String fontFamily;

    private Integer fontSize;

    /**
     * The primitive flags default to false when their setter is never called.
     */
    private boolean bold;

    private boolean italic;

    private boolean underline;

    private boolean strikethrough;

    public FontRenderContent(String name, Scope scope) {
        super(name, scope);
    }

    @Override
    public void execute(ExecutionContext context, RealCell cell) {
        Style style = resolveStyle(cell);

        // Only the size is optional: fontFamily and the four flags are always written, so an unset
        // family passes null and unset flags switch off bold, italic, underline and strikethrough
        // on the target style.
        if (fontSize != null) {
            style.setFontSize(fontSize);
        }

        style.setFontFamily(fontFamily);
        style.setBold(bold);
        style.setItalic(italic);
        style.setUnderline(underline);
        style.setStrikethrough(strikethrough);
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }
}
