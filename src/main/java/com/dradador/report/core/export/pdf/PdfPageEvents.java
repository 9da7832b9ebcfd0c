package com.dradador.report.core.export.pdf;

import com.dradador.report.core.definition.TextStyle;
import com.dradador.report.core.definition.setting.ReportSetting;
import com.dradador.report.core.export.pdf.font.FontBuilder;
import com.dradador.report.core.model.Page;
import com.dradador.report.core.model.page.HeaderFooterContentStyle;
import com.dradador.report.core.model.page.PageHeaderFooter;
import com.dradador.report.core.model.page.PageHeaderFooterContent;
import com.dradador.report.core.model.page.PageSetting;
import com.dradador.report.core.model.watermaker.PageWatermaker;
import com.dradador.report.core.model.watermaker.WatermakerStyle;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.util.List;

/**
 * PDF 页面事件：每页结束时绘制背景图片，写入页眉页脚和水印。
 */
public class PdfPageEvents extends PdfPageEventHelper {

    private List<Page> pages;
    private ReportSetting setting;
    private PageSetting pageSetting;
    // 单页导出时的页码（从1开始），为空时导出全部页
    private Integer page;

    private PdfBackgroundPainter backgroundPainter;

    public PdfPageEvents(List<Page> pages, ReportSetting setting, PageSetting pageSetting, Integer page) {
        this.pages = pages;
        this.setting = setting;
        this.pageSetting = pageSetting;
        this.page = page;
        this.backgroundPainter = new PdfBackgroundPainter(setting.getBackground(), pageSetting);
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        // 背景图片位于页面内容之下；在页面结束时绘制，使末尾的空页保持为空而不输出
        backgroundPainter.drawBackground(document);

        Page current = currentPage(writer);
        if (current == null) {
            return;
        }

        PdfContentByte cb = writer.getDirectContent();
        writeWatermark(cb, document, current.getWatermaker());

        PageHeaderFooter headerFooter = selectHeaderFooter(current);
        if (headerFooter == null) {
            return;
        }

        float pageHeight = document.getPageSize().getHeight();
        float marginTop = (float) Tools.mmToPt(pageSetting.getMarginTop());
        float marginBottom = (float) Tools.mmToPt(pageSetting.getMarginBottom());

        PageHeaderFooterContent header = headerFooter.getHeader();
        if (header != null) {
            Font font = createFont(header.getStyle());
            // 页眉位于上边距中间
            float y = pageHeight - (marginTop + font.getSize()) / 2;
            writeContent(cb, document, header, font, y);
        }

        PageHeaderFooterContent footer = headerFooter.getFooter();
        if (footer != null) {
            Font font = createFont(footer.getStyle());
            // 页脚位于下边距中间
            float y = (marginBottom - font.getSize()) / 2;
            writeContent(cb, document, footer, font, y);
        }
    }

    private Page currentPage(PdfWriter writer) {
        if (pages == null || pages.isEmpty()) {
            return null;
        }
        int index;
        if (page != null) {
            index = Math.max(1, Math.min(page, pages.size())) - 1;
        } else {
            index = writer.getPageNumber() - 1;
        }
        if (index < 0 || index >= pages.size()) {
            return null;
        }
        return pages.get(index);
    }

    private PageHeaderFooter selectHeaderFooter(Page current) {
        if (current.getFirstPageHeaderFooter() != null) {
            return current.getFirstPageHeaderFooter();
        }
        if (current.getLastPageHeaderFooter() != null) {
            return current.getLastPageHeaderFooter();
        }
        if (current.getEvenPageHeaderFooter() != null) {
            return current.getEvenPageHeaderFooter();
        }
        if (current.getOddPageHeaderFooter() != null) {
            return current.getOddPageHeaderFooter();
        }
        return current.getPerPageHeaderFooter();
    }

    private void writeContent(PdfContentByte cb, Document document, PageHeaderFooterContent content, Font font, float y) {
        if (StringUtils.isNotEmpty(content.getLeft())) {
            ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, new Phrase(content.getLeft(), font), document.left(), y, 0);
        }
        if (StringUtils.isNotEmpty(content.getCenter())) {
            float x = (document.left() + document.right()) / 2;
            ColumnText.showTextAligned(cb, Element.ALIGN_CENTER, new Phrase(content.getCenter(), font), x, y, 0);
        }
        if (StringUtils.isNotEmpty(content.getRight())) {
            ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT, new Phrase(content.getRight(), font), document.right(), y, 0);
        }
    }

    private void writeWatermark(PdfContentByte cb, Document document, PageWatermaker watermaker) {
        if (watermaker == null || StringUtils.isEmpty(watermaker.getText())) {
            return;
        }
        WatermakerStyle style = watermaker.getStyle();
        TextStyle textStyle = style == null ? null : style.getStyle();
        Font font;
        if (textStyle == null) {
            font = FontBuilder.getFont(null, null, false, false, false, false);
        } else {
            font = FontBuilder.getFont(textStyle.getFontFamily(), textStyle.getFontSize(),
                    Boolean.TRUE.equals(textStyle.getBold()), Boolean.TRUE.equals(textStyle.getItalic()),
                    Boolean.TRUE.equals(textStyle.getUnderline()), false);
            if (StringUtils.isNotEmpty(textStyle.getForecolor())) {
                font.setColor(Tools.hex2Rgb(textStyle.getForecolor()));
            }
        }
        float left = 0;
        float top = 0;
        float rotate = 0;
        if (style != null) {
            left = (float) Tools.pxToPt(style.getLeft());
            top = (float) Tools.pxToPt(style.getTop());
            rotate = style.getRotate();
        }
        float x = document.left() + left;
        float y = document.top() - top - font.getSize();
        // 页面上的旋转为顺时针，PDF 为逆时针
        ColumnText.showTextAligned(cb, Element.ALIGN_LEFT, new Phrase(watermaker.getText(), font), x, y, -rotate);
    }

    private Font createFont(HeaderFooterContentStyle style) {
        if (style == null) {
            return FontBuilder.getFont(null, null, false, false, false, false);
        }
        Font font = FontBuilder.getFont(style.getFontFamily(), style.getFontSize(),
                Boolean.TRUE.equals(style.getBold()), Boolean.TRUE.equals(style.getItalic()),
                Boolean.TRUE.equals(style.getUnderline()), false);
        if (StringUtils.isNotEmpty(style.getForecolor())) {
            font.setColor(Tools.hex2Rgb(style.getForecolor()));
        }
        return font;
    }
}
