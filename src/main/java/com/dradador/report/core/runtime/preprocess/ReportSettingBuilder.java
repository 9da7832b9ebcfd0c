package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.definition.ParameterDefinition;
import com.dradador.report.core.definition.ReportDefinition;
import com.dradador.report.core.definition.column.ColumnDefinition;
import com.dradador.report.core.definition.floating.FloatChartDefinition;
import com.dradador.report.core.definition.floating.FloatImageDefinition;
import com.dradador.report.core.definition.floating.FloatTextDefinition;
import com.dradador.report.core.definition.floating.ImageSource;
import com.dradador.report.core.definition.page.HeaderFooterContentDefinition;
import com.dradador.report.core.definition.page.HeaderFooterDefinition;
import com.dradador.report.core.definition.page.PageSettingDefinition;
import com.dradador.report.core.definition.page.Paper;
import com.dradador.report.core.definition.page.Orientation;
import com.dradador.report.core.definition.row.RowDefinition;
import com.dradador.report.core.definition.setting.watermaker.WatermakerDefinition;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.model.Datatype;
import com.dradador.report.core.model.Parameter;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.content.ChartContent;
import com.dradador.report.core.model.floating.FloatChart;
import com.dradador.report.core.model.floating.FloatImage;
import com.dradador.report.core.model.floating.FloatText;
import com.dradador.report.core.model.page.HeaderFooter;
import com.dradador.report.core.model.page.HeaderFooterContent;
import com.dradador.report.core.model.page.HeaderFooterContentStyle;
import com.dradador.report.core.model.page.PageSetting;
import com.dradador.report.core.model.watermaker.Watermaker;
import com.dradador.report.core.model.watermaker.WatermakerStyle;
import com.dradador.report.core.util.StringUtils;

/**
 * 报表定义中单元格以外的设置编译到报表模型：页面设置、参数、浮动元素、水印、填报、过滤、锁定行列
 */
public class ReportSettingBuilder {

    protected static final ReportSettingBuilder instance = new ReportSettingBuilder();

    private ReportSettingBuilder() {
    }

    protected void apply(ReportDefinition definition, Report report) {
        report.setPageSetting(buildPageSetting(definition.getPageSetting()));

        if (definition.getParameters() != null) {
            for (ParameterDefinition parameterDefinition : definition.getParameters()) {
                report.addParameter(buildParameter(parameterDefinition));
            }
        }

        if (definition.getFloatImages() != null) {
            for (FloatImageDefinition imageDefinition : definition.getFloatImages()) {
                report.addFloatImage(buildFloatImage(imageDefinition));
            }
        }

        if (definition.getFloatTexts() != null) {
            for (FloatTextDefinition textDefinition : definition.getFloatTexts()) {
                report.addFloatText(buildFloatText(textDefinition));
            }
        }

        if (definition.getFloatCharts() != null) {
            for (FloatChartDefinition chartDefinition : definition.getFloatCharts()) {
                report.addFloatChart(buildFloatChart(chartDefinition));
            }
        }

        if (definition.getSetting() != null && definition.getSetting().getWatermaker() != null) {
            report.setWatermaker(buildWatermaker(definition.getSetting().getWatermaker()));
        }

        report.setFill(definition.getFill());
        report.setFilters(definition.getFilters());

        Short lockRow = null;
        for (RowDefinition rowDefinition : definition.getRows()) {
            if (rowDefinition.isLock() && (lockRow == null || rowDefinition.getRowNumber() > lockRow)) {
                lockRow = rowDefinition.getRowNumber();
            }
        }
        report.setLockRowNumber(lockRow);

        Short lockColumn = null;
        for (ColumnDefinition columnDefinition : definition.getColumns()) {
            if (columnDefinition.isLock() && (lockColumn == null || columnDefinition.getColumnNumber() > lockColumn)) {
                lockColumn = columnDefinition.getColumnNumber();
            }
        }
        report.setLockColumnNumber(lockColumn);
    }

