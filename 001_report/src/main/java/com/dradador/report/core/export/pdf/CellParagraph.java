/*
 * Builds the PDF paragraph for one report cell: it picks the text to show and takes the font from
 * a CellFontResolver. It then either parses the text as HTML, adds it unchanged, or inserts
 * carriage returns so each line fits the cell width. The wrapping path measures every character
 * with the font's BaseFont and subtracts padding and the indent from resolveIndent, with
 * getCellWidth supplying the width across the cell's column span.
 */
package com.dradador.report.core.export.pdf;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.style.Alignment;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.model.cell.CellProperty;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.facade.Facade;
import com.dradador.report.core.model.cell.facade.HtmlFacade;
import com.dradador.report.core.model.column.Column;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.BaseFont;

import java.io.StringReader;
import java.util.ArrayList;

import lombok.SneakyThrows;

public class CellParagraph extends Paragraph {

    private static final long serialVersionUID = 8712267867853876619L;

    /**
     * isLine chooses between adding the text unchanged (false) and wrapping it by measured width
     * (true); a null value leaves the text empty.
     */
    @SneakyThrows
    public CellParagraph(CellFontResolver resolver, CellStyle baseStyle, RealCell realCell, Object value, boolean isLine) {
        String drawText = "";
        Column column = realCell.getColumn();
        int outputColspan = realCell.getOutputColspan();

        // 列宽大于1或跨多列时才输出内容
        if (value != null && (column.getWidth() > 1 || outputColspan > 1)) {
            drawText = value.toString();
        }

        // 垂直文字，拆分逐字换行
        if (baseStyle.getTextDirection() != null) {
            // Each character after the first is preceded by two carriage returns, so "ab" becomes
            // a, two \r characters, then b.
            StringBuilder tempTxt = new StringBuilder();
            for (char tempCh : drawText.toCharArray()) {
                if (tempTxt.length() > 0) {
                    tempTxt.append("\r");
                    tempTxt.append("");
                    tempTxt.append("\r");
                }
                tempTxt.append(tempCh);
            }
            drawText = tempTxt.toString();

            // Alignment is set only for vertical text; left and unset alignment leave the
            // paragraph's default.
            if (baseStyle.getAlign() != null) {
                if (baseStyle.getAlign().equals(Alignment.center)) {
                    this.setAlignment(Paragraph.ALIGN_CENTER);
                } else if (baseStyle.getAlign().equals(Alignment.right)) {
                    this.setAlignment(Paragraph.ALIGN_RIGHT);
                }
            }
        }


        Font font = resolver.getCachedFont(baseStyle, realCell);
        this.setFont(font);

        boolean autoWrap = false;

        Facade facade = realCell.getFacade();
        // HTML content is parsed into iText elements and added directly, skipping the indent and
        // the wrapping below.
        if (facade != null && facade instanceof HtmlFacade) {
            ArrayList list = HTMLWorker.parseToList(new StringReader(drawText), null);
            for (Object element : list) {
                this.add((Element) element);
            }
            return;
        }

        // 不自动换行直接添加文本
        if (!isLine) {
            this.add(drawText);
        } else {
            // 自行换行
            autoWrap = true;
        }

        // 文字为空 或者不需要换行
        if (StringUtils.isBlank(drawText) || !isLine) {
            return;
        }

        //取得基础字体
        BaseFont bf = font.getBaseFont();
        if (bf == null) {
            // 设置了BOLD，underLine等属性后有必要从复制并修改字体
            bf = font.getCalculatedBaseFont(true);
        }

        // 计算当前行剩余宽度单位：象素
        CellProperty padding = realCell.getProperty();

        // The usable line width is the spanned cell width minus left and right padding, then minus
        // the indent.
        int cellWidth = getCellWidth(realCell);

        int surplusWidth = cellWidth - padding.getLeftPadding() - padding.getRightPadding();

        // 减去缩进宽度
        Integer indent = resolver.resolveIndent(baseStyle, realCell);
        if (indent != null) {
            this.setIndentationLeft(indent);
            surplusWidth -= indent;
        }
        if (!autoWrap) {
            return;
        }

        //计算行剩余宽度
        int tempWidth = surplusWidth;
        StringBuilder line = new StringBuilder();

        int sz = drawText.length();
        // Greedy wrap: the remaining width drops by each character's width at the font size, and
        // when it goes negative a \r is inserted before that character. With 100 free and
        // characters 30 wide, three fit (10 left); the fourth gets a \r before it and leaves 70.
        // An existing \n or \r resets the width but is still measured and kept.
        for (int i = 0; i < sz; i++) {
            char c = drawText.charAt(i);
            // 换行标记,计算剩余空间
            if (c == '\n' || c == '\r') {
                // 初始化行剩余空间
                tempWidth = surplusWidth;
            }
            double len = bf.getWidthPoint(c, font.getSize());

            // tempWidth is an int, so this compound assignment truncates the result each time.
            tempWidth -= len;
            if (tempWidth >= 0) {
                line.append(c);
            } else {
                // 添加换行符
                line.append("\r");
                line.append(c);
                // 初始化行剩余空间，并扣除已放到新行的字符
                tempWidth = (int) (surplusWidth - len);
            }
        }

        //添加文字段落
        this.add(line.toString());
    }

    /**
     * Adds the widths of the next colSpan-1 columns to the cell's own column, skipping hidden ones
     * even though they still count toward the span; a span of 3 over widths 50, hidden 40 and 60
     * gives 110.
     */
    private int getCellWidth(RealCell realCell) {
        Column column = realCell.getColumn();
        int colSpan = realCell.getColspan();

        if (colSpan < 2) {
            return column.getWidth();
        }

        int w = column.getWidth();

        while (colSpan > 1) {
            column = column.next();

            if (!column.isHide()) {
                w += column.getWidth();
            }

            colSpan--;
        }

        return w;
    }
}
