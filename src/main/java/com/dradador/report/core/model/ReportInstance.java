package com.dradador.report.core.model;

import com.dradador.report.core.definition.FilterDefinition;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.definition.setting.ReportSetting;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.dataset.Dataset;
import com.dradador.report.core.model.fill.Fill;
import com.dradador.report.core.model.floating.FloatChart;
import com.dradador.report.core.model.floating.FloatImage;
import com.dradador.report.core.model.floating.FloatText;
import com.dradador.report.core.model.floating.form.FormElement;
import com.dradador.report.core.model.link.Link;
import com.dradador.report.core.model.page.PageSetting;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.model.watermaker.Watermaker;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.ReportBuilder;
import com.dradador.report.core.util.PureLinkedList;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 报表运行时实例：一次计算产生的行、列、单元格与分页结果
 */
public class ReportInstance {

    private final Report report;

    private final Map<String, Object> parameters;

    // 待计算的单元格，按单元格计算顺序分组
    private final Map<String, List<RealCell>> cellListMap;

    // 表达式可访问的单元格
    private final Map<String, Set<RealCell>> cellsMap = new HashMap<>();

    private final PureLinkedList<Row> rows = new PureLinkedList<>();

    private final PureLinkedList<Column> columns = new PureLinkedList<>();

    private List<Row> repeatRows;

    private final List<Page> pages = new ArrayList<>();

    private Fill fill;

    private float formElementsMaxTop;

    private List<FloatImage> floatImages = new ArrayList<>();

    private List<FloatText> floatTexts = new ArrayList<>();

    private Map<String, FloatChart> floatCharts = new LinkedHashMap<>();

    private List<FormElement> formElements = new ArrayList<>();

    private final List<CellControl> cellControls = new ArrayList<>();

    private final Map<String, Object> chartMap = new LinkedHashMap<>();

    private final Map<String, Object> cellDataMap = new HashMap<>();

    private final Map<String, Integer> seqMap = new HashMap<>();

    private LinkedHashMap<String, List<FilterData>> filtersMap;

    private final TimeRecord timeRecord = new TimeRecord();

    private String title;

    private int iterateIndex;

    public ReportInstance(Report report, Map<String, List<RealCell>> cellListMap, Map<String, Object> parameters) {
        this.report = report;
        this.cellListMap = cellListMap;
        this.parameters = parameters;
        this.floatTexts = buildFloatTexts(report);
        this.filtersMap = buildFiltersMap(report.getFilters());
    }

    private static List<FloatText> buildFloatTexts(Report report) {
        List<FloatText> texts = new ArrayList<>();
        for (FloatText text : report.getFloatTexts()) {
            texts.add(text.newInstance());
        }
        return texts;
    }

    private static LinkedHashMap<String, List<FilterData>> buildFiltersMap(List<FilterDefinition> filters) {
        if (filters == null || filters.isEmpty()) {
            return null;
        }
        LinkedHashMap<String, List<FilterData>> map = new LinkedHashMap<>();
        for (FilterDefinition definition : filters) {
            map.computeIfAbsent(definition.getDataset(), k -> new ArrayList<>()).add(new FilterData(definition));
        }
        return map;
    }

    /**
     * 加入待计算单元格
     */
    public void addUnprocessCell(RealCell cell) {
        cellListMap.computeIfAbsent(cell.getName(), k -> new ArrayList<>()).add(cell);
        if (cell.getProperty().isAppendToReport()) {
            addCell(cell);
        }
    }

    /**
     * 按计算顺序取出下一组待计算单元格，没有时返回null
     */
    public List<RealCell> nextUnprocessCells() {
        for (Map.Entry<String, List<RealCell>> entry : cellListMap.entrySet()) {
            List<RealCell> cells = entry.getValue();
            if (!cells.isEmpty()) {
                entry.setValue(new ArrayList<>());
                return cells;
            }
        }
        return null;
    }

    /**
     * 单元格全部计算完成后，执行各单元格的条件渲染（分页条件渲染在分页时执行）
     */
    public void executeConditionRenders(ExecutionContext context) {
        for (Row row = rows.first(); row != null; row = row.next()) {
            for (Cell cell = row.getCells().getRowFirst(); cell != null; cell = cell.nextRowCell) {
                if (cell instanceof RealCell && ((RealCell) cell).getConditionRender() != null) {
                    context.setCell((RealCell) cell);
                    ((RealCell) cell).getConditionRender().execute(context);
                }
            }
        }
    }

    /**
     * 表达式访问的单元格尚未计算时，先计算它
     */
    public void processTargetCell(String cellName, ExecutionContext context) {
        List<RealCell> cells = cellListMap.get(cellName);
        if (cells == null || cells.isEmpty()) {
            return;
        }
        cellListMap.put(cellName, new ArrayList<>());
        processCells(cells, context);
    }

    /**
     * 表达式访问的单元格尚未计算时，先计算它
     */
    public void processTargetCell(RealCell cell, ExecutionContext context) {
        if (cell.isProcessed()) {
            return;
        }
        List<RealCell> cells = cellListMap.get(cell.getName());
        if (cells != null) {
            cells.remove(cell);
        }
        processCells(Collections.singletonList(cell), context);
    }

    private void processCells(List<RealCell> cells, ExecutionContext context) {
        RealCell current = context.getCell();
        Object record = context.getRecord();
        try {
            ReportBuilder.instance.processCellList(context, cells);
        } finally {
            context.resetCell(current);
            context.resetRecord(record);
        }
    }

