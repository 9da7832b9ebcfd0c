/*
 * Turns a raw value into what a report cell shows, and sizes the cell and its row around it.
 * bindCellValue picks the value from a binding pair, a source cell or the value itself, then
 * passes it to setCellValue. setCellValue stores the value, binds cross data, applies the format
 * pattern, lets the facade replace the display value, and then shrinks the font and wraps the
 * text, in that order. Shrinking and wrapping both measure the merged width through getCellWidth.
 * Wrapping can raise the row's computed height using getCellHeight, and that row is shared with
 * the other cells in it.
 */
package com.dradador.report.core.runtime.build;

import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.FormatType;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.model.cell.CellProperty;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.content.DataContent;
import com.dradador.report.core.model.cell.content.TextContent;
import com.dradador.report.core.model.cell.facade.AbstractBarcodeFacade;
import com.dradador.report.core.model.cell.facade.Facade;
import com.dradador.report.core.model.cell.facade.ImageFacade;
import com.dradador.report.core.model.cell.facade.LinkFacade;
import com.dradador.report.core.model.cell.facade.MappingFacade;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.runtime.build.expand.CellExpandData;
import com.dradador.report.core.util.ReportUtils;
import com.dradador.report.core.util.Tools;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.math.BigDecimal;

/**
 * 单元格取值、格式化及尺寸调整
 *
 * 文件地址：CellValueBuilder.java
 */
public class CellValueBuilder {
    public static void bindCellValue(ExecutionContext context, Object[] bindingValues, Object value, int expandIndex){
        RealCell cell = context.getCell();
        CellProperty property = cell.getProperty();
        // The expand index is stored only when the property needs it or a link does; otherwise the
        // cell keeps whatever index it already had.
        if (property.isNeedExpandIndex() || property.isNeedLink()) {
            cell.setExpandIndex(expandIndex);
        }

        // bindingValues is read as a pair, so it needs at least two elements: index 0 is the value
        // to show and index 1 is the data bound to the cell, which is set first so setCellValue
        // can see it.
        if(bindingValues != null) {
            cell.setBindingData(bindingValues[1]);
            setCellValue(context, bindingValues[0]);
        }else if(value instanceof RealCell) {
            setCellValue(context,((RealCell) value).getValue());
        }else {
            setCellValue(context, value);
            cell.setValue(value);
        }
    }
    public static void linkCells(RealCell cell, RealCell nextCell) {
        cell.setNext(nextCell);
        nextCell.setPrev(cell);
    }

