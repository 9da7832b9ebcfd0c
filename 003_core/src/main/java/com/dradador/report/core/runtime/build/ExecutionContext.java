package com.dradador.report.core.runtime.build;

import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.model.data.CellData;
import com.dradador.report.core.model.FilterData;
import com.dradador.report.core.model.FilterRange;
import com.dradador.report.core.model.Page;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.model.dashboard.Dashboard;
import com.dradador.report.core.model.dashboard.DashboardInstance;
import com.dradador.report.core.model.dataset.Dataset;
import com.dradador.report.core.model.filter.Evaluation;
import com.dradador.report.core.model.filter.Filter;
import com.dradador.report.core.runtime.preprocess.dataset.DatasourceProducer;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 计算过程上下文
 */
public class ExecutionContext {

    /**
     * 开启过滤时，要加载过滤数据标记
     */
    public static final String FILTERS_TAG = "_filters_tag";
    /**
     * 开启搜索时，搜索标记
     */
    public static final String SEARCH_TAG = "_search_tag";
    /**
     * 搜索标志
     */
    public static final String TRUE = "true";
    protected RealCell cell;
    /**
     * 是否缓存惰性单元格
     */
    private boolean cacheLazyCell = true;
    /**
     * 是否加载过滤数据
     */
    private boolean loadFilterData;
    //数据权限
    private LimitationContext limitation;
    private Object record;
    private Graphics2D shrinkGraphics2D;
    private CellData<?> coordinateData;
    private ReportInstance report;// 报表
    private ReportParameterMap builtInParameters;// 内置参数
    //参数变量
    private Map<String, Object> expressionVariableMap = new HashMap<>();
    // 数据集
    private Map<String, RecordSet> datasets = new HashMap<>();
    //当前页
    private Page currentPage;
    //当前数据集
    private Dataset currentDataset;
    //过滤数据
    private Map<String, Map<String, List<Filter>>> filtersMap;
    //仪表板
    private Dashboard dashboard;//仪表板
    private DashboardInstance dashboardInstance;//仪表板实例
    private ExpressionLog expressionLog;

    public ExecutionContext(ReportInstance report) {
        this.report = report;
        this.loadFilterData = true;
        Map<String, Object> parameters = report.getParameters();
        if (parameters != null) {
            if (parameters.containsKey(ExecutionContext.SEARCH_TAG)) {
                //开启搜索工具栏
                if (parameters.get(ExecutionContext.SEARCH_TAG).equals(TRUE)) {
                    loadFilterData = false;
                }
            }

            if (parameters.containsKey(FILTERS_TAG)) {
                //如果开启过滤，优先采用指定的过滤数据
                filtersMap = (Map<String, Map<String, List<Filter>>>) parameters.get(FILTERS_TAG);
            }
        }
        builtInParameters = new ReportParameterMap(report);
    }


    //权限限制控制
    public ExecutionContext(LimitationContext limitation) {
        this.limitation = limitation;
    }

    //仪表板
    public ExecutionContext(Dashboard dashboard, DashboardInstance ins) {
        this.dashboard = dashboard;
        this.dashboardInstance = ins;
    }

    /**
     * 获取数据集
     *
     * @param dataset 数据集名称
     * @return 数据集
     */
    public RecordSet getDataset(String dataset) {
        boolean ignoreData = false;
        if (cell != null && cell.getContent() instanceof DatasetContent) {
            DatasetContent c = (DatasetContent) cell.getContent();
            ignoreData = c.isSkipCache();
        }

        if (datasets.containsKey(dataset) && !ignoreData) {
            return datasets.get(dataset);
        } else {
            Map<String, Dataset> datasetMap = null;
            if (report != null) {
                datasetMap = report.getDatasetMap();
            } else {
                datasetMap = dashboard.getDatasetMap();
            }

            if (!datasetMap.containsKey(dataset)) {
                throw new InfoException("数据集【" + dataset + "】未定义！");
            }

            long start = System.currentTimeMillis();
            Dataset rd = datasetMap.get(dataset);
            this.currentDataset = rd;
            RecordSet ds = DatasourceProducer.ins.produceDataset(rd, this);
            if (report != null) {
                report.getTimeRecord().setFetchDatasetInfo(dataset, start, ds.getData().size());
            } else {
                dashboardInstance.getTimeRecord().setFetchDatasetInfo(dataset, start, ds.getData().size());
            }
            datasets.put(dataset, ds);
            return ds;
        }
    }

