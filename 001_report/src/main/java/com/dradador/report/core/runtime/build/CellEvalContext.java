/*
 * Holds the per-evaluation state that cell expressions read while a report or dashboard is built:
 * the current cell, its value and data, the page, a per-context dataset cache and the filter
 * settings taken from the report parameters. fetchDataset loads a named dataset through
 * DatasourceProducer, records timing on the report or dashboard instance, and on a cache miss
 * makes it the current dataset. matchesFilters, applyFilter and bindFilterData all key their work
 * on that current dataset's name, so each of them returns early until some dataset has been
 * fetched. The ranges and value sets built by accumulateFilter live in the map the caller passes
 * in.
 */
package com.dradador.report.core.runtime.build;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.ExpressionContext;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.style.CellStyle;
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

public class CellEvalContext extends ExpressionContext {

    /**
     * Parameter key whose value, when present, is cast to the dataset-to-field-to-filters map used
     * by matchesFilters.
     */
    public static final String FILTERS_TAG_KEY = "_filters_tag";

    /**
     * Parameter key that turns off applyFilter and bindFilterData when its value equals
     * TRUE_VALUE.
     */
    public static final String SEARCH_TAG_KEY = "_search_tag";

    public static final String TRUE_VALUE = "true";

    /**
     * Set only by the LimitationContext constructor; getCellByName reads its cells map through it.
     */
    private LimitationContext limitation;
    protected RealCell cell;
    private Graphics2D graphics;
    private Object value;
    private CellData<?> cellData;
    private ReportParameterMap cache;
    private Page page;

    private boolean filterEnabled;

    private ReportInstance instance;

    private Dashboard dashboard;

    private DashboardInstance dashboardInstance;

    /**
     * Starts true and is cleared only by markComplete; nothing here sets it back.
     */
    private boolean pending = true;

    /**
     * Record sets fetched so far, by dataset name, kept for the life of this context; a cell that
     * skips the cache still overwrites the stored entry with its fresh result.
     */
    private Map<String, RecordSet> datasetCache = new HashMap<>();
    private Map<String, Dataset> datasetMap;
    /**
     * Updated only on a cache miss in fetchDataset; a cache hit returns the stored record set
     * without touching this, so the filter methods keep using whichever dataset was last loaded.
     */
    private Dataset currentDataset;

    /**
     * Dataset name to field name to filter list; stays null unless the report parameters carried
     * FILTERS_TAG_KEY.
     */
    private Map<String, Map<String, List<Filter>>> filtersMap;

    /**
     * Shares the parent's parameter map; only this constructor sets limitation, and datasetMap,
     * instance and cache are left unset here.
     */
    public CellEvalContext(LimitationContext parent) {
        this(parent.getParametersMap());
        this.limitation = parent;
    }

    /**
     * Filtering starts enabled and is turned off only when SEARCH_TAG_KEY maps to the string
     * "true"; for example parameters {_search_tag: "true"} leave filterEnabled false, while any
     * other value or no such key keeps it true.
     */
    public CellEvalContext(ReportInstance instance) {
        this(instance.getParameters());
        this.instance = instance;
        this.datasetMap = instance.getDatasetMap();
        filterEnabled = true;
        Map<String, Object> parameters = instance.getParameters();
        if(parameters != null) {
            if(parameters.containsKey(SEARCH_TAG_KEY) && parameters.get(SEARCH_TAG_KEY).equals(TRUE_VALUE)) {
                filterEnabled = false;
            }
            if(parameters.containsKey(FILTERS_TAG_KEY)) {
                // Unchecked cast: the parameter value must already be a map of dataset name to
                // field name to filter list.
                this.filtersMap = (Map<String, Map<String, List<Filter>>>) parameters.get(FILTERS_TAG_KEY);
            }
        }
        // The parameter cache exists only for report contexts; getCacheValue and getCache read it.
        this.cache = new ReportParameterMap(instance);
    }

    /**
     * Dashboard contexts set no filter state, so filterEnabled keeps its default false and
     * filtersMap stays null; dataset definitions come from the dashboard.
     */
    public CellEvalContext(Dashboard dashboard, DashboardInstance instance) {
        this(instance.getParameters());
        this.dashboard = dashboard;
        this.dashboardInstance = instance;
        this.datasetMap = dashboard.getDatasetMap();
    }

    /**
     * Every public constructor goes through here, handing the parameters and a fresh empty map to
     * ExpressionContext.
     */
    private CellEvalContext(Map<String, Object> params) {
        super(params, new HashMap<>());
    }

