/*
 * Works out the PDF font and indent for a report cell by layering style settings: the base style
 * first, then the row style, then the column style and finally the cell's own style, each level
 * overriding only the properties it sets. getCachedFont builds a string key from the resolved
 * settings via buildCacheKey. It reuses a Font from fontCache when that key was seen before, and
 * otherwise asks buildFont to create one through FontBuilder. resolveIndent applies the same
 * layering to the indent and font size, and createFont builds a Font from a single Style with no
 * layering.
 */
package com.dradador.report.core.export.pdf;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.definition.cell.style.Style;
import com.dradador.report.core.export.pdf.font.FontBuilder;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.column.ColumnStyle;
import com.dradador.report.core.model.row.RowStyle;
import com.dradador.report.core.util.Tools;
import com.lowagie.text.Font;

import java.util.HashMap;
import java.util.Map;

public class CellFontResolver {

    /**
     * Fonts built by buildFont, keyed either by the bare cell name (when the cell, its row and its
     * column carry no style) or by the key from buildCacheKey; entries are never removed, so they
     * live as long as this resolver.
     */
    private Map<String, Font> fontCache = new HashMap<>();

    /**
     * Protected, so only code in this package or subclasses can create a resolver and with it a
     * font cache.
     */
    protected CellFontResolver() {

    }

    /**
     * Returns the indent as a width: the indent count times the font size, each taken from the
     * most specific level that sets it (cell over column over row over base). With an indent of 2
     * from the row and a cell font size of 12 the result is 24; with no font size at any level, 10
     * is used, giving 20.
     */
    public Integer resolveIndent(CellStyle baseStyle, RealCell realCell) {
        CellStyle style = realCell.getStyle();
        RowStyle rowStyle = realCell.getRow().getStyle();
        ColumnStyle columnStyle = realCell.getColumn().getStyle();

        Integer indent = baseStyle.getIndent();
        if (rowStyle != null && rowStyle.getIndent() != null) {
            indent = rowStyle.getIndent();
        }

        if (columnStyle != null && columnStyle.getIndent() != null) {
            indent = columnStyle.getIndent();
        }

        if (style != null && style.getIndent() != null) {
            indent = style.getIndent();
        }

        // No level sets an indent, so null is returned before any font size is looked at, and
        // callers can skip indentation.
        if (indent == null) return indent;

        // The default of 10 only covers an unset base size; row, column and cell sizes below still
        // replace it.
        Integer fontSize = baseStyle.getFontSize();
        if (fontSize == null) {
            fontSize = 10;
        }

        if (rowStyle != null && rowStyle.getFontSize() != null) {
            fontSize = rowStyle.getFontSize();
        }

        if (columnStyle != null && columnStyle.getFontSize() != null) {
            fontSize = columnStyle.getFontSize();
        }

        if (style != null && style.getFontSize() != null) {
            fontSize = style.getFontSize();
        }

        return indent * fontSize;
    }

    /**
     * Builds a font straight from one Style, with no row, column or cell layering and no cache.
     * Unset bold, italic and underline count as false, strikethrough is always off, and family and
     * size go to FontBuilder as they are, even when null.
     */
    public Font createFont(Style style) {
        String fontName = style.getFontFamily();
        Integer fontSize = style.getFontSize();

        Boolean bold = style.getBold();
        Boolean italic = style.getItalic();
        Boolean underline = style.getUnderline();

        if (bold == null) {
            bold = false;
        }
        if (italic == null) {
            italic = false;
        }
        if (underline == null) {
            underline = false;
        }

        Font font = FontBuilder.getFont(fontName, fontSize, bold.booleanValue(), italic.booleanValue(), underline.booleanValue(), false);

        // Colour is applied only for a non-empty string, parsed as hex through Tools.hex2Rgb.
        String color = style.getForecolor();
        if (StringUtils.isNotEmpty(color)) {
            font.setColor(Tools.hex2Rgb(color));
        }

        return font;
    }

    /**
     * Returns a font for the cell, reusing an earlier one when the key matches. The same Font
     * instance is returned on every hit, so a change a caller makes to it shows up in every cell
     * sharing that key.
     */
    public Font getCachedFont(CellStyle baseStyle, RealCell realCell) {
        CellStyle style = realCell.getStyle();
        RowStyle rowStyle = realCell.getRow().getStyle();
        ColumnStyle columnStyle = realCell.getColumn().getStyle();

        // With no cell, row or column style only the base style matters, so the cell name alone
        // serves as the key and the longer key is not built.
        if (style == null && rowStyle == null && columnStyle == null) {
            if (fontCache.containsKey(realCell.getName())) {
                return fontCache.get(realCell.getName());
            } else {
                Font font = buildFont(baseStyle, realCell);
                fontCache.put(realCell.getName(), font);
                return font;
            }
        }

        // Otherwise the key spells out every resolved font property, so different style objects
        // with the same outcome for the same cell share one font.
        String key = buildCacheKey(baseStyle, realCell);

        if (fontCache.containsKey(key)) {
            return fontCache.get(key);
        }

        Font font = buildFont(baseStyle, realCell);
        fontCache.put(key, font);
        return font;
    }

