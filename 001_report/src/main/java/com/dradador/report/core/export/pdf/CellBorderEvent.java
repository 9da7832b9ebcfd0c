/*
 * Draws the four borders of a PDF table cell as an OpenPDF cell event, taking each side's border
 * from the override style when that style sets one and from the base style otherwise. For each
 * side whose border exists and is not "none", prepareBorderStroke saves the canvas state and sets
 * width, dash and colour, then cellLayout strokes a single line and calls restoreState. Every
 * saveState is therefore matched by one restoreState. Dashed borders are drawn 2 points inside the
 * cell edges, and solid borders run along the edges.
 */
package com.dradador.report.core.export.pdf;

import com.dradador.report.core.definition.cell.style.Border;
import com.dradador.report.core.definition.cell.style.BorderStyle;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.util.Tools;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CellBorderEvent implements PdfPCellEvent {

    private CellStyle baseStyle;
    private CellStyle overrideStyle;

    public CellBorderEvent(CellStyle baseStyle, CellStyle overrideStyle) {
        this.baseStyle = baseStyle;
        this.overrideStyle = overrideStyle;
    }

    /**
     * The library calls this once the cell's final bounds are known. The sides are drawn in the
     * order left, top, right, bottom, and each side is resolved independently, so an override can
     * change one side and leave the others on the base style.
     */
    @Override
    public void cellLayout(PdfPCell cell, Rectangle rectangle, PdfContentByte[] pcbs) {
        //左边框
        Border leftBorder = baseStyle.getLeftBorder();
        if (overrideStyle != null && overrideStyle.getLeftBorder() != null) {
            leftBorder = overrideStyle.getLeftBorder();
        }
        // A border whose style is none is skipped before any state is saved, so nothing needs
        // restoring for it.
        if (leftBorder != null && !leftBorder.getStyle().equals(BorderStyle.none)) {
            PdfContentByte cb = prepareBorderStroke(pcbs, leftBorder);

            // The dashed line is inset by 2 points on every end. With left 100, top 500 and bottom
            // 480, it runs from (102, 498) to (102, 482).
            if (leftBorder.getStyle().equals(BorderStyle.dashed)) {
                // 划线路径
                cb.moveTo(rectangle.getLeft() + 2, rectangle.getTop() - 2);
                cb.lineTo(rectangle.getLeft() + 2, rectangle.getBottom() + 2);
                cb.stroke();
            } else {
                // 划线路径
                cb.moveTo(rectangle.getLeft(), rectangle.getTop());
                cb.lineTo(rectangle.getLeft(), rectangle.getBottom());
                cb.stroke();
            }
            // Undoes the width, dash and colour set in prepareBorderStroke, so the next side or
            // cell starts from a clean graphics state.
            cb.restoreState();
        }

        //上边框
        Border topBorder = baseStyle.getTopBorder();
        if (overrideStyle != null && overrideStyle.getTopBorder() != null) {
            topBorder = overrideStyle.getTopBorder();
        }
        if (topBorder != null && !topBorder.getStyle().equals(BorderStyle.none)) {
            PdfContentByte cb = prepareBorderStroke(pcbs, topBorder);
            if (topBorder.getStyle().equals(BorderStyle.dashed)) {
                cb.moveTo(rectangle.getLeft() + 2, rectangle.getTop() - 2);
                cb.lineTo(rectangle.getRight() - 2, rectangle.getTop() - 2);
                cb.stroke();
            } else {
                cb.moveTo(rectangle.getLeft(), rectangle.getTop());
                cb.lineTo(rectangle.getRight(), rectangle.getTop());
                cb.stroke();
            }
            cb.restoreState();
        }

        //右边框
        Border rightBorder = baseStyle.getRightBorder();
        if (overrideStyle != null && overrideStyle.getRightBorder() != null) {
            rightBorder = overrideStyle.getRightBorder();
        }
        if (rightBorder != null && !rightBorder.getStyle().equals(BorderStyle.none)) {
            PdfContentByte cb = prepareBorderStroke(pcbs, rightBorder);
            if (rightBorder.getStyle().equals(BorderStyle.dashed)) {
                cb.moveTo(rectangle.getRight() - 2, rectangle.getTop() - 2);
                cb.lineTo(rectangle.getRight() - 2, rectangle.getBottom() + 2);
                cb.stroke();
            } else {
                cb.moveTo(rectangle.getRight(), rectangle.getTop());
                cb.lineTo(rectangle.getRight(), rectangle.getBottom());
                cb.stroke();
            }
            cb.restoreState();
        }

        //下边框
        Border bottomBorder = baseStyle.getBottomBorder();
        if (overrideStyle != null && overrideStyle.getBottomBorder() != null) {
            bottomBorder = overrideStyle.getBottomBorder();
        }
        if (bottomBorder != null && !bottomBorder.getStyle().equals(BorderStyle.none)) {
            PdfContentByte cb = prepareBorderStroke(pcbs, bottomBorder);
            if (bottomBorder.getStyle().equals(BorderStyle.dashed)) {
                cb.moveTo(rectangle.getLeft() + 2, rectangle.getBottom() + 2);
                cb.lineTo(rectangle.getRight() - 2, rectangle.getBottom() + 2);
                cb.stroke();
            } else {
                cb.moveTo(rectangle.getLeft(), rectangle.getBottom());
                cb.lineTo(rectangle.getRight(), rectangle.getBottom());
                cb.stroke();
            }
            cb.restoreState();
        }
    }

    /**
     * Draws on canvas index 2 of the table canvases, which is the line canvas. The stroke width is
     * half the border width, so a border width of 3 gives 1.5, computed to 10 decimal places with
     * HALF_UP rounding. The caller must call restoreState after stroking.
     */
    private PdfContentByte prepareBorderStroke(PdfContentByte[] pcbs, Border border) {
        // 选择画布
        PdfContentByte cb = pcbs[2];
        cb.saveState();
        BigDecimal w = new BigDecimal(border.getWidth());
        cb.setLineWidth(w.divide(new BigDecimal(2), 10, RoundingMode.HALF_UP).floatValue());

        if (border.getStyle().equals(BorderStyle.dashed)) {
            // The dash pattern repeats on 2, off 3, on 1, and starts 2 units into the pattern.
            cb.setLineDash(new float[]{2, 3, 1}, 2);
        }
        // 划线颜色
        cb.setColorStroke(Tools.hex2Rgb(border.getColor()));
        return cb;
    }
}