    /**
     * Returns the cached record set unless the current cell's DatasetContent asks to skip the
     * cache; otherwise it looks the definition up, throws InfoException for an unknown name,
     * produces the data, records fetch time and row count, and caches the result. For example two
     * cells reading the same dataset cause one fetch, unless one skips the cache, in which case
     * that cell refetches and replaces the entry.
     */
    public RecordSet fetchDataset(String dataset) {
        boolean skipCache = false;
        if(cell != null && cell.getContent() instanceof DatasetContent) {
            skipCache = ((DatasetContent) cell.getContent()).isSkipCache();
        }
        if(datasetCache.containsKey(dataset) && !skipCache) {
            return datasetCache.get(dataset);
        }
        if(!datasetMap.containsKey(dataset)) {
            throw new InfoException("数据集【" + dataset + "】未定义！");
        }

        long start = System.currentTimeMillis();
        Dataset ds = datasetMap.get(dataset);
        // Set before produceDataset runs, so this context already reports the dataset being loaded
        // while that call works with it.
        currentDataset = ds;
        RecordSet recordSet = DatasourceProducer.ins.produceDataset(ds, this);
        // Timing goes to the report instance when there is one, otherwise to the dashboard
        // instance.
        if(instance != null) {
            instance.getTimeRecord().setFetchDatasetInfo(dataset, start, recordSet.getData().size());
        } else {
            dashboardInstance.getTimeRecord().setFetchDatasetInfo(dataset, start, recordSet.getData().size());
        }
        datasetCache.put(dataset, recordSet);
        return recordSet;
    }

    /**
     * Answers true whenever no filter applies: no current dataset, no filter map, or no entry for
     * the dataset or the field. Otherwise every filter for the field must accept the value; the
     * loop stops at the first rejection, and an empty filter list yields true.
     */
    public boolean matchesFilters(String field, Object data) {
        if(currentDataset == null || filtersMap == null) {
            return true;
        }
        String dataset = currentDataset.getName();
        if(!filtersMap.containsKey(dataset)) {
            return true;
        }

        Map<String, List<Filter>> dsFilters = filtersMap.get(dataset);
        if(!dsFilters.containsKey(field)) {
            return true;
        }

        List<Filter> list = dsFilters.get(field);
        boolean result = true;
        for(Filter filter : list) {
            result = Evaluation.doEvaluation(filter, data);
            if(!result) {
                break;
            }
        }

        return result;
    }

    /**
     * Feeds one field value into the accumulated filter data for each FilterData of the current
     * dataset whose field equals the given name ignoring case; blank values are not recorded. The
     * match is case-insensitive but accumulateFilter stores under the FilterData's own spelling of
     * the field.
     */
    public void applyFilter(String field, Object data, Map<String, Object> map) {
        if(!filterEnabled || currentDataset == null || instance.getFiltersMap() == null) {
            return;
        }

        List<FilterData> filters = instance.getFiltersMap().get(currentDataset.getName());
        if(filters == null || StringUtils.isBlank(data)) {
            return;
        }

        for(FilterData filterData : filters) {
            if(!filterData.getField().toLowerCase().contentEquals(field.toLowerCase())) {
                continue;
            }
            accumulateFilter(data, map, filterData);
        }

    }

    /**
     * Merges one value into map under the filter's field: number and date filters keep a
     * FilterRange widened to the smallest and largest value seen, any other type keeps a set of
     * distinct values. For example numbers 5, 2, 9 give start 2 and end 9, while text values a, b,
     * a give the set {a, b}.
     */
    public void accumulateFilter(Object data, Map<String, Object> map, FilterData fd) {
        Object result = map.get(fd.getField());
        if(fd.getType().contentEquals("number")) {
            try {
                // A value that cannot be converted throws and is dropped by the catch below,
                // leaving the range as it was.
                BigDecimal value = Tools.toBigDecimal(data);

                if(result == null) {
                    FilterRange range = new FilterRange();
                    range.setStart(value);
                    range.setEnd(value);
                    map.put(fd.getField(), range);
                } else {
                    FilterRange range = (FilterRange)result;
                    BigDecimal start = (BigDecimal)range.getStart();
                    BigDecimal end = (BigDecimal)range.getEnd();
                    // BigDecimal compareTo ignores scale, so 2.0 against a stored 2.00 counts as
                    // equal and moves neither end.
                    if(value.compareTo(start) == -1) {
                        range.setStart(value);
                    }
                    if(value.compareTo(end) == 1) {
                        range.setEnd(value);
                    }
                }
            } catch (Exception e) {
                // values that cannot be treated as numbers are ignored
            }
        } else if(fd.getType().contentEquals("date")) {
            // This branch has no catch, so any exception from converting or comparing the date
            // reaches the caller.
            Date value = Tools.objectToDate(data);

            if(result == null) {
                FilterRange range = new FilterRange();
                range.setStart(value);
                range.setEnd(value);
                map.put(fd.getField(), range);
            } else {
                FilterRange range = (FilterRange)result;
                Date start = (Date)range.getStart();
                Date end = (Date)range.getEnd();
                if(value.compareTo(start) == -1) {
                    range.setStart(value);
                }
                if(value.compareTo(end) == 1) {
                    range.setEnd(value);
                }
            }
        } else {
            // HashSet equality decides duplicates, so equal values from different rows are stored
            // once.
            Set<Object> values = (Set<Object>)result;
            if(values == null) {
                values = new HashSet<>();
                map.put(fd.getField(), values);
            }

            if(!values.contains(data)) {
                values.add(data);
            }
        }
    }

