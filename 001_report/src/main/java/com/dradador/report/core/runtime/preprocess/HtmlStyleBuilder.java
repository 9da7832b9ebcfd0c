/*
 * Turns a report's cell definitions, rows and columns into one CSS block saved on the report, and
 * fills the report's style, font-metrics and line-height maps along the way. buildStyleSheet
 * handles each definition in turn and stores its line-height ratio before buildCellStyleRule reads
 * that ratio back for the same cell. It then appends one height rule per row and one width rule
 * per column. AWT font metrics are measured only for definitions whose data content wraps words.
 * Callers reach it through the shared INSTANCE, since the constructor is private.
 */
package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.definition.cell.CellDefinition;
import com.dradador.report.core.definition.cell.content.DataContentDefinition;
import com.dradador.report.core.definition.cell.style.Border;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.definition.cell.style.TextDirection;
import com.dradador.report.core.export.pdf.font.FontBuilder;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.util.Tools;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.math.RoundingMode;
import java.util.List;

/**
 * HTML 样式构建器
 * <p>
 * 负责将报表定义中的单元格样式转换为 HTML CSS 样式
 * 包括：单元格样式、行高、列宽
 */
public class HtmlStyleBuilder {

    // 单例实例
    protected static HtmlStyleBuilder INSTANCE = new HtmlStyleBuilder();

    private HtmlStyleBuilder() {
    }

    /**
     * 构建样式表
     *
     * @param report   报表实例
     * @param cellDefs 单元格定义列表
     */
    protected void buildStyleSheet(Report report, List<CellDefinition> cellDefs) {
        // The builder collects every rule, and the finished block becomes the report's HTML style.
        // A second call replaces the style rather than appending to it.
        StringBuilder styles = new StringBuilder();
        styles.append("<style type=\"text/css\">");

        // 1. 构建单元格样式
        for (CellDefinition cellDef : cellDefs) {
            // 将样式缓存到报表上
            report.getCellStyleMap().put(cellDef.getName(), cellDef.getStyle());

            // 计算字体度量信息（用于文本排版）
            FontMetrics fontMetrics = this.createFontMetrics(cellDef);
            // Metrics are null for cells without word wrap, so those cells get no metrics entry,
            // no ratio and no line-height declaration.
            if (fontMetrics != null) {
                report.getFontMetricsMap().put(cellDef.getName(), fontMetrics);

                // 计算行高比例（用于 HTML line-height）
                float ratio = Tools.toBigDecimal(fontMetrics.getHeight())
                        .divide(Tools.toBigDecimal(fontMetrics.getFont().getSize()), 5, RoundingMode.HALF_UP)
                        .floatValue();
                // The ratio is the metrics line height divided by the font point size, rounded
                // HALF_UP to 5 decimals. For example, height 14 over size 12 gives 1.16667, which
                // buildCellStyleRule writes as a unitless line-height.
                report.getLineHeightMap().put(cellDef.getName(), ratio);
            }

            // 构建单元格 CSS 规则
            styles.append(this.buildCellStyleRule(cellDef, report));
        }

        // 2. 构建行高样式（pt单位）
        Row row = report.getRows().first();
        // Rows are linked through next() from first() until null. Each class name carries the
        // original row number, so a row numbered 3 with height 20 yields ".row3{height:20pt;}".
        while (row != null) {
            styles.append(".row" + row.getOriginalRowNumber() + "{");
            styles.append("height:" + row.getHeight() + "pt;");
            styles.append("}");
            row = row.next();
        }

        // 3. 构建列宽样式（pt单位）
        Column col = report.getColumns().first();
        // Columns follow the same linked walk. A column numbered 2 with width 80 yields
        // ".col2{width:80pt;}".
        while (col != null) {
            styles.append(".col" + col.getOriginalColumnNumber() + "{");
            styles.append("width:" + col.getWidth() + "pt;");
            styles.append("}");
            col = col.next();
        }

        styles.append("</style>");
        report.setHtmlStyle(styles.toString());
    }