    /**
     * 辅助判断是否启用了该字段的过滤
     *
     * @param field 字段
     * @param value 值
     * @return 是否启用过滤
     */
    public boolean matchFilters(String field, Object value) {
        if (this.currentDataset == null) {
            return true;
        }

        if (filtersMap == null) {
            return true;
        }

        String dataset = currentDataset.getName();

        if (!filtersMap.containsKey(dataset)) {
            return true;
        }

        Map<String, List<Filter>> filtersMapValue = filtersMap.get(dataset);
        if (!filtersMapValue.containsKey(field)) {
            return true;
        }

        List<Filter> filters = filtersMapValue.get(field);

        boolean result = true;

        for (Filter filter : filters) {
            result = Evaluation.doEvaluation(filter, value);
            if (!result) {
                break;
            }
        }

        return result;
    }

    public void buildFiltersData(String field, Object v, Map<String, Object> map) {

        if (!loadFilterData) {
            return;
        }

        if (currentDataset == null) {
            return;
        }

        //如果有过滤数据
        if (report.getFiltersMap() == null) {
            return;
        }

        List<FilterData> filters = report.getFiltersMap().get(currentDataset.getName());
        if (filters == null) {
            return;
        }

        if (StringUtils.isBlank(v)) {
            return;
        }

        for (FilterData filterData : filters) {
            if (!filterData.getField().toLowerCase().contentEquals(field.toLowerCase())) {
                continue;
            }
            buildFilterValue(v, map, filterData);
        }
    }

    public void buildFilterValue(Object v, Map<String, Object> map, FilterData filterData) {
        Object value = map.get(filterData.getField());
        if (filterData.getType().contentEquals("number")) {
            try {
                BigDecimal vv = Tools.toBigDecimal(v);
                if (value == null) {
                    FilterRange filterRange = new FilterRange();
                    filterRange.setStart(vv);
                    filterRange.setEnd(vv);
                    map.put(filterData.getField(), filterRange);
                } else {
                    FilterRange filterRange = (FilterRange) value;
                    BigDecimal s = (BigDecimal) filterRange.getStart();
                    BigDecimal e = (BigDecimal) filterRange.getEnd();
                    if (vv.compareTo(s) == -1) {
                        filterRange.setStart(vv);
                    }
                    if (vv.compareTo(e) == 1) {
                        filterRange.setEnd(vv);
                    }
                }
            } catch (Exception ex) {
            }
        } else if (filterData.getType().contentEquals("date")) {
            Date vv = Tools.objectToDate(v);
            if (value == null) {
                FilterRange filterRange = new FilterRange();
                filterRange.setStart(vv);
                filterRange.setEnd(vv);
                map.put(filterData.getField(), filterRange);
            } else {
                FilterRange filterRange = (FilterRange) value;
                Date s = (Date) filterRange.getStart();
                Date e = (Date) filterRange.getEnd();
                if (vv.compareTo(s) == -1) {
                    filterRange.setStart(vv);
                }
                if (vv.compareTo(e) == 1) {
                    filterRange.setEnd(vv);
                }
            }
        } else {
            Set<Object> values = (Set<Object>) value;
            if (values == null) {
                values = new HashSet<>();
                map.put(filterData.getField(), values);
            }
            if (!values.contains(v)) {
                values.add(v);
            }
        }
    }

    public void bindingFiltersData(Map<String, Object> map) {

        if (!loadFilterData) {
            return;
        }

        if (currentDataset == null) {
            return;
        }
        //如果有过滤数据
        if (report == null || report.getFiltersMap() == null) {
            return;
        }

        List<FilterData> filters = report.getFiltersMap().get(currentDataset.getName());
        if (filters == null) {
            return;
        }
        String name = currentDataset.getName();
        for (FilterData filterData : filters) {
            if (!filterData.isParameter() && !filterData.getDataset().contentEquals(name)) {
                continue;
            }
            if (!map.containsKey(filterData.getField())) {
                continue;
            }
            Object value = map.get(filterData.getField());
            if (value != null) {
                filterData.setData(value);
            }
        }
    }

    public void disableCacheLazyCell() {
        this.cacheLazyCell = false;
    }

    public boolean isCacheLazyCell() {
        return cacheLazyCell;
    }

    /**
     * 设置当前页
     *
     * @param page 当前页
     */
    public void setCurrentPage(Page page) {
        this.currentPage = page;
    }

    /**
     * 获取当前页
     *
     * @return 当前页
     */
    public Page getCurrentPage() {
        return currentPage;
    }

    /**
     * 获取用户参数
     *
     * @return 用户参数
     */
    public Map<String, Object> getParameters() {
        if (report != null) {
            return report.getParameters();
        }
        if (dashboardInstance != null) {
            return dashboardInstance.getParameters();
        }
        return limitation.getParametersMap();
    }