    /**
     * 登记表达式可访问的单元格
     */
    public void addCell(RealCell cell) {
        cellsMap.computeIfAbsent(cell.getName(), k -> new LinkedHashSet<>()).add(cell);
    }

    public Set<RealCell> getCells(String cellName) {
        Set<RealCell> cells = cellsMap.get(cellName);
        return cells == null ? new LinkedHashSet<>() : cells;
    }

    public Map<String, Set<RealCell>> getCellsMap() {
        return cellsMap;
    }

    public Map<String, List<RealCell>> getCellListMap() {
        return cellListMap;
    }

    public void addRepeatRow(Row row) {
        if (repeatRows == null) {
            repeatRows = new ArrayList<>();
        }
        repeatRows.add(row);
    }

    public List<Row> getRepeatRows() {
        return repeatRows;
    }

    public void addPage(Page page) {
        pages.add(page);
    }

    public List<Page> getPages() {
        return pages;
    }

    public int nextIterateIndex() {
        return ++iterateIndex;
    }

    /**
     * 按名称递增的序号，从1开始
     */
    public int nextSeq(String key) {
        return seqMap.merge(key, 1, Integer::sum);
    }

    /**
     * 计算预览标题
     */
    public void buildPreviewTitle(ExecutionContext context) {
        Expression expression = report.getPreviewTitle();
        if (expression == null) {
            return;
        }
        Object value = ExpressionUtils.buildExpressionData(ExpressionUtils.runExpression(expression, context));
        this.title = value == null ? null : value.toString();
    }

    /**
     * 单元格上定义的链接，供预览页面生成超链接
     */
    public List<Link> getCellLinks() {
        List<Link> links = new ArrayList<>();
        for (RealCell cell : report.getCells()) {
            if (cell.getLinks() != null) {
                links.addAll(cell.getLinks());
            }
        }
        return links;
    }

    public long getId() {
        return report.getId();
    }

    public String getFile() {
        return report.getFile();
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public PureLinkedList<Row> getRows() {
        return rows;
    }

    public PureLinkedList<Column> getColumns() {
        return columns;
    }

    public Map<String, Dataset> getDatasetMap() {
        return report.getDatasetMap();
    }

    public Map<String, CellStyle> getCellStyleMap() {
        return report.getCellStyleMap();
    }

    public Map<String, FontMetrics> getFontMetricsMap() {
        return report.getFontMetricsMap();
    }

    /**
     * 单元格字体的行高比例
     */
    public Float retriveCellLineHeight(String cellName) {
        return report.getLineHeightMap().get(cellName);
    }

    public PageSetting getPageSetting() {
        return report.getPageSetting();
    }

    public ReportSetting getSetting() {
        return report.getSetting();
    }

    public Watermaker getWatermaker() {
        return report.getWatermaker();
    }

    public Fill getFill() {
        return fill;
    }

    public void setFill(Fill fill) {
        this.fill = fill;
    }

    public float getFormElementsMaxTop() {
        return formElementsMaxTop;
    }

    public void setFormElementsMaxTop(float formElementsMaxTop) {
        this.formElementsMaxTop = formElementsMaxTop;
    }

    public List<FloatImage> getFloatImages() {
        return floatImages;
    }

    public void setFloatImages(List<FloatImage> floatImages) {
        this.floatImages = floatImages;
    }

    public List<FloatText> getFloatTexts() {
        return floatTexts;
    }

    public void setFloatTexts(List<FloatText> floatTexts) {
        this.floatTexts = floatTexts;
    }

    public Map<String, FloatChart> getFloatCharts() {
        return floatCharts;
    }

    public void setFloatCharts(Map<String, FloatChart> floatCharts) {
        this.floatCharts = floatCharts;
    }

    public List<FormElement> getFormElements() {
        return formElements;
    }

    public void setFormElements(List<FormElement> formElements) {
        this.formElements = formElements;
    }

    public List<CellControl> getCellControls() {
        return cellControls;
    }

    public Map<String, Object> getChartMap() {
        return chartMap;
    }

    public Map<String, Object> getCellDataMap() {
        return cellDataMap;
    }

    public LinkedHashMap<String, List<FilterData>> getFiltersMap() {
        return filtersMap;
    }

    public TimeRecord getTimeRecord() {
        return timeRecord;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 计算耗时记录（毫秒）
     */
    public static class TimeRecord {
        private long compileTime;

        private long computeTime;

        private long pagingTime;

        private final Map<String, Map<String, Object>> datasets = new LinkedHashMap<>();

        public void setCompileTime(long compileStart, long compileEnd) {
            this.compileTime = compileEnd - compileStart;
        }

        public void setComputeTime(long start, long end) {
            this.computeTime = end - start;
        }

        public void setPagingTime(long start, long end) {
            this.pagingTime = end - start;
        }

        private long htmlTime;

        public void setHtmlTime(long start, long end) {
            this.htmlTime = end - start;
        }

        public long getHtmlTime() {
            return htmlTime;
        }

        public void setFetchDatasetInfo(String dataset, long start, int size) {
            Map<String, Object> info = new HashMap<>();
            info.put("time", System.currentTimeMillis() - start);
            info.put("size", size);
            datasets.put(dataset, info);
        }

        public long getCompileTime() {
            return compileTime;
        }

        public long getComputeTime() {
            return computeTime;
        }

        public long getPagingTime() {
            return pagingTime;
        }

        public Map<String, Map<String, Object>> getDatasets() {
            return datasets;
        }
    }
}