    /**
     * A later level wins only if it sets the value: a non-blank string, or a non-null Boolean or
     * size. For example, base bold=true, row bold=null and cell bold=false yield bold=false.
     */
    private Font buildFont(CellStyle baseStyle, RealCell realCell) {
        CellStyle style = realCell.getStyle();
        RowStyle rowStyle = realCell.getRow().getStyle();
        ColumnStyle columnStyle = realCell.getColumn().getStyle();

        String fontFamily = baseStyle.getFontFamily();
        if (rowStyle != null && StringUtils.isNotBlank(rowStyle.getFontFamily())) {
            fontFamily = rowStyle.getFontFamily();
        }

        if (columnStyle != null && StringUtils.isNotBlank(columnStyle.getFontFamily())) {
            fontFamily = columnStyle.getFontFamily();
        }

        if (style != null && StringUtils.isNotBlank(style.getFontFamily())) {
            fontFamily = style.getFontFamily();
        }

        // Unlike family and colour, the size default of 10 is applied before layering, so any row,
        // column or cell size still replaces it.
        Integer fontSize = baseStyle.getFontSize();
        if (fontSize == null) {
            fontSize = 10;
        }

        Boolean bold = baseStyle.getBold();
        Boolean italic = baseStyle.getItalic();
        Boolean underline = baseStyle.getUnderline();
        Boolean strikethrough = baseStyle.getStrikethrough();

        if (rowStyle != null) {
            bold = rowStyle.getBold() == null ? bold : rowStyle.getBold();
            italic = rowStyle.getItalic() == null ? italic : rowStyle.getItalic();
            strikethrough = rowStyle.getStrikethrough() == null ? strikethrough : rowStyle.getStrikethrough();
            underline = rowStyle.getUnderline() == null ? underline : rowStyle.getUnderline();
            fontSize = rowStyle.getFontSize() == null ? fontSize : rowStyle.getFontSize();
        }

        if (columnStyle != null) {
            bold = columnStyle.getBold() == null ? bold : columnStyle.getBold();
            italic = columnStyle.getItalic() == null ? italic : columnStyle.getItalic();
            underline = columnStyle.getUnderline() == null ? underline : columnStyle.getUnderline();
            strikethrough = columnStyle.getStrikethrough() == null ? strikethrough : columnStyle.getStrikethrough();
            fontSize = columnStyle.getFontSize() == null ? fontSize : columnStyle.getFontSize();
        }

        if (style != null) {
            bold = style.getBold() == null ? bold : style.getBold();
            italic = style.getItalic() == null ? italic : style.getItalic();
            underline = style.getUnderline() == null ? underline : style.getUnderline();
            strikethrough = style.getStrikethrough() == null ? strikethrough : style.getStrikethrough();
            fontSize = style.getFontSize() == null ? fontSize : style.getFontSize();
        }

        // Flags still unset after all levels default to off, so the booleanValue calls below never
        // meet null.
        if (bold == null) {
            bold = false;
        }
        if (italic == null) {
            italic = false;
        }
        if (underline == null) {
            underline = false;
        }

        if (strikethrough == null) {
            strikethrough = false;
        }

        // An empty family after layering falls back to a fixed default family name.
        if (StringUtils.isEmpty(fontFamily)) {
            fontFamily = "微软雅黑";
        }

        Font font = FontBuilder.getFont(fontFamily, fontSize, bold.booleanValue(), italic.booleanValue(), underline.booleanValue(), strikethrough.booleanValue());

        // 默认颜色
        String color = baseStyle.getForecolor();

        // Colour follows the same precedence; a blank colour at a level is skipped, so it cannot
        // clear a colour set by an earlier level.
        if (rowStyle != null && StringUtils.isNotBlank(rowStyle.getForecolor())) {
            color = rowStyle.getForecolor();
        }

        if (columnStyle != null && StringUtils.isNotBlank(columnStyle.getForecolor())) {
            color = columnStyle.getForecolor();
        }

        // 单独设置
        if (style != null && StringUtils.isNotBlank(style.getForecolor())) {
            color = style.getForecolor();
        }

        // Only a non-empty colour is parsed from hex and set; otherwise the font keeps the colour
        // FontBuilder gave it.
        if (StringUtils.isNotEmpty(color)) {
            font.setColor(Tools.hex2Rgb(color));
        }
        return font;
    }