    /**
     * 未定义页面设置时按纵向A4、无边距处理
     */
    private PageSetting buildPageSetting(PageSettingDefinition definition) {
        PageSetting pageSetting = new PageSetting();
        if (definition == null) {
            pageSetting.setPaper(Paper.A4);
            pageSetting.setOrientation(Orientation.portrait);
            return pageSetting;
        }

        pageSetting.setPaper(definition.getPaper());
        pageSetting.setPaperWidth(definition.getPaperWidth());
        pageSetting.setPaperHeight(definition.getPaperHeight());
        pageSetting.setMarginLeft(definition.getMarginLeft());
        pageSetting.setMarginRight(definition.getMarginRight());
        pageSetting.setMarginTop(definition.getMarginTop());
        pageSetting.setMarginBottom(definition.getMarginBottom());
        pageSetting.setOrientation(definition.getOrientation());
        pageSetting.setColumn(definition.getColumn());
        pageSetting.setPerPageHeaderFooter(buildHeaderFooter(definition.getPerPageHeaderFooter()));
        pageSetting.setFirstPageHeaderFooter(buildHeaderFooter(definition.getFirstPageHeaderFooter()));
        pageSetting.setLastPageHeaderFooter(buildHeaderFooter(definition.getLastPageHeaderFooter()));
        pageSetting.setEvenPageHeaderFooter(buildHeaderFooter(definition.getEvenPageHeaderFooter()));
        pageSetting.setOddPageHeaderFooter(buildHeaderFooter(definition.getOddPageHeaderFooter()));
        return pageSetting;
    }

    private HeaderFooter buildHeaderFooter(HeaderFooterDefinition definition) {
        if (definition == null) {
            return null;
        }
        HeaderFooter headerFooter = new HeaderFooter();
        headerFooter.setHeader(buildHeaderFooterContent(definition.getHeader()));
        headerFooter.setFooter(buildHeaderFooterContent(definition.getFooter()));
        return headerFooter;
    }

    private HeaderFooterContent buildHeaderFooterContent(HeaderFooterContentDefinition definition) {
        if (definition == null) {
            return null;
        }
        HeaderFooterContent content = new HeaderFooterContent();
        content.setLeft(parse(definition.getLeft()));
        content.setCenter(parse(definition.getCenter()));
        content.setRight(parse(definition.getRight()));

        HeaderFooterContentStyle style = new HeaderFooterContentStyle();
        style.setFontFamily(definition.getFontFamily());
        style.setFontSize(definition.getFontSize());
        style.setForecolor(definition.getForecolor());
        style.setBold(definition.isBold());
        style.setItalic(definition.isItalic());
        style.setUnderline(definition.isUnderline());
        content.setStyle(style);
        return content;
    }

    private Parameter buildParameter(ParameterDefinition definition) {
        Parameter parameter = new Parameter();
        parameter.setName(definition.getName());
        parameter.setType(Datatype.valueOf(definition.getDatatype()));
        parameter.setDefaultValue(definition.getDefaultValue());
        return parameter;
    }

    private FloatImage buildFloatImage(FloatImageDefinition definition) {
        FloatImage image = new FloatImage();
        image.setLeft(definition.getLeft());
        image.setTop(definition.getTop());
        image.setWidth(definition.getWidth());
        image.setHeight(definition.getHeight());
        image.setOpacity(definition.getOpacity());
        image.setSource(definition.getSource());
        if (ImageSource.expression.equals(definition.getSource())) {
            image.setSrc(parse(definition.getSrc()));
        } else {
            image.setSrc(definition.getSrc());
        }
        return image;
    }

    private FloatText buildFloatText(FloatTextDefinition definition) {
        FloatText text = new FloatText();
        text.setLeft(definition.getLeft());
        text.setTop(definition.getTop());
        text.setWidth(definition.getWidth());
        text.setHeight(definition.getHeight());
        text.setText(definition.getText());
        text.setWordWrap(definition.isWordWrap());
        text.setStyle(definition.getStyle());
        return text;
    }

    private FloatChart buildFloatChart(FloatChartDefinition definition) {
        FloatChart chart = new FloatChart();
        chart.setLeft(definition.getLeft());
        chart.setTop(definition.getTop());
        chart.setWidth(definition.getWidth());
        chart.setHeight(definition.getHeight());
        if (definition.getChartContent() != null) {
            chart.setChartContent(new ChartContent(definition.getChartContent().getChartInfo(), definition.getWidth(), definition.getHeight()));
        }
        return chart;
    }

    private Watermaker buildWatermaker(WatermakerDefinition definition) {
        WatermakerStyle style = new WatermakerStyle();
        style.setLeft(definition.getLeft());
        style.setTop(definition.getTop());
        style.setRotate(definition.getRotate());
        style.setStyle(definition.getStyle());
        return new Watermaker(parse(definition.getText()), style);
    }

    private com.dradador.report.core.expression.model.Expression parse(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        return ExpressionUtils.parseExpr(text);
    }
}
