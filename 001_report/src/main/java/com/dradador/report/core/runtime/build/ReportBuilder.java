/*
 * Turns a compiled report plus parameters into a ReportInstance in three timed stages: creating
 * the instance, computing cell contents and paginating. The compute stage refuses to run once the
 * shared license state reports expiry, then fills floating texts, images and charts from one
 * shared context before taking batches of unprocessed cells from the instance until it returns
 * null, and finally runs the condition renders. The format cache is set up at the start of a build
 * and cleared in a finally block, so it is reset even when a stage throws.
 */
package com.dradador.report.core.runtime.build;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.exception.LicenseException;
import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.floating.ImageSource;
import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.DatasetExpression;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.floating.FloatChart;
import com.dradador.report.core.model.floating.FloatImage;
import com.dradador.report.core.model.floating.FloatText;
import com.dradador.report.core.runtime.build.content.chart.ChartOptionsBuilder;
import com.dradador.report.core.runtime.build.paging.PageBuilder;
import com.dradador.report.core.util.Tools;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportBuilder {

    /**
     * The single builder; creating it runs the LicenseChecker constructor once.
     */
    public static ReportBuilder instance = new ReportBuilder();

    private ReportBuilder() {
        new LicenseChecker();
    }

    public ReportInstance build(Report report, Map<String,Object> parameters, long compileTime) {
        try
        {
            FormatCache.initCache();
            long startTime = System.currentTimeMillis();
            ReportInstance instance = report.newReportInstance(parameters);
            // Compile time comes from the caller and is recorded against the moment building
            // began.
            instance.getTimeRecord().setCompileTime(compileTime, startTime);
            startTime = System.currentTimeMillis();
            processCells(instance);
            instance.getTimeRecord().setComputeTime(startTime, System.currentTimeMillis());
            startTime = System.currentTimeMillis();
            PageBuilder.INSTANCE.paginate(instance);
            instance.getTimeRecord().setPagingTime(startTime, System.currentTimeMillis());
            return instance;
        } finally
        {
            FormatCache.clearCache();
        }
    }

    private void processCells(ReportInstance instance)
    {
        if(getLicenseState().isExpired()) {
            throw new LicenseException();
        }
        List<RealCell> cellList = instance.nextUnprocessCells();
        // One context object is shared by the float fills and every cell batch.
        ExecutionContext cellEvalContext = new ExecutionContext(instance);
        fillFloatTexts(instance, cellEvalContext);
        fillFloatImages(instance, cellEvalContext);
        fillFloatCharts(instance, cellEvalContext);
        // The instance is asked for another batch after each one and the loop ends only when it
        // answers null.
        while (cellList != null)
        {
            processCellList(cellEvalContext, cellList);
            cellList = instance.nextUnprocessCells();
        }
        instance.executeConditionRenders(cellEvalContext);
    }

    /**
     * Evaluates each text's expression when it has one, storing the result's string form or null,
     * and recomputes word wrap for every text, including those without an expression.
     */
    private void fillFloatTexts(ReportInstance instance, ExecutionContext cellEvalContext)
    {
        List<FloatText> floatTextList = instance.getFloatTexts();
        FloatText floatText;
        for (Iterator localIterator = floatTextList.iterator(); localIterator.hasNext(); )
        {
            floatText = (FloatText)localIterator.next();
            if (floatText.getTextExpression() != null)
            {
                Object text = ExpressionUtils.buildExpressionData(ExpressionUtils.runExpression(floatText.getTextExpression(), cellEvalContext));
                if (text == null)
                    floatText.setText(null);
                else
                    floatText.setText(text.toString());
            }
            floatText.computeWordWrap();
        }
    }

    /**
     * Non-expression sources are read as strings and go through toBase64Image. Expression sources
     * that name a dataset property take the first row whose property is not blank; other
     * expressions are evaluated directly.
     */
    private void fillFloatImages(ReportInstance instance, ExecutionContext cellEvalContext)
    {
        List<FloatImage> floatImageList = instance.getFloatImages();
        Iterator localIterator;
        for (localIterator = floatImageList.iterator(); localIterator.hasNext();)
        {
            FloatImage floatImage = (FloatImage)localIterator.next();
            if (!floatImage.getSource().equals(ImageSource.expression)) {
                floatImage.setBase64ImageData(toBase64Image((String)floatImage.getSrc()));
            } else {
                Object image;
                Expression expression = (Expression)floatImage.getSrc();
                if ((expression instanceof DatasetExpression)) {
                    DatasetExpression exp = (DatasetExpression)expression;
                    String dataset = exp.getDataset();
                    RecordSet rs = cellEvalContext.fetchDataset(dataset);
                    if (rs == null) {
                        throw new InfoException("表达式【" + expression.getText() + "】" + "要访问的数据集【" + dataset + "】不存在！");
                    }
                    List<?> data = rs.getData();
                    String property = exp.getProperty();

                    // take the first non-blank value of the property
                    image = null;
                    // If every row is blank, image keeps the last row's value, and for an empty
                    // dataset it stays null.
                    Iterator iter = data.iterator();
                    while(iter.hasNext()) {
                        image = Tools.getProperty(iter.next(), property);
                        if(StringUtils.isNotBlank(image)) {
                            break;
                        }
                    }
                } else {
                    image = ExpressionUtils.buildExpressionData(ExpressionUtils.runExpression((Expression)floatImage.getSrc(), cellEvalContext));
                }

                // ImageData supplies its own Base64, null becomes the blank image, and anything
                // else is converted as a source string.
                if ((image instanceof ImageData)) {
                    floatImage.setBase64ImageData(((ImageData)image).getBase64Data());
                } else {
                    if (image == null) {
                        floatImage.setBase64ImageData(ImageUtils.getBlankImageBase64());
                    } else {
                        floatImage.setBase64ImageData(toBase64Image(image.toString()));
                    }
                }
            }
        }
    }

    /**
     * Blank sources give the blank image, sources starting with http or HTTP are fetched by URL,
     * those starting with classpath: are loaded from the classpath, and anything else is returned
     * unchanged. A mixed-case prefix such as Http falls through to that last case.
     */
    private String toBase64Image(String imageSrc) {
        if(StringUtils.isBlank(imageSrc)) {
            return ImageUtils.getBlankImageBase64();
        }

        if(imageSrc.startsWith("http") || imageSrc.startsWith("HTTP")) {
            return ImageUtils.getBase64ByUrl(imageSrc);
        }

        if(imageSrc.startsWith("classpath:")) {
            return ImageUtils.getBase64ByClasspath(imageSrc);
        }

        return imageSrc;
    }

    /**
     * Builds series options for each float chart and stores them in the instance's chart map under
     * the chart's name; the first failure is wrapped in BaskReportException and ends the whole
     * fill.
     */
    private void fillFloatCharts(ReportInstance instance, ExecutionContext cellEvalContext)
    {
        try {
            for (String chartName : instance.getFloatCharts().keySet())
            {
                FloatChart floatChart = instance.getFloatCharts().get(chartName);
                Map<String, Object> options = ChartOptionsBuilder.buildSeriesOptions(cellEvalContext, floatChart.getChartContent());
                cellEvalContext.getReportInstance().getChartMap().put(chartName, options);
            }
        } catch (Exception e) {
            throw new BaskReportException(e);
        }


    }

    /**
     * Skips cells already marked processed and sets each remaining cell on the context first,
     * because processCell reads the cell from there.
     */
    public void processCellList(ExecutionContext cellEvalContext, List<RealCell> cellList) {

        for(RealCell cell:cellList)
        {
            if (!cell.isProcessed())
            {
                cellEvalContext.setCell(cell);
                processCell(cellEvalContext);
            }
        }

    }

    /**
     * Content that is a BuildHelper stops here without expansion; anything else goes to the cell's
     * expander together with the context.
     */
    public void processCell(ExecutionContext cellEvalContext)
    {
        RealCell cell = cellEvalContext.getCell();
        Object content = getCellContent(cellEvalContext);
        if ((content instanceof BuildHelper))
            return;
        cell.getProperty().getExpander().expand(content, cellEvalContext);
    }

    /**
     * Cross data already on the cell takes precedence; only when it is null does the cell's
     * content builder compute the content.
     */
    public Object getCellContent(ExecutionContext cellEvalContext)
    {
        RealCell cell = cellEvalContext.getCell();
        List<List<Object>> crossDataList = cell.getCrossDataList();
        if (crossDataList != null) {
            return crossDataList;
        }
        return cell.getProperty().getContentBuilder().handle(cellEvalContext);
    }

    /**
     * The shared state checked before any cells are computed.
     */
    public LicenseState getLicenseState()
    {
        return LicenseState.INSTANCE;
    }
}