    /**
     * 构建单元格样式规则
     */
    private String buildCellStyleRule(CellDefinition cellDef, Report report) {
        // The style is used without a null check, so every definition passed in must carry one.
        CellStyle style = cellDef.getStyle();
        StringBuilder rule = new StringBuilder();
        // The cell name becomes the CSS class selector, so names must be usable as class names.
        rule.append("." + cellDef.getName() + "{");

        // 边框样式
        Border leftBorder = style.getLeftBorder();
        // Each border side is written only when set, as style, width in px and colour. Paddings
        // below use pt instead.
        if (leftBorder != null) {
            rule.append("border-left:" + leftBorder.getStyle() + " " + leftBorder.getWidth() + "px " + leftBorder.getColor() + ";");
        }

        Border rightBorder = style.getRightBorder();
        if (rightBorder != null) {
            rule.append("border-right:" + rightBorder.getStyle() + " " + rightBorder.getWidth() + "px " + rightBorder.getColor() + ";");
        }

        Border topBorder = style.getTopBorder();
        if (topBorder != null) {
            rule.append("border-top:" + topBorder.getStyle() + " " + topBorder.getWidth() + "px " + topBorder.getColor() + ";");
        }

        Border bottomBorder = style.getBottomBorder();
        if (bottomBorder != null) {
            rule.append("border-bottom:" + bottomBorder.getStyle() + " " + bottomBorder.getWidth() + "px " + bottomBorder.getColor() + ";");
        }

        // 内边距（pt单位）
        rule.append("padding-left:" + cellDef.getLeftPadding() + "pt;");
        rule.append("padding-right:" + cellDef.getRightPadding() + "pt;");
        rule.append("padding-top:" + cellDef.getTopPadding() + "pt;");
        rule.append("padding-bottom:" + cellDef.getBottomPadding() + "pt;");

        // 保留空白
        rule.append("white-space:pre;");

        // 行高比例
        Float lineRatio = report.getLineHeightMap().get(cellDef.getName());
        // A ratio exists only for word-wrapping cells, because buildStyleSheet stored it just
        // before calling this method.
        if (lineRatio != null) {
            rule.append("line-height:" + lineRatio + ";");
        }

        // 字体样式
        if (style.getBold() != null && style.getBold()) {
            rule.append("font-weight:bold;");
        }
        if (style.getItalic() != null && style.getItalic()) {
            rule.append("font-style:italic;");
        }
        if (style.getUnderline() != null && style.getUnderline()) {
            rule.append("text-decoration:underline;");
        }
        if (style.getStrikethrough() != null && style.getStrikethrough()) {
            rule.append("text-decoration:line-through;");
        }

        // 对齐与字体
        if (style.getAlign() != null) {
            // Enum constant names are written as they are, so they must match CSS keywords for
            // text-align and vertical-align.
            rule.append("text-align:" + style.getAlign().name() + ";");
        }
        if (style.getValign() != null) {
            rule.append("vertical-align:" + style.getValign().name() + ";");
        }
        if (style.getFontFamily() != null) {
            rule.append("font-family:" + style.getFontFamily() + ";");
        }
        if (style.getFontSize() != null) {
            rule.append("font-size:" + style.getFontSize() + "pt;");
        } else {
            // With no font size the rule falls back to 10pt, the same default that
            // createFontMetrics uses for measuring.
            rule.append("font-size:10pt;");
        }

        // 文本方向
        if (style.getTextDirection() != null && style.getTextDirection().equals(TextDirection.vertical)) {
            // Vertical text is laid out with vertical-lr. Relative positioning is added only when
            // a vertical alignment is also set.
            rule.append("writing-mode:vertical-lr;");
            if (style.getValign() != null) {
                rule.append("position:relative;");
            }
        }

        // 字间距
        if (style.getLetterSpacing() != null) {
            rule.append("letter-spacing:" + style.getLetterSpacing() + "pt;");
        }

        // 缩进
        if (style.getIndent() != null) {
            // pt单位，基于字体大小计算
            int fontSize = 10;
            if (style.getFontSize() != null) {
                fontSize = style.getFontSize();
            }
            // The indent is counted in multiples of the font size, with the multiplier truncated
            // by intValue(). For example, font 12 with indent 2.5 gives 12 * 2 = 24pt.
            int indentSize = fontSize * style.getIndent().intValue();
            rule.append("text-indent:" + indentSize + "pt;");
        }

        // 颜色
        if (style.getForecolor() != null) {
            rule.append("color:" + style.getForecolor() + ";");
        }
        if (style.getBgcolor() != null) {
            rule.append("background-color:" + style.getBgcolor() + ";");
        }

        // 内容溢出处理
        rule.append("background-clip:padding-box;");
        // Overflowing content is clipped to the cell box, and background-clip keeps the background
        // colour out from under the borders.
        rule.append("overflow:hidden;");

        rule.append("}");
        return rule.toString();
    }

    /**
     * 创建字体度量信息（用于文本排版计算）
     */
    private FontMetrics createFontMetrics(CellDefinition cellDef) {
        // Only data content with word wrap enabled is measured. Any other content returns null,
        // and the caller then stores nothing for it.
        boolean wordWrap = cellDef.getContent() instanceof DataContentDefinition && ((DataContentDefinition) cellDef.getContent()).isWordWrap();
        if (!wordWrap) {
            return null;
        }

        CellStyle style = cellDef.getStyle();
        String familyName = style.getFontFamily();
        if (familyName == null) {
            // A fixed family name is used when the style names none.
            familyName = "微软雅黑"; // 默认中文字体
        }

        // 解析字体样式
        int fontStyle = -1;
        // The value -1 means no style chosen yet. Bold alone gives BOLD, italic alone gives
        // ITALIC, both give BOLD|ITALIC, and neither gives PLAIN.
        if (style.getBold() != null && style.getBold()) {
            fontStyle = Font.BOLD;
        }
        if (style.getItalic() != null && style.getItalic()) {
            fontStyle = (fontStyle == -1) ? Font.ITALIC : (Font.BOLD | Font.ITALIC);
        }
        if (fontStyle == -1) {
            fontStyle = Font.PLAIN;
        }

        // 获取字体大小（点数）
        int size = 10;
        // A null size and a size of 0 both fall back to 10 points.
        if (style.getFontSize() != null && style.getFontSize() != 0) {
            size = style.getFontSize();
        }

        // 使用 AWT Font 计算度量信息
        Font font = null;
        // A font that FontBuilder supplies for the family is preferred and only re-derived for
        // style and size. Otherwise AWT resolves the family name itself.
        Font pdfFont = FontBuilder.getAwtFont(familyName);

        if (pdfFont != null) {
            font = pdfFont.deriveFont(fontStyle, size);
        } else {
            font = new Font(familyName, fontStyle, size);
        }

        // The 5x5 image exists only to obtain a Graphics2D for font metrics; its size has no
        // effect on the measurements.
        BufferedImage img = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = img.createGraphics();
        g2d.setFont(font);
        FontMetrics fontMetrics = g2d.getFontMetrics();
        return fontMetrics;
    }
}
