/*
 * Builds Apache POI XSSF cell styles for report cells and caches them so that cells which look
 * alike reuse one workbook style. On a cache miss, getOrCreateStyle calls createCellStyle, which
 * resolves each attribute through the resolve helpers: a report-wide default style is overridden
 * in turn by the row, then the column, then the cell style. buildStyleKey runs the same resolvers
 * and turns the resolved attributes into a hash, which separates cells that share a name but are
 * styled differently. Cached styles belong to the workbook that created them, and the cache key
 * does not name the workbook.
 */
package com.dradador.report.core.export.excel.builder;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.style.Alignment;
import com.dradador.report.core.definition.cell.style.Border;
import com.dradador.report.core.definition.cell.style.BorderStyle;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.model.cell.EmptyCell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.content.DataContent;
import com.dradador.report.core.model.column.ColumnStyle;
import com.dradador.report.core.model.row.RowStyle;
import com.dradador.report.core.util.Tools;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.DefaultIndexedColorMap;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

/**
 * 单元格样式工厂
 *
 */
public class CellStyleFactory {
    /**
     * Maps either a bare cell name or "name=>hash" to the POI style made for it. Entries are never
     * removed, so the map grows with the number of distinct keys for the life of the factory.
     */
    private Map<String, XSSFCellStyle> styleCache = new HashMap<String, XSSFCellStyle>();

    /**
     * Protected, so instances come from this package or from subclasses, each starting with its
     * own empty cache.
     */
    protected CellStyleFactory() {

    }

    /**
     * The key chosen depends on whether the cell or its row has a style of its own. With one, the
     * key is the name plus the resolved-attribute hash: two cells with name n, one in a row with a
     * red background and one in a plain row, get keys "n=>h1" and "n=>h2" and two styles. With
     * neither, the bare name is the key, so every later unstyled cell with that name gets the
     * style built for the first one, whatever its column style.
     */
    public XSSFCellStyle getOrCreateStyle(SXSSFWorkbook workbook, CellStyle defaultStyle, RealCell cell) {
        String name = cell.getName();
        if (cell.getStyle() != null || cell.getRow().getStyle() != null) {
            String styleKey = name + "=>" + buildStyleKey(defaultStyle, cell);
            if (styleCache.containsKey(styleKey)) {
                return styleCache.get(styleKey);
            } else {
                XSSFCellStyle xssfStyle = createCellStyle(workbook, defaultStyle, cell);
                styleCache.put(styleKey, xssfStyle);
                return xssfStyle;
            }
        } else {
            if (styleCache.containsKey(name)) {
                return styleCache.get(name);
            } else {
                XSSFCellStyle xssfStyle = createCellStyle(workbook, defaultStyle, cell);
                styleCache.put(name, xssfStyle);
                return xssfStyle;
            }
        }
    }

    /**
     * Finds only the bare-name entry that getOrCreateStyle stores for cells with no cell or row
     * style. Styled cells are cached under "name=>hash" and are not found here. Null comes back
     * when no real cell of that name has been styled yet, so callers must handle null and call
     * this after the matching real cells.
     */
    public XSSFCellStyle getEmptyCellStyle(EmptyCell cell) {
        String name = cell.getName();
        if (styleCache.containsKey(name)) {
            return styleCache.get(name);
        }

        return null;
    }