    /**
     * Each later step reads the display value left by the step before it, so reordering these
     * calls changes what the cell shows and how it is sized.
     */
    public static void setCellValue(ExecutionContext context, Object value){
        RealCell cell = context.getCell();
        cell.setValue(value);

        Object bindingData = cell.getBindingData();
        // Only expand data carries cross data; its inner data goes to the cross binder before any
        // formatting.
        if(bindingData != null && bindingData instanceof CellExpandData) {
            Object realData = ((CellExpandData) bindingData).getData();
            CrossCellBinder.INSTANCE.bindCrossData(cell, realData);
        }

        formatCell(context);

        // The facade runs after formatting, so a non-null facade result replaces the formatted
        // display value, while a null result keeps it.
        Object facadeValue = resolveFacadeValue(cell.getFacade(), value, context);
        if(facadeValue != null) {
            cell.setDisplayValue(facadeValue);
        }

        shrinkCellFont(cell, context);

        wrapCellText(cell, context);
    }
    public static void formatCell(ExecutionContext context) {
        RealCell cell = context.getCell();
        // 获取单元格中的DisplayValue ， 进行格式化
        FormatType formatType = cell.getProperty().getFormatType();
        Object value = cell.getFormatPattern();// pattern
        // With no format type or an empty pattern, the display value is left exactly as it is.
        if (formatType == null || StringUtils.isEmpty(value)) {
            return;
        } else if (formatType.equals(FormatType.date)) {
            if (value != null) {
                cell.setDisplayValue(Tools.formatDate(cell.getDisplayValue(), value.toString()));
            }
        } else if (formatType.equals(FormatType.currency) || formatType.equals(FormatType.number)) {
            if (value != null) {
                cell.setDisplayValue(Tools.formatNumber(cell.getDisplayValue(), value.toString()));
            }
        } else if (formatType.equals(FormatType.custom)) {
            if (value != null) {
                // For custom formats the pattern must be an Expression; it is evaluated in the
                // current context and its result becomes the display value.
                cell.setDisplayValue(ExpressionUtils.buildExpressionData(ExpressionUtils.runExpression((Expression) value, context)));
            }
        }
    }
    public static void wrapCellText(RealCell cell, ExecutionContext context) {
        boolean wrapText = false;
        Content content = cell.getContent();
        // Only data content with word wrap turned on is wrapped; text content and every other
        // content type return here.
        if (content instanceof DataContent) {
            wrapText = ((DataContent) content).isWordWrap();
        }

        if (!wrapText) {
            return;
        }
        Object value = cell.getDisplayValue();
        if (value == null || value.toString().length() < 1) {
            return;
        }

        String dataString = toDisplayString(value);

        // 获取单元格的数据属性
        CellProperty property = cell.getProperty();
        double cellWidthPixs = getCellWidth(cell) - property.getLeftPadding() - property.getRightPadding();// 合并后的单元格宽度减去左右内边距
        String fontName = cell.getName();

        // Metrics are looked up in the report instance's map under the cell's name, and
        // buildWordWrap fills result with the wrapped text and returns the number of lines.
        FontMetrics fontMetrics = context.getReportInstance().getFontMetricsMap().get(fontName);
        // 对单元格中的文本进行换行返回需要绘制的行数
        StringBuilder result = new StringBuilder();

        int rowCount = ReportUtils.buildWordWrap(dataString,result,fontMetrics, cellWidthPixs);
        cell.setDisplayValue(result.toString());

        // The text height is the line height times the line count, plus top and bottom padding.
        float textHeight = fontMetrics.getHeight() * rowCount + property.getTopPadding() + property.getBottomPadding();

        // 获取单元格所在行的高度
        Row row = cell.getRow();
        short rowHeight = row.getComputedHeight() != null ? row.getComputedHeight() : row.getHeight();
        int cellHeight = getCellHeight(cell);
        if (cellHeight < textHeight) {// 单元格高度小于文本高度
            // 增加行高
            float newHeight = textHeight - (cellHeight - rowHeight);
            Short originalComputedHeight = row.getComputedHeight();
            // The row height only grows: it is set when none was computed or the computed one is
            // smaller, and the float is truncated to a short.
            if (originalComputedHeight == null || originalComputedHeight < newHeight) {
                row.setComputedHeight(Float.valueOf(newHeight).shortValue());
            }
        }
    }

    public static void shrinkCellFont(RealCell cell, ExecutionContext context) {
        Font font;
        int fontSize;
        double strWidth;
        Object value;
        String str;

        if (!cell.getProperty().isShrinkFontToFill()) {
            return;
        }

        Content content = cell.getContent();
        if (!(content instanceof DataContent) && !(content instanceof TextContent)) {
            return;
        }

        value = cell.getDisplayValue();
        if (value == null || value.toString().length() < 1) {
            return;
        }

        str = toDisplayString(value);
        // 算上合并后的单元格宽度
        short cellWidth = getCellWidth(cell);

        // A null size gives the cell's own font; if the text fits at that size, nothing is
        // changed.
        font = context.createFont(context, cell, null);
        Graphics2D graphics = context.getGraphics();

        graphics.setFont(font);
        strWidth = graphics.getFontMetrics().stringWidth(str);
        if (strWidth <= cellWidth) {// 文本宽度小于等于单元格宽度
            return;
        }// 需要调整字体大小

        // The first guess spreads the width evenly over the characters using integer division, so
        // width 100 and 20 characters give 5.
        fontSize = cellWidth / str.length();
        graphics.setFont(context.createFont(context, cell, fontSize));

        strWidth = graphics.getFontMetrics().stringWidth(str);
        // Step down one size at a time until the text fits the width.
        if (strWidth > cellWidth) {// 文本宽度大于单元格宽度
            // 逐次减1
            while (strWidth > cellWidth) {
                fontSize--;
                graphics.setFont(context.createFont(context, cell, fontSize));
                strWidth = graphics.getFontMetrics().stringWidth(str);
            }
        } else if (strWidth < cellWidth) {
            // 逐次加1
            while (strWidth < cellWidth) {
                fontSize++;
                graphics.setFont(context.createFont(context, cell, fontSize));
                strWidth = graphics.getFontMetrics().stringWidth(str);
            }
            // The upward loop stops once the text reaches or passes the width, so the size is
            // stepped back by one; an exact fit on the first guess skips both loops.
            fontSize--;
        }

        if (cell.getStyle() == null) {
            cell.setStyle(new CellStyle());
        }

        CellStyle style = cell.getStyle();
        // The computed size is applied only when it is smaller than a size already set, so this
        // never enlarges a styled font.
        if (style.getFontSize() != null && style.getFontSize() <= fontSize) {
            return;
        }
        style.setFontSize(fontSize);
    }