    /**
     * Copies values from map into the current dataset's FilterData objects: an entry is updated
     * when it is a parameter filter or names this dataset, and map holds a non-null value under
     * its field. Each call replaces the data the FilterData held, so the last bound value wins.
     */
    public void bindFilterData(Map<String, Object> map) {
        if(!filterEnabled || currentDataset == null || instance == null || instance.getFiltersMap() == null) {
            return;
        }

        List<FilterData> filters = instance.getFiltersMap().get(currentDataset.getName());
        if(filters == null) {
            return;
        }

        String name = currentDataset.getName();
        for(FilterData filterData : filters) {
            // Parameter filters are bound whatever dataset they name.
            if(!filterData.isParameter() && !filterData.getDataset().contentEquals(name)) {
                continue;
            }

            if(!map.containsKey(filterData.getField())) {
                continue;
            }

            Object value = map.get(filterData.getField());
            if(value == null) {
                continue;
            }

            filterData.setData(value);
        }
    }

    public void markComplete() {
        pending = false;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public Page getPage() {
        return this.page;
    }

    /**
     * Needs the LimitationContext constructor, since limitation is set nowhere else.
     */
    public Object getCellByName(String cellName)
    {
        return limitation.getCellsMap().get(cellName);
    }

    public LimitationContext getLimitation()
    {
        return limitation;
    }

    public void setCell(RealCell cell)
    {
        this.cell = cell;
    }

    public RealCell getCell() {
        return this.cell;
    }

    public void setCellData(CellData<?> cellData) {
        this.cellData = cellData;
    }

    public CellData<?> getCellData() {
        return cellData;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public ReportInstance getReportInstance()
    {
        return instance;
    }

    public Dashboard getDashboard() {
        return this.dashboard;
    }

    public DashboardInstance getDashboardInstance() {
        return this.dashboardInstance;
    }

    /**
     * Creates a Graphics2D over a 5 by 5 image of type 1 (TYPE_INT_RGB) on first use and returns
     * the same object on later calls.
     */
    public Graphics2D getGraphics()
    {
        if (graphics != null) {
            return graphics;
        }
        BufferedImage image = new BufferedImage(5, 5, 1);
        graphics = image.createGraphics();
        return graphics;
    }

    /**
     * Builds a font from the style stored under the cell's name in the given context's report
     * instance, not necessarily this one's, using the hard-coded family when none is set. Bold and
     * italic combine, so both true gives BOLD + ITALIC (3) and neither gives PLAIN. An explicit
     * fontSize wins; otherwise the style's size is used, or 10 when it is null or 0.
     */
    public Font createFont(CellEvalContext context, RealCell cell, Integer fontSize)
    {
        CellStyle defaultStyle = (CellStyle)context.getReportInstance().getCellStyleMap().get(cell.getName());
        String fontFamily = defaultStyle.getFontFamily();
        if (fontFamily == null)
            fontFamily = "Microsoft Yahei";

        int style = -1;
        if ((defaultStyle.getBold() != null) && (defaultStyle.getBold().booleanValue()))
            style = Font.BOLD;
        if ((defaultStyle.getItalic() != null) && (defaultStyle.getItalic().booleanValue())) {
            if (style == -1)
                style = Font.ITALIC;
            else {
                style = Font.BOLD + Font.ITALIC;
            }
        }
        if (style == -1) {
            style = Font.PLAIN;
        }
        int fontSizeValue = 10;
        if (fontSize == null) {
            if ((defaultStyle.getFontSize() == null) || (defaultStyle.getFontSize().intValue() == 0))
                fontSizeValue = 10;
            else
                fontSizeValue = defaultStyle.getFontSize().intValue();
        }
        else {
            fontSizeValue = fontSize.intValue();
        }
        return new Font(fontFamily, style, fontSizeValue);
    }

    /**
     * Reads the ReportParameterMap built by the report constructor; the other constructors leave
     * it unset.
     */
    public Object getCacheValue(String cacheKey) {
        return cache.get(cacheKey);
    }

    public ReportParameterMap getCache() {
        return this.cache;
    }

    public Dataset getCurrentDataset() {
        return currentDataset;
    }

    public boolean isFilterEnabled() {
        return this.filterEnabled;
    }

    public Map<String, Map<String, List<Filter>>> getFiltersMap() {
        return this.filtersMap;
    }
}