    public Object getLimitationCell(String name) {
        return limitation.getCellsMap().get(name);
    }

    public LimitationContext getLimitation() {
        return limitation;
    }

    public void resetCell(RealCell cell) {
        this.cell = cell;
    }

    public RealCell getCell() {
        return this.cell;
    }

    public void resetCoordinateData(CellData<?> cellData) {
        this.coordinateData = cellData;
    }

    public CellData<?> getCoordinateData() {
        return coordinateData;
    }

    public Object getRecord() {
        return record;
    }

    public void resetRecord(Object row) {
        this.record = row;
    }

    /**
     * 获取当前报表
     *
     * @return 当前报表
     */
    public ReportInstance getReport() {
        return report;
    }

    public Dashboard getDashboard() {
        return dashboard;
    }

    public DashboardInstance getDashboardInstance() {
        return dashboardInstance;
    }

    /**
     * 获取收缩画笔
     *
     * @return 收缩绘画工具
     */
    public Graphics2D getShrinkGraphics2D() {
        if (shrinkGraphics2D == null) {
            BufferedImage bufferedImage = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
            shrinkGraphics2D = bufferedImage.createGraphics();
        }

        return shrinkGraphics2D;
    }

    public Font buildFont(ExecutionContext ec, RealCell cell, Integer fontSize) {
        CellStyle cellStyle = ec.getReport().getCellStyleMap().get(cell.getName());
        //构建字体
        String fontFamily = cellStyle.getFontFamily();
        if (fontFamily == null) {
            fontFamily = "Microsoft Yahei";
        }
        //获取字体属性
        int style = Font.PLAIN;
        if (cellStyle.getBold() != null && cellStyle.getBold()) {
            style = Font.BOLD;
        }

        if (cellStyle.getItalic() != null && cellStyle.getItalic()) {
            if (style == Font.PLAIN) {
                style = Font.ITALIC;
            } else {
                style = Font.BOLD | Font.ITALIC;
            }
        }

        if (fontSize == null) {
            fontSize = 10;
            if (cellStyle.getFontSize() != null && cellStyle.getFontSize() != 0) {
                fontSize = cellStyle.getFontSize();
            }
        }
        //构建字体
        return new Font(fontFamily, style, fontSize);
    }

    public Object getBuiltInParameter(String id) {
        return builtInParameters.get(id);
    }

    public ReportParameterMap getBuiltInParameters() {
        return builtInParameters;
    }

    public Map<String, Object> getExpressionVariableMap() {
        return expressionVariableMap;
    }

    public Dataset getCurrentDataset() {
        return currentDataset;
    }

    public boolean isLoadFilterData() {
        return loadFilterData;
    }

    public Map<String, Map<String, List<Filter>>> getFiltersMap() {
        return filtersMap;
    }

    public void resetExpressionLog(ExpressionLog expressionLog) {
        this.expressionLog = expressionLog;
    }

    public ExpressionLog getExpressionLog() {
        return expressionLog;
    }

    // 以下成员供以CellEvalContext / BuildContext称呼本上下文的调用者使用

    public ReportInstance getReportInstance() {
        return getReport();
    }

    public RecordSet fetchDataset(String dataset) {
        return getDataset(dataset);
    }

    public void setCell(RealCell cell) {
        resetCell(cell);
    }

    public void setPage(Page page) {
        setCurrentPage(page);
    }

    public Page getPage() {
        return getCurrentPage();
    }

    public void setValue(Object value) {
        resetRecord(value);
    }

    public Object getValue() {
        return getRecord();
    }

    public Object getCacheValue(String cacheKey) {
        return getBuiltInParameter(cacheKey);
    }

    public ReportParameterMap getCache() {
        return getBuiltInParameters();
    }

    public Graphics2D getGraphics() {
        return getShrinkGraphics2D();
    }

    public Font createFont(ExecutionContext context, RealCell cell, Integer fontSize) {
        return buildFont(context, cell, fontSize);
    }

    public boolean isFilterEnabled() {
        return isLoadFilterData();
    }

    public void applyFilter(String field, Object data, Map<String, Object> map) {
        buildFiltersData(field, data, map);
    }

    public void accumulateFilter(Object data, Map<String, Object> map, FilterData filterData) {
        buildFilterValue(data, map, filterData);
    }

    public void bindFilterData(Map<String, Object> map) {
        bindingFiltersData(map);
    }

    public void markComplete() {
        disableCacheLazyCell();
    }

}