    /**
     * Repeats the layering done by buildFont and writes the outcome as a comma-separated string
     * that starts with the cell name, e.g.
     * A1,bold=true,italic=false,underline=false,strikethrough=false,fontName=X,fontSize=12,color=...
     * Because every key starts with the cell name, fonts are shared only between calls for the
     * same cell name.
     */
    private String buildCacheKey(CellStyle baseStyle, RealCell realCell) {
        CellStyle style = realCell.getStyle();
        RowStyle rowStyle = realCell.getRow().getStyle();
        ColumnStyle columnStyle = realCell.getColumn().getStyle();

        String fontFamily = baseStyle.getFontFamily();
        if (rowStyle != null && StringUtils.isNotBlank(rowStyle.getFontFamily())) {
            fontFamily = rowStyle.getFontFamily();
        }

        if (columnStyle != null && StringUtils.isNotBlank(columnStyle.getFontFamily())) {
            fontFamily = columnStyle.getFontFamily();
        }

        if (style != null && StringUtils.isNotBlank(style.getFontFamily())) {
            fontFamily = style.getFontFamily();
        }


        int fontSize = 10;
        if (baseStyle.getFontSize() != null) {
            fontSize = baseStyle.getFontSize();
        }

        Boolean bold = baseStyle.getBold();
        Boolean italic = baseStyle.getItalic();
        Boolean underline = baseStyle.getUnderline();
        Boolean strikethrough = baseStyle.getStrikethrough();

        if (rowStyle != null) {
            bold = rowStyle.getBold() == null ? bold : rowStyle.getBold();
            italic = rowStyle.getItalic() == null ? italic : rowStyle.getItalic();
            underline = rowStyle.getUnderline() == null ? underline : rowStyle.getUnderline();
            strikethrough = rowStyle.getStrikethrough() == null ? strikethrough : rowStyle.getStrikethrough();
            fontSize = rowStyle.getFontSize() == null ? fontSize : rowStyle.getFontSize();
        }

        if (columnStyle != null) {
            bold = columnStyle.getBold() == null ? bold : columnStyle.getBold();
            italic = columnStyle.getItalic() == null ? italic : columnStyle.getItalic();
            underline = columnStyle.getUnderline() == null ? underline : columnStyle.getUnderline();
            strikethrough = columnStyle.getStrikethrough() == null ? strikethrough : columnStyle.getStrikethrough();
            fontSize = columnStyle.getFontSize() == null ? fontSize : columnStyle.getFontSize();
        }

        if (style != null) {
            bold = style.getBold() == null ? bold : style.getBold();
            italic = style.getItalic() == null ? italic : style.getItalic();
            underline = style.getUnderline() == null ? underline : style.getUnderline();
            strikethrough = style.getStrikethrough() == null ? strikethrough : style.getStrikethrough();
            fontSize = style.getFontSize() == null ? fontSize : style.getFontSize();
        }

        // 默认字体样式
        if (bold == null) {
            bold = false;
        }
        if (italic == null) {
            italic = false;
        }
        if (underline == null) {
            underline = false;
        }

        if (StringUtils.isEmpty(fontFamily)) {
            fontFamily = "宋体";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(realCell.getName() + ",");
        sb.append("bold=" + bold + ",");
        sb.append("italic=" + italic + ",");
        sb.append("underline=" + underline + ",");
        // Strikethrough is not defaulted above, so Boolean.TRUE.equals turns null into false in
        // the key.
        sb.append("strikethrough=" + Boolean.TRUE.equals(strikethrough) + ",");
        sb.append("fontName=" + fontFamily + ",");
        sb.append("fontSize=" + fontSize + ",");

        // 默认颜色
        String color = baseStyle.getForecolor();

        if (rowStyle != null && StringUtils.isNotBlank(rowStyle.getForecolor())) {
            color = rowStyle.getForecolor();
        }

        if (columnStyle != null && StringUtils.isNotBlank(columnStyle.getForecolor())) {
            color = columnStyle.getForecolor();
        }

        // 单独设置
        if (style != null && StringUtils.isNotBlank(style.getForecolor())) {
            color = style.getForecolor();
        }

        // The colour part is added only when a colour is set, so keys with and without a colour
        // stay distinct.
        if (StringUtils.isNotEmpty(color)) {
            sb.append("color=" + color);
        }
        return sb.toString();
    }
}