    /**
     * Each call creates a new style and a new font in the workbook. Where no level sets a value,
     * fixed defaults apply: left aligned, vertically centred, 10 point, black text, no fill, no
     * borders.
     */
    private XSSFCellStyle createCellStyle(SXSSFWorkbook workbook, CellStyle defaultStyle, RealCell cell) {
        CellStyle cellStyle = cell.getStyle();
        RowStyle rowStyle = cell.getRow().getStyle();
        ColumnStyle columnStyle = cell.getColumn().getStyle();

        XSSFCellStyle xssfStyle = (XSSFCellStyle) workbook.createCellStyle();

        Content content = cell.getContent();
        // Wrap text is on only for data content flagged for word wrap; every other content type is
        // forced off.
        if (content instanceof DataContent) {
            if (((DataContent) content).isWordWrap()) {
                xssfStyle.setWrapText(true);
            } else {
                xssfStyle.setWrapText(false);
            }
        } else {
            xssfStyle.setWrapText(false);
        }

        String bgcolor = resolveBgcolor(defaultStyle, cellStyle, rowStyle, columnStyle);
        // A fill is applied only for a non-empty colour; otherwise the style keeps POI's default
        // of no fill.
        if (StringUtils.isNotEmpty(bgcolor)) {
            xssfStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            xssfStyle.setFillForegroundColor(toXssfColor(bgcolor));
        }

        // A border whose style is none is skipped, leaving that side without a border.
        BorderStyle none = BorderStyle.none;
        Border topBorder = resolveTopBorder(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (topBorder != null && !topBorder.getStyle().equals(none)) {
            org.apache.poi.ss.usermodel.BorderStyle borderStyle = toPoiBorderStyle(topBorder);
            xssfStyle.setTopBorderColor(toXssfColor(topBorder.getColor()));
            xssfStyle.setBorderTop(borderStyle);
        }

        Border bottomBorder = resolveBottomBorder(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (bottomBorder != null && !bottomBorder.getStyle().equals(none)) {
            org.apache.poi.ss.usermodel.BorderStyle borderStyle = toPoiBorderStyle(bottomBorder);
            xssfStyle.setBottomBorderColor(toXssfColor(bottomBorder.getColor()));
            xssfStyle.setBorderBottom(borderStyle);
        }

        Border leftBorder = resolveLeftBorder(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (leftBorder != null && !leftBorder.getStyle().equals(none)) {
            xssfStyle.setLeftBorderColor(toXssfColor(leftBorder.getColor()));
            org.apache.poi.ss.usermodel.BorderStyle borderStyle = toPoiBorderStyle(leftBorder);
            // toPoiBorderStyle returns null for styles other than solid and dashed; in that case
            // only the colour is set on this side.
            if (borderStyle != null) {
                xssfStyle.setBorderLeft(borderStyle);
            }
        }

        Border rightBorder = resolveRightBorder(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (rightBorder != null && !rightBorder.getStyle().equals(none)) {
            xssfStyle.setRightBorderColor(toXssfColor(rightBorder.getColor()));
            org.apache.poi.ss.usermodel.BorderStyle borderStyle = toPoiBorderStyle(rightBorder);
            if (borderStyle != null) {
                xssfStyle.setBorderRight(borderStyle);
            }
        }

        Alignment horizontalAlign = resolveAlign(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (horizontalAlign == null) {//未设置时默认靠左
            horizontalAlign = Alignment.left;
        }
        if (horizontalAlign.equals(Alignment.left)) {
            xssfStyle.setAlignment(HorizontalAlignment.LEFT);
        } else if (horizontalAlign.equals(Alignment.center)) {
            xssfStyle.setAlignment(HorizontalAlignment.CENTER);
        } else if (horizontalAlign.equals(Alignment.right)) {
            xssfStyle.setAlignment(HorizontalAlignment.RIGHT);
        }

        Alignment verticalAlign = resolveVerticalAlign(defaultStyle, cellStyle, rowStyle, columnStyle);
        // An unset vertical alignment falls back to centre, the same result as an explicit middle.
        if (verticalAlign != null) {
            if (verticalAlign.equals(Alignment.top)) {
                xssfStyle.setVerticalAlignment(VerticalAlignment.TOP);
            } else if (verticalAlign.equals(Alignment.middle)) {
                xssfStyle.setVerticalAlignment(VerticalAlignment.CENTER);
            } else if (verticalAlign.equals(Alignment.bottom)) {
                xssfStyle.setVerticalAlignment(VerticalAlignment.BOTTOM);
            }
        } else {
            xssfStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        }


        // The indent is narrowed to a short for POI, so values outside the short range would wrap.
        Integer indent = resolveIndent(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (indent != null) {
            xssfStyle.setIndention(indent.shortValue());
        }

        XSSFFont font = (XSSFFont) workbook.createFont();

        // The int widens to XSSFFont's double overload, which takes points, so a resolved 12 gives
        // a 12 pt font.
        Integer fontSize = resolveFontSize(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (fontSize != null) {
            font.setFontHeight(fontSize.intValue());
        } else {
            font.setFontHeight(10.0D);
        }

        // Bold and italic are set only when some level resolves them; otherwise the font keeps
        // POI's default.
        Boolean bold = resolveBold(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (bold != null) {
            font.setBold(bold);
        }

        Boolean italic = resolveItalic(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (italic != null) {
            font.setItalic(italic);
        }

        Boolean underline = resolveUnderline(defaultStyle, cellStyle, rowStyle, columnStyle);
        // Underline can only be switched on here; byte 1 is POI's single-underline value.
        if (underline != null && underline) {
            font.setUnderline((byte) 1);
        }

        Boolean strikethrough = resolveStrikethrough(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (strikethrough != null && strikethrough) {
            font.setStrikeout(strikethrough);
        }

        // Null and empty colours both fall back to black, so the font colour is always set
        // explicitly.
        String forecolor = resolveForecolor(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (StringUtils.isEmpty(forecolor)) {
            forecolor = "#000000";
        }
        font.setColor(toXssfColor(forecolor));

        String fontFamily = resolveFontFamily(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (fontFamily != null) {
            font.setFontName(fontFamily);
        }

        xssfStyle.setFont(font);

        return xssfStyle;
    }

    /**
     * Maps the report border style and width to a POI style. For example, solid with width 3 gives
     * THICK, and dashed with width 2 gives MEDIUM_DASH_DOT.
     */
    private org.apache.poi.ss.usermodel.BorderStyle toPoiBorderStyle(Border border) {

        if (border.getStyle().equals(BorderStyle.solid)) {
            if (border.getWidth() == 1) {
                return org.apache.poi.ss.usermodel.BorderStyle.THIN;
            }
            if (border.getWidth() == 2) {
                return org.apache.poi.ss.usermodel.BorderStyle.MEDIUM;
            }
            if (border.getWidth() > 2) {
                return org.apache.poi.ss.usermodel.BorderStyle.THICK;
            }

            // A solid border with width 0 or negative reaches here and is mapped to NONE.
            return org.apache.poi.ss.usermodel.BorderStyle.NONE;
        }
        if (border.getStyle().equals(BorderStyle.dashed)) {
            if (border.getWidth() == 1) {
                return org.apache.poi.ss.usermodel.BorderStyle.DASH_DOT;
            }
            if (border.getWidth() == 2) {
                return org.apache.poi.ss.usermodel.BorderStyle.MEDIUM_DASH_DOT;
            }
            if (border.getWidth() > 2) {
                return org.apache.poi.ss.usermodel.BorderStyle.MEDIUM_DASH_DOT_DOT;
            }

            return org.apache.poi.ss.usermodel.BorderStyle.NONE;
        }
        // Null means the style is neither solid nor dashed; createCellStyle checks for null before
        // setting the left and right borders.
        return null;
    }

    /**
     * The string goes to Tools.hex2Rgb, in the same form as the "#000000" default for text. Each
     * call builds a new XSSFColor with a new default indexed colour map.
     */
    private XSSFColor toXssfColor(String color) {
        Color backColor = Tools.hex2Rgb(color);
        return new XSSFColor(backColor, new DefaultIndexedColorMap());
    }

    /**
     * Builds a text description of the resolved attributes and hashes it. Anything that
     * createCellStyle reads must also appear here, or cells that differ only in it would share one
     * cached style.
     */
    private int buildStyleKey(CellStyle defaultStyle, RealCell cell) {
        CellStyle cellStyle = cell.getStyle();
        RowStyle rowStyle = cell.getRow().getStyle();
        ColumnStyle columnStyle = cell.getColumn().getStyle();

        StringBuffer styleKey = new StringBuffer();

        String bgcolor = resolveBgcolor(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (StringUtils.isNotEmpty(bgcolor)) {
            styleKey.append("bgcolor:" + bgcolor);
        }

        // Null borders are left out, but borders whose style is none are included, so an absent
        // border and a none border give different keys even though both render without a border.
        Border topBorder = resolveTopBorder(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (topBorder != null) {
            String border = describeBorder(topBorder);
            styleKey.append("topborder:" + border);

        }

        Border bottomBorder = resolveBottomBorder(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (bottomBorder != null) {

            styleKey.append("bottomborder:" + describeBorder(bottomBorder));
        }

        Border leftBorder = resolveLeftBorder(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (leftBorder != null) {

            styleKey.append("leftborder:" + describeBorder(leftBorder));
        }

        Border rightBorder = resolveRightBorder(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (rightBorder != null) {

            styleKey.append("rightborder:" + describeBorder(rightBorder));
        }

        Alignment horizontalAlign = resolveAlign(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (horizontalAlign != null) {
            if (horizontalAlign.equals(Alignment.left)) {
                styleKey.append("align:" + HorizontalAlignment.LEFT.name());
            } else if (horizontalAlign.equals(Alignment.center)) {
                styleKey.append("align:" + HorizontalAlignment.CENTER.name());
            } else if (horizontalAlign.equals(Alignment.right)) {
                styleKey.append("align:" + HorizontalAlignment.RIGHT.name());
            }
        }

        Alignment verticalAlign = resolveVerticalAlign(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (verticalAlign != null) {
            if (verticalAlign.equals(Alignment.top)) {
                styleKey.append("valign:" + VerticalAlignment.TOP.name());
            } else if (verticalAlign.equals(Alignment.middle)) {
                styleKey.append("valign:" + VerticalAlignment.CENTER.name());
            } else if (verticalAlign.equals(Alignment.bottom)) {
                styleKey.append("valign:" + VerticalAlignment.BOTTOM.name());
            }
        }

        // Booleans and strings are appended even when null, as "null", so unset, true and false
        // give three different keys.
        Boolean underline = resolveUnderline(defaultStyle, cellStyle, rowStyle, columnStyle);
        styleKey.append("underline:" + underline);

        Boolean strikethrough = resolveStrikethrough(defaultStyle, cellStyle, rowStyle, columnStyle);
        styleKey.append("strikethrough:" + strikethrough);

        Boolean bold = resolveBold(defaultStyle, cellStyle, rowStyle, columnStyle);
        styleKey.append("bold:" + bold);

        Boolean italic = resolveItalic(defaultStyle, cellStyle, rowStyle, columnStyle);
        styleKey.append("italic:" + italic);

        String forecolor = resolveForecolor(defaultStyle, cellStyle, rowStyle, columnStyle);
        styleKey.append("forecolor:" + forecolor);

        String fontFamily = resolveFontFamily(defaultStyle, cellStyle, rowStyle, columnStyle);
        styleKey.append("font:" + fontFamily);

        Integer indent = resolveIndent(defaultStyle, cellStyle, rowStyle, columnStyle);
        if (indent != null) {
            styleKey.append("indent:" + indent);
        }

        // Unlike resolveFontSize, this ignores the default style and checks the levels in the
        // order cell, row, column, so the column value wins here. 0 stands for no size set at any
        // level.
        int fontSize = 0;

        if (cellStyle != null && cellStyle.getFontSize() != null) {
            fontSize = cellStyle.getFontSize();
        }
        if (rowStyle != null && rowStyle.getFontSize() != null) {
            fontSize = rowStyle.getFontSize();
        }
        if (columnStyle != null && columnStyle.getFontSize() != null) {
            fontSize = columnStyle.getFontSize();
        }

        styleKey.append("font-size:" + fontSize);

        // Only the 32-bit String hash is kept, so two descriptions with equal hashes are treated
        // as the same style.
        return styleKey.toString().hashCode();
    }

    /**
     * Unlike the other resolvers, this one never returns null. When the default style has no
     * family, a fixed font name is used, and the levels below override it only with non-null
     * values.
     */
    private String resolveFontFamily(CellStyle defaultStyle, CellStyle cellStyle, RowStyle rowStyle, ColumnStyle columnStyle) {
        String fontFamily = defaultStyle.getFontFamily();
        if (StringUtils.isEmpty(fontFamily)) {
            fontFamily = "微软雅黑";
        }

        if (rowStyle != null && rowStyle.getFontFamily() != null) {
            fontFamily = rowStyle.getFontFamily();
        }
        if (columnStyle != null && columnStyle.getFontFamily() != null) {
            fontFamily = columnStyle.getFontFamily();
        }
        if (cellStyle != null && cellStyle.getFontFamily() != null) {
            fontFamily = cellStyle.getFontFamily();
        }

        return fontFamily;
    }

    /**
     * Each resolver starts from defaultStyle, which must not be null because it is dereferenced
     * first. A non-null row value then overrides it, then a column value, then a cell value. For
     * example, row forecolor "#FF0000" with cell forecolor "#0000FF" resolves to the cell's
     * colour.
     */
    private String resolveForecolor(CellStyle defaultStyle, CellStyle cellStyle, RowStyle rowStyle, ColumnStyle columnStyle) {
        String forecolor = defaultStyle.getForecolor();
        if (rowStyle != null && rowStyle.getForecolor() != null) {
            forecolor = rowStyle.getForecolor();
        }
        if (columnStyle != null && columnStyle.getForecolor() != null) {
            forecolor = columnStyle.getForecolor();
        }
        if (cellStyle != null && cellStyle.getForecolor() != null) {
            forecolor = cellStyle.getForecolor();
        }
        return forecolor;
    }

    /**
     * Same order: the default is replaced by the row, then the column, then the cell value. A row
     * value of true with a cell value of false resolves to false.
     */
    private Boolean resolveUnderline(CellStyle defaultStyle, CellStyle cellStyle, RowStyle rowStyle, ColumnStyle columnStyle) {
        Boolean underline = defaultStyle.getUnderline();
        if (rowStyle != null && rowStyle.getUnderline() != null) {
            underline = rowStyle.getUnderline();
        }
        if (columnStyle != null && columnStyle.getUnderline() != null) {
            underline = columnStyle.getUnderline();
        }
        if (cellStyle != null && cellStyle.getUnderline() != null) {
            underline = cellStyle.getUnderline();
        }

        return underline;
    }

    private Boolean resolveStrikethrough(CellStyle defaultStyle, CellStyle cellStyle, RowStyle rowStyle, ColumnStyle columnStyle) {
        Boolean strikethrough = defaultStyle.getStrikethrough();
        if (rowStyle != null && rowStyle.getStrikethrough() != null) {
            strikethrough = rowStyle.getStrikethrough();
        }
        if (columnStyle != null && columnStyle.getStrikethrough() != null) {
            strikethrough = columnStyle.getStrikethrough();
        }
        if (cellStyle != null && cellStyle.getStrikethrough() != null) {
            strikethrough = cellStyle.getStrikethrough();
        }

        return strikethrough;
    }

    private Boolean resolveItalic(CellStyle defaultStyle, CellStyle cellStyle, RowStyle rowStyle, ColumnStyle columnStyle) {
        Boolean italic = defaultStyle.getItalic();
        if (rowStyle != null && rowStyle.getItalic() != null) {
            italic = rowStyle.getItalic();
        }
        if (columnStyle != null && columnStyle.getItalic() != null) {
            italic = columnStyle.getItalic();
        }
        if (cellStyle != null && cellStyle.getItalic() != null) {
            italic = cellStyle.getItalic();
        }

        return italic;
    }

    private Boolean resolveBold(CellStyle defaultStyle, CellStyle cellStyle, RowStyle rowStyle, ColumnStyle columnStyle) {

        Boolean bold = defaultStyle.getBold();
        if (rowStyle != null && rowStyle.getBold() != null) {
            bold = rowStyle.getBold();
        }
        if (columnStyle != null && columnStyle.getBold() != null) {
            bold = columnStyle.getBold();
        }
        if (cellStyle != null && cellStyle.getBold() != null) {
            bold = cellStyle.getBold();
        }

        return bold;
    }

    /**
     * A null result means no level sets a size; createCellStyle then uses 10 points.
     */
    private Integer resolveFontSize(CellStyle defaultStyle, CellStyle cellStyle, RowStyle rowStyle, ColumnStyle columnStyle) {
        Integer fontSize = defaultStyle.getFontSize();
        if (rowStyle != null && rowStyle.getFontSize() != null) {
            fontSize = rowStyle.getFontSize();
        }
        if (columnStyle != null && columnStyle.getFontSize() != null) {
            fontSize = columnStyle.getFontSize();
        }
        if (cellStyle != null && cellStyle.getFontSize() != null) {
            fontSize = cellStyle.getFontSize();
        }

        return fontSize;
    }

    /**
     * A null result leaves the POI indent untouched, and the key then has no indent part.
     */
    private Integer resolveIndent(CellStyle defaultStyle, CellStyle cellStyle, RowStyle rowStyle, ColumnStyle columnStyle) {
        Integer indent = defaultStyle.getIndent();
        if (rowStyle != null && rowStyle.getIndent() != null) {
            indent = rowStyle.getIndent();
        }
        if (columnStyle != null && columnStyle.getIndent() != null) {
            indent = columnStyle.getIndent();
        }
        if (cellStyle != null && cellStyle.getIndent() != null) {
            indent = cellStyle.getIndent();
        }

        return indent;
    }

    /**
     * Null here becomes centre in createCellStyle but adds nothing to the cache key.
     */
    private Alignment resolveVerticalAlign(CellStyle defaultStyle, CellStyle cellStyle, RowStyle rowStyle, ColumnStyle columnStyle) {
        Alignment verticalAlign = defaultStyle.getValign();
        if (rowStyle != null && rowStyle.getValign() != null) {
            verticalAlign = rowStyle.getValign();
        }
        if (columnStyle != null && columnStyle.getValign() != null) {
            verticalAlign = columnStyle.getValign();
        }
        if (cellStyle != null && cellStyle.getValign() != null) {
            verticalAlign = cellStyle.getValign();
        }

        return verticalAlign;
    }

    /**
     * Null here becomes left in createCellStyle, while the cache key gets no align part.
     */
    private Alignment resolveAlign(CellStyle defaultStyle, CellStyle cellStyle, RowStyle rowStyle, ColumnStyle columnStyle) {
        Alignment align = defaultStyle.getAlign();
        if (rowStyle != null && rowStyle.getAlign() != null) {
            align = rowStyle.getAlign();
        }
        if (columnStyle != null && columnStyle.getAlign() != null) {
            align = columnStyle.getAlign();
        }
        if (cellStyle != null && cellStyle.getAlign() != null) {
            align = cellStyle.getAlign();
        }

        return align;
    }

    /**
     * The whole Border object is taken from one level; width, colour and style are not merged
     * across levels.
     */
    private Border resolveRightBorder(CellStyle defaultStyle, CellStyle cellStyle, RowStyle rowStyle, ColumnStyle columnStyle) {
        Border rightBorder = defaultStyle.getRightBorder();
        if (rowStyle != null && rowStyle.getRightBorder() != null) {
            rightBorder = rowStyle.getRightBorder();
        }
        if (columnStyle != null && columnStyle.getRightBorder() != null) {
            rightBorder = columnStyle.getRightBorder();
        }
        if (cellStyle != null && cellStyle.getRightBorder() != null) {
            rightBorder = cellStyle.getRightBorder();
        }
        return rightBorder;
    }

    private Border resolveLeftBorder(CellStyle defaultStyle, CellStyle cellStyle, RowStyle rowStyle, ColumnStyle columnStyle) {
        Border leftBorder = defaultStyle.getLeftBorder();
        if (rowStyle != null && rowStyle.getLeftBorder() != null) {
            leftBorder = rowStyle.getLeftBorder();
        }
        if (columnStyle != null && columnStyle.getLeftBorder() != null) {
            leftBorder = columnStyle.getLeftBorder();
        }
        if (cellStyle != null && cellStyle.getLeftBorder() != null) {
            leftBorder = cellStyle.getLeftBorder();
        }
        return leftBorder;
    }

    private Border resolveBottomBorder(CellStyle defaultStyle, CellStyle cellStyle, RowStyle rowStyle, ColumnStyle columnStyle) {
        Border bottomBorder = defaultStyle.getBottomBorder();
        if (rowStyle != null && rowStyle.getBottomBorder() != null) {
            bottomBorder = rowStyle.getBottomBorder();
        }
        if (columnStyle != null && columnStyle.getBottomBorder() != null) {
            bottomBorder = columnStyle.getBottomBorder();
        }
        if (cellStyle != null && cellStyle.getBottomBorder() != null) {
            bottomBorder = cellStyle.getBottomBorder();
        }

        return bottomBorder;
    }

    private Border resolveTopBorder(CellStyle defaultStyle, CellStyle cellStyle, RowStyle rowStyle, ColumnStyle columnStyle) {
        Border topBorder = defaultStyle.getTopBorder();
        if (rowStyle != null && rowStyle.getTopBorder() != null) {
            topBorder = rowStyle.getTopBorder();
        }
        if (columnStyle != null && columnStyle.getTopBorder() != null) {
            topBorder = columnStyle.getTopBorder();
        }
        if (cellStyle != null && cellStyle.getTopBorder() != null) {
            topBorder = cellStyle.getTopBorder();
        }

        return topBorder;
    }

    /**
     * Here a level must hold a non-empty string to override. An empty row, column or cell bgcolor
     * keeps the value from below, whereas the other resolvers let any non-null value win.
     */
    private String resolveBgcolor(CellStyle defaultStyle, CellStyle cellStyle, RowStyle rowStyle, ColumnStyle columnStyle) {
        String bgcolor = defaultStyle.getBgcolor();
        if (rowStyle != null && StringUtils.isNotEmpty(rowStyle.getBgcolor())) {
            bgcolor = rowStyle.getBgcolor();
        }
        if (columnStyle != null && StringUtils.isNotEmpty(columnStyle.getBgcolor())) {
            bgcolor = columnStyle.getBgcolor();
        }

        if (cellStyle != null && StringUtils.isNotEmpty(cellStyle.getBgcolor())) {
            bgcolor = cellStyle.getBgcolor();
        }
        return bgcolor;
    }


    /**
     * The style name is included only when present. Colour and width are always appended, so a
     * null colour appears as "null".
     */
    private String describeBorder(Border border) {
        StringBuilder sb = new StringBuilder();
        if (border.getStyle() != null) {
            sb.append("border-style:" + border.getStyle().name());
        }
        sb.append("border-color:" + border.getColor());

        sb.append("border-width:" + border.getWidth());

        return sb.toString();
    }
}