    private static String toDisplayString(Object value) {
        // BigDecimal drops trailing zeros and avoids exponent form, so 12.500 shows as "12.5" and
        // 1E+3 as "1000".
        return value == null ? null : (value instanceof BigDecimal ? ((BigDecimal)value).stripTrailingZeros().toPlainString() : value.toString());
    }
    /**
     * Returns null when there is no facade or no data, and also for a link or any other facade
     * type. The caller then keeps the display value it already has.
     */
    private static Object resolveFacadeValue(Facade facade, Object realData, ExecutionContext context){
        if(facade == null){
            return null;
        }

        if(realData == null){
            return null;
        }

        if (facade instanceof MappingFacade) {
            return ((MappingFacade) facade).getMappingLabel(realData, context);
        }

        if(facade instanceof AbstractBarcodeFacade){
            return ((AbstractBarcodeFacade) facade).getFacadeValue(context);
        }

        if(facade instanceof LinkFacade){
            ((LinkFacade) facade).execute(context);
        }else if(facade instanceof ImageFacade){
            // For an image facade, the data's string form is turned into image data.
            return ImageUtils.buildImageData(realData.toString());
        }

        return null;
    }

    /**
     * Adds the heights of the rows the cell spans, using each row's computed height when one is
     * set and its declared height otherwise.
     */
    public static short getCellHeight(RealCell cell) {
        Row curRow = cell.getRow();
        short rowHeight;
        if (curRow.getComputedHeight() != null) {
            rowHeight = curRow.getComputedHeight();
        } else {
            rowHeight = curRow.getHeight();
        }
        int rowSpan = cell.getRowspan();
        if (rowSpan < 2) {
            return rowHeight;
        } else {
            int tempRowHeight = rowHeight;

            Row tempRow = curRow.next();
            while (tempRow != null) {
                // Each pass uses up one unit of span before adding a row. With rowspan 3, two
                // following rows are visited, and the third pass breaks.
                if (1 >= rowSpan--) {
                    break;
                }

                // A hidden row still uses up a span slot but adds no height; the walk also stops
                // early if the rows run out.
                if (!tempRow.isHide()) {
                    if (tempRow.getComputedHeight() != null) {
                        tempRowHeight += tempRow.getComputedHeight();
                    } else {
                        tempRowHeight += tempRow.getHeight();
                    }
                }

                tempRow = tempRow.next();
            }

            return (short) tempRowHeight;
        }
    }

    /**
     * Sums the widths of the columns the cell spans, counting from its own column.
     */
    public static short getCellWidth(RealCell cell) {
        Column curColumn = cell.getColumn();
        int colSpan = cell.getColspan();
        short width = curColumn.getWidth();
        if (colSpan < 2) {
            return width;
        } else {
            int tempWidth = width;

            Column tempCol = curColumn.next();
            while (tempCol != null) {
                if (1 >= colSpan--) {
                    break;
                }

                // As with rows, a hidden column counts toward the span but adds no width.
                if (!tempCol.isHide()) {
                    tempWidth += tempCol.getWidth();
                }

                tempCol = tempCol.next();
            }

            return (short) tempWidth;
        }
    }
}
