/*
 * Holds one parsed report template and stamps out a fresh ReportInstance from it for each request.
 * The constructor registers the report with ReportHolder and builds its datasources and then its
 * datasets. Template parsing then calls the add and set methods, and buildNeedCells turns the
 * collected cell names into flags on the cells. newReportInstance merges the parameters and copies
 * every row before any column, because the column pass reuses reference cells made during the row
 * pass. It then remaps iterate suites and collapse rows through old-to-new maps and rebuilds
 * parent-child links. destroy releases every datasource except server ones.
 */
package com.dradador.report.core.model;

import com.dradador.report.core.database.serivce.datasource.DBUtils;
import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.ServerDatasourceDefinition;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.datasource.DatasourceBuilder;
import com.dradador.report.core.model.datasource.DatasourceWrapper;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.FilterDefinition;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.fill.FillDefinition;
import com.dradador.report.core.definition.fill.submit.FilterConditionDefinition;
import com.dradador.report.core.definition.fill.submit.MultiFilterConditionDefinition;
import com.dradador.report.core.definition.fill.submit.SingleFilterConditionDefinition;
import com.dradador.report.core.definition.fill.submit.SubmitDefinition;
import com.dradador.report.core.definition.fill.submit.SubmitFieldDefinition;
import com.dradador.report.core.definition.fill.submit.Type;
import com.dradador.report.core.definition.fill.submit.ValueType;
import com.dradador.report.core.definition.fill.submit.custom.CustomSubmitDefinition;
import com.dradador.report.core.definition.fill.submit.custom.CustomSubmitFieldDefinition;
import com.dradador.report.core.definition.fill.submit.sql.CleanType;
import com.dradador.report.core.definition.fill.submit.sql.SqlSubmitDefinition;
import com.dradador.report.core.definition.fill.submit.sql.SqlSubmitFieldDefinition;
import com.dradador.report.core.definition.fill.submit.sql.SubmitType;
import com.dradador.report.core.definition.fill.validate.ValidateDefinition;
import com.dradador.report.core.definition.fill.validate.ValidateItemDefinition;
import com.dradador.report.core.definition.setting.PreviewSetting;
import com.dradador.report.core.definition.setting.ReportSetting;
import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.CellProperty;
import com.dradador.report.core.model.cell.NewCellStrategy;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.cell.RelationCell;
import com.dradador.report.core.model.cell.iterate.DownIterateSuite;
import com.dradador.report.core.model.cell.iterate.IterateSuite;
import com.dradador.report.core.model.cell.iterate.RightIterateSuite;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.dataset.Dataset;
import com.dradador.report.core.model.dataset.DatasetBuilder;
import com.dradador.report.core.model.fill.Fill;
import com.dradador.report.core.model.fill.submit.FilterCondition;
import com.dradador.report.core.model.fill.submit.MultiFilterCondition;
import com.dradador.report.core.model.fill.submit.SingleFilterCondition;
import com.dradador.report.core.model.fill.submit.Submit;
import com.dradador.report.core.model.fill.submit.SubmitField;
import com.dradador.report.core.model.fill.submit.custom.CustomFillField;
import com.dradador.report.core.model.fill.submit.custom.CustomSubmit;
import com.dradador.report.core.model.fill.submit.sql.SqlFillField;
import com.dradador.report.core.model.fill.submit.sql.SqlSubmit;
import com.dradador.report.core.model.fill.validate.Validate;
import com.dradador.report.core.model.fill.validate.ValidateItem;
import com.dradador.report.core.model.floating.FloatChart;
import com.dradador.report.core.model.floating.FloatImage;
import com.dradador.report.core.model.floating.FloatText;
import com.dradador.report.core.model.floating.form.FormElement;
import com.dradador.report.core.model.operation.Operation;
import com.dradador.report.core.model.page.PageSetting;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.model.sql.ReportSqlBuilder;
import com.dradador.report.core.model.sql.ReportSqlExecutor;
import com.dradador.report.core.model.watermaker.Watermaker;
import com.dradador.report.core.runtime.build.CellEvalContext;
import com.dradador.report.core.runtime.build.LimitationContext;
import com.dradador.report.core.runtime.preprocess.ParsePosition;
import com.dradador.report.core.runtime.preprocess.ReportHolder;
import com.dradador.report.core.util.CellLinkedList;
import com.dradador.report.core.util.PureLinkedList;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

public class Report {
    private long id;
    private String lic;
    private String file;
    private Date modifyDate;
    //扩展样式
    private String htmlStyle;

    private Short lockRowNumber;
    private Short lockColumnNumber;
    private PureLinkedList<Row> rows;
    private PureLinkedList<Column> columns;

    //筛选项
    private List<FilterDefinition> filters;

    /**
     * Names gathered while parsing; buildNeedCells sets needLink on every entry of cells whose
     * name is in this set.
     */
    private Set<String> needLinkCellNames = new HashSet<>();

    /**
     * Names gathered while parsing; buildNeedCells sets needExpandIndex on every matching entry of
     * cells.
     */
    private Set<String> needExpandIndexCellNames = new HashSet<>();

    /**
     * Maps a cell name to the names related to it; buildNeedCells turns each entry into
     * RelationCell objects on the cell of that name.
     */
    private Map<String, Set<String>> relationCellMap = new HashMap<>();

    /**
     * Names whose cells buildNeedCells marks appendToReport; linkParentCells later adds those
     * cells to each instance.
     */
    private Set<String> needAppendToReportCells = new HashSet<>();

    private Map<String, Float> lineHeightMap = new HashMap<>();

    /**
     * Stays null until the first addPageCell call, which is why copyRow checks for null before
     * looking names up.
     */
    private Set<String> pageCells;

    /**
     * Keyed by dataset definition name; a definition whose build returns null gets no entry.
     */
    private Map<String, Dataset> datasetMap = new HashMap<>();

    /**
     * Keyed by definition name, or by id for server datasource definitions; a repeated key
     * replaces the earlier wrapper.
     */
    private Map<String, DatasourceWrapper> datasourceMap = new HashMap<>();

    /**
     * Stays null unless setFill receives a non-null definition; every instance is handed this same
     * object, not a copy.
     */
    private Fill fill;

    private Map<String, NewCellStrategy> newCellStrategyMap;

    private Map<String, FillExpression> cellsExpressionMap;

    private Map<String, Operation> cellsOperationMap;

    private Map<String, CellStyle> cellStyleMap = new HashMap<>();

    /**
     * Read only together with existRightExpandCell: isExistDownRightExpandCell is true only when
     * both flags are set.
     */
    private boolean existDownExpandCell;

    private boolean existRightExpandCell;

    private PageSetting pageSetting;

    private ReportSetting setting;

    /**
     * Null unless the preview title is enabled and not blank; parsed once here and shared by all
     * instances.
     */
    private ReportExpression previewTitle;

    private Watermaker watermaker;

    /**
     * Passed unchanged to each new instance.
     */
    private float formElementsMaxTop;

    private Map<String, FontMetrics> fontMetricsMap = new HashMap<>();

    /**
     * The four floating-object lists are templates; newReportInstance gives each instance fresh
     * copies made with newInstance, except form elements, which are rebuilt with parameter values.
     */
    private List<FloatImage> floatImages = new ArrayList<>();
    private List<FloatText> floatTexts = new ArrayList<>();
    private List<FloatChart> floatCharts = new ArrayList<>();
    private List<FormElement> formElements = new ArrayList<>();

    /**
     * Declared parameters keyed by name; mergeParameters keeps only these names plus two tag keys.
     */
    private Map<String, Parameter> parameters = new HashMap<>();

    /**
     * Filled only through addCell together with cells; a repeated name adds a second list entry
     * but replaces the map entry.
     */
    private Map<String, RealCell> cellsMap = new HashMap<>();

    private List<RealCell> cells = new ArrayList<>();

    /**
     * Must be set before newReportInstance; every cell name met in rows or columns has to be in
     * it, because copyRow and copyColumn read the per-instance list for each name without a null
     * check.
     */
    private List<String> cellsOrder;

    /**
     * Builds datasources first, then datasets, so that a dataset can be resolved against the
     * finished datasourceMap.
     */
    public Report(List<DatasourceDefinition> datasourceDefinitions,
                  List<DatasetDefinition> datasetDefinitions,
                  ReportSetting setting,
                  PureLinkedList<Row> rows,
                  PureLinkedList<Column> columns) {

        //提前注册report
        ReportHolder.setReport(this);

        //初始化数据源
        for (DatasourceDefinition ds : datasourceDefinitions) {
            // The provider is chosen per definition by DatasourceBuilder, so one report can mix
            // datasource kinds.
            DataSource datasource = DatasourceBuilder.ins.getDatasourceProvider(ds).buildDatasource(ds);

            String key = ds.getName();
            // Server datasources are stored under their id rather than their name, so datasets
            // must refer to them by id.
            if (ds instanceof ServerDatasourceDefinition) {
                key = ((ServerDatasourceDefinition) ds).getId();
            }

            datasourceMap.put(key, new DatasourceWrapper(ds, datasource));
        }

        // The parse position is Dataset only while datasets are built and is cleared right after
        // the loop.
        ReportHolder.setParsePosition(ParsePosition.Dataset);

        //初始化数据集
        for (DatasetDefinition ds : datasetDefinitions) {
            Dataset dataset = DatasetBuilder.ins.buildDataset(ds, datasourceMap);
            // A definition whose build yields null is skipped and leaves no key, so lookups for
            // that name later return null.
            if (dataset != null) {
                datasetMap.put(ds.getName(), dataset);
            }
        }

        ReportHolder.cleanParsePosition();

        this.rows = rows;
        this.columns = columns;
        this.setting = setting;

        PreviewSetting previewSetting = setting.getPreview();
        // Both a true enable flag and a non-blank title are needed; otherwise previewTitle stays
        // null.
        if (previewSetting.isEnableTitle() && StringUtils.isNotBlank(previewSetting.getTitle())) {
            this.previewTitle = ReportExpressionBuilder.parseExpression(previewSetting.getTitle());
        }
    }

    /**
     * Builds a fresh instance on every call. Rows are copied first, filling rowCopyMap,
     * referenceCellMap and the pending collapse rows. Columns are copied next, then floats and
     * form elements. relinkCells and linkParentCells run last because they need both copy maps and
     * the finished cell lists.
     */
    public ReportInstance newReportInstance(Map<String, Object> parameterValues) {
        // A LinkedHashMap keyed in cellsOrder order, with an empty list per name; in copyRow a
        // non-empty list means a cell of that name is already registered, and its first entry is
        // reused.
        Map<String, List<RealCell>> needAppendToReportCellMap = new LinkedHashMap<>();
        for (String name : cellsOrder) {
            needAppendToReportCellMap.put(name, new ArrayList<>());
        }

        // Merged before the instance is created so that the instance and buildFormElements see the
        // same typed values.
        Map<String, Object> parameters = mergeParameters(parameterValues);
        ReportInstance instance = new ReportInstance(this, needAppendToReportCellMap, parameters);

        //拷贝单元格时用于参考的临时缓存
        Map<ReferenceCell, ReferenceCell> referenceCellMap = new HashMap<>();

        //the two are relation Row, key<old>:value<new>
        Map<Row, Row> rowCopyMap = new HashMap<>();
        //the two are relation Column, key<old>:value<new>
        Map<Column, Column> columnCopyMap = new HashMap<>();

        //复制行
        Row row = rows.first();
        // Collapse rows of a new cell still point at template rows here; they can only be remapped
        // once every row is in rowCopyMap, since a collapse row may come after the cell's own row.
        Map<RealCell, Set<Row>> oldCollapseCellsMap = new HashMap<>();//<new cell, old rows>
        while (row != null) {
            Row newRow = copyRow(row, referenceCellMap, rowCopyMap, instance, oldCollapseCellsMap);

            instance.getRows().add(newRow);
            // Only rows that carry a band are recorded as repeat rows.
            if (newRow.getBand() != null) {
                instance.addRepeatRow(newRow);
            }

            row = row.next();
        }

        // Second pass over the collected cells: each template collapse row is swapped for its copy
        // in this instance.
        for (RealCell newCell : oldCollapseCellsMap.keySet()) {
            Set<Row> oldCollapseRows = oldCollapseCellsMap.get(newCell);
            // A cell whose template has no collapse rows is stored with a null set and skipped
            // here.
            if (oldCollapseRows == null) {
                continue;
            }

            for (Row oldCollapseRow : oldCollapseRows) {
                newCell.addCollapseRow(rowCopyMap.get(oldCollapseRow));
            }
        }

        //复制列
        Column column = columns.first();
        // Each copied column takes the cells already created in the row pass rather than new ones.
        while (column != null) {
            Column newColumn = copyColumn(column, referenceCellMap, columnCopyMap, instance);

            instance.getColumns().add(newColumn);
            column = column.next();
        }

        // The fill is shared by reference, so submits and validates are the same objects in every
        // instance.
        instance.setFill(fill);
        instance.setFormElementsMaxTop(formElementsMaxTop);

        instance.setFloatImages(copyFloatImages());
        instance.setFloatTexts(copyFloatTexts());
        instance.setFloatCharts(copyFloatCharts());
        // Form elements are rebuilt with the merged parameter values, not copied as they stand.
        instance.setFormElements(buildFormElements(parameters));

        // Left and top cells, cross cells and iterate suites are redirected into this instance
        // only after both row and column maps are complete.
        relinkCells(needAppendToReportCellMap, rowCopyMap, columnCopyMap);

        // Must follow relinkCells, because it walks getLeftCell and getTopCell chains that must
        // already point at this instance's cells.
        linkParentCells(instance);

        return instance;
    }

    public void addNeedLinkCell(String name) {
        this.needLinkCellNames.add(name);
    }

    public void addNeedExpandIndexCell(String name) {
        this.needExpandIndexCellNames.add(name);
    }

    public void addNeedAppendToReportCell(String name) {
        needAppendToReportCells.add(name);
    }

    public Set<String> getNeedAppendToReportCells() {
        return needAppendToReportCells;
    }

    /**
     * Call after all cells are added and all names collected. Each call appends RelationCell
     * objects again, so calling it twice duplicates them.
     */
    public void buildNeedCells() {
        for (RealCell cell : cells) {
            if (needLinkCellNames.contains(cell.getName())) {
                cell.getProperty().setNeedLink(true);
            }

            if (needExpandIndexCellNames.contains(cell.getName())) {
                cell.getProperty().setNeedExpandIndex(true);
            }

            if (needAppendToReportCells.contains(cell.getName())) {
                cell.getProperty().setAppendToReport(true);
            }
        }

        // Each related name is resolved by a linear scan of cells, not through cellsMap; the first
        // cell with that name wins.
        for (String name : relationCellMap.keySet()) {
            RealCell realCell = null;
            for (RealCell cell : cells) {
                if (cell.getName().contentEquals(name)) {
                    realCell = cell;
                    break;
                }
            }

            if (realCell == null) {
                // A relation to a name with no cell fails template building with this exception.
                throw new BaskReportException("表达式中引用的单元格【" + name + "】不存在");
            }

            List<RelationCell> relationCells = realCell.getProperty().getRelationCells();
            // The list is created lazily, so cells without relations keep a null list.
            if (relationCells == null) {
                relationCells = new ArrayList<>();
                realCell.getProperty().setRelationCells(relationCells);
            }

            Set<String> rcn = relationCellMap.get(name);

            for (String relationName : rcn) {
                relationCells.add(new RelationCell(relationName));
            }
        }
    }

    /**
     * A HashSet per name, so adding the same relation twice is stored once.
     */
    public void addRelationCell(String name, String relationName) {
        Set<String> relationCells = relationCellMap.get(name);
        if (relationCells == null) {
            relationCells = new HashSet<>();
            relationCellMap.put(name, relationCells);
        }

        relationCells.add(relationName);
    }

    /**
     * A null definition leaves fill untouched.
     */
    public void setFill(FillDefinition fillDefinition) {
        if (fillDefinition == null) {
            return;
        }

        List<Submit> submits = buildSubmits(fillDefinition.getSubmits());
        List<Validate> validates = buildValidates(fillDefinition.getValidates());
        this.fill = new Fill(submits, validates);
    }

    /**
     * Each validate item's expression is parsed once here, at template build time, not for each
     * instance.
     */
    private List<Validate> buildValidates(List<ValidateDefinition> validateDefinitions) {
        List<Validate> validates = new ArrayList<>();
        for (ValidateDefinition vd : validateDefinitions) {
            List<ValidateItem> items = buildValidateItems(vd.getItems());
            validates.add(new Validate(vd.getName(), vd.isForceSubmit(), items));
        }

        return validates;
    }

    private List<ValidateItem> buildValidateItems(List<ValidateItemDefinition> items) {
        List<ValidateItem> itemList = new ArrayList<>();
        for (ValidateItemDefinition itemDefinition : items) {
            ReportExpression expression = ReportExpressionBuilder.parseExpression(itemDefinition.getExpr());
            itemList.add(new ValidateItem(itemDefinition.getName(), expression));
        }

        return itemList;
    }

    /**
     * Type.sql builds a SqlSubmit; any other type is cast to CustomSubmitDefinition and built as a
     * CustomSubmit.
     */
    private List<Submit> buildSubmits(List<SubmitDefinition> submitDefinitions) {
        List<Submit> submits = new ArrayList<>();
        for (SubmitDefinition sType : submitDefinitions) {
            if (sType.getType().equals(Type.sql)) {
                SqlSubmitDefinition submitDefinition = (SqlSubmitDefinition) sType;
                SqlSubmit submit = new SqlSubmit(sType.getName());
                submit.setDatasource(submitDefinition.getDatasource());
                submit.setDatasourceId(submitDefinition.getDatasourceId());
                submit.setSubmitType(submitDefinition.getSubmitType());
                submit.setTable(submitDefinition.getTable());

                submit.setFields(buildSubmitFields(submitDefinition.getFields()));

                submit.setCleanType(submitDefinition.getCleanType());
                // A clean submit with a custom clean type needs a non-blank cleanSql, or building
                // stops with InfoException; the SQL is turned into an executor once here.
                if (submit.getSubmitType().equals(SubmitType.clean) &&
                        submit.getCleanType().equals(CleanType.custom)) {
                    String cleanSql = submitDefinition.getCleanSql();
                    if (StringUtils.isBlank(cleanSql)) {
                        throw new InfoException(
                                "提交项【" + sType.getName() + "】" + "类型为“清空提交”，且清空数据类型为用户自定义，但自定义的SQL为空！");
                    }
                    submit.setSqlExecutor((ReportSqlExecutor) ReportSqlBuilder.ins.build(cleanSql));
                }

                // Gets null rather than an empty list when no conditions are defined.
                submit.setConditions(buildFilterConditions(submitDefinition.getConditions()));

                submits.add(submit);
            } else {
                CustomSubmitDefinition submitDefinition = (CustomSubmitDefinition) sType;
                CustomSubmit submit = new CustomSubmit(sType.getName());

                //用户自定义
                submit.setEntity(submitDefinition.getEntity());
                submit.setProcessor(submitDefinition.getProcessor());
                submit.setSource(submitDefinition.getSource());

                submit.setSubmitType(submitDefinition.getSubmitType());
                submit.setFields(buildSubmitFields(submitDefinition.getFields()));
                submit.setConditions(buildFilterConditions(submitDefinition.getConditions()));

                submits.add(submit);
            }
        }

        return submits;
    }

    /**
     * Converts condition definitions recursively: a single condition keeps its field, parsed
     * operator, join and expression, and anything else is treated as a group whose children are
     * converted the same way. For example [a = 1, group(AND)[b > 2]] becomes a list of two, the
     * second holding a list of one. An empty input, at any level, gives null.
     */
    private List<FilterCondition> buildFilterConditions(List<FilterConditionDefinition> conditions) {
        if (conditions == null || conditions.size() == 0) {
            return null;
        }

        List<FilterCondition> newConditions = new ArrayList<>();
        for (FilterConditionDefinition condition : conditions) {
            if (condition instanceof SingleFilterConditionDefinition) {
                SingleFilterConditionDefinition fc = (SingleFilterConditionDefinition) condition;
                newConditions.add(new SingleFilterCondition(fc.getLeftField(), Op.parse(fc.getOp()), condition
                        .getJoin()
                        , fc.getExpression()));
            } else {
                // An empty group ends up with null conditions, because the recursive call returns
                // null.
                MultiFilterConditionDefinition mfcd = (MultiFilterConditionDefinition) condition;
                MultiFilterCondition mfc = new MultiFilterCondition(mfcd.getJoin());
                mfc.setConditions(buildFilterConditions(mfcd.getConditions()));

                newConditions.add(mfc);
            }
        }
        return newConditions;
    }

    /**
     * Builds one field per definition in the same order. A SQL field also copies its primary-key
     * and auto-increment flags. An expression-typed value is parsed and stored as a fill
     * expression; any other value type stores the raw definition value.
     */
    private List<SubmitField> buildSubmitFields(List<SubmitFieldDefinition> fieldDefinitions) {
        List<SubmitField> fields = new ArrayList<>();

        for (SubmitFieldDefinition fd : fieldDefinitions) {
            SubmitField submitField = null;
            SubmitFieldDefinition submitFieldDefinition = null;

            if (fd instanceof SqlSubmitFieldDefinition) {
                SqlFillField field = new SqlFillField(fd.getName());

                SqlSubmitFieldDefinition sqlFd = (SqlSubmitFieldDefinition) fd;
                field.setPrimaryKey(sqlFd.isPrimaryKey());
                field.setAutoIncrement(sqlFd.isAutoIncrement());
                submitField = field;
                submitFieldDefinition = sqlFd;
            } else {
                CustomFillField field = new CustomFillField(fd.getName());

                CustomSubmitFieldDefinition customFd = (CustomSubmitFieldDefinition) fd;

                submitField = field;
                submitFieldDefinition = customFd;
            }

            // Added before its type and value are set; this works because the list holds the same
            // object that is filled in below.
            fields.add(submitField);
            submitField.setType(submitFieldDefinition.getType());
            submitField.setValueType(submitFieldDefinition.getValueType());

            // Only ValueType.expression triggers parsing, so a blank or malformed expression fails
            // here while the template is built.
            if (submitField.getValueType().equals(ValueType.expression)) {
                ReportExpression expression = ReportExpressionBuilder.parseExpression(submitFieldDefinition.getValue());
                submitField.setValue(expression.newFillExpression());
            } else {
                submitField.setValue(submitFieldDefinition.getValue());
            }
        }

        return fields;
    }

    /**
     * Server datasources are skipped and left open; every other datasource built by the
     * constructor is destroyed.
     */
    public void destroy() {
        for (DatasourceWrapper wrapper : datasourceMap.values()) {
            if (DBUtils.isServerDatasource(wrapper)) {
                continue;
            }

            DBUtils.destroyDatasource(wrapper.getDatasource());
        }
    }

    /**
     * Each element is instantiated with the merged value stored under its own name, or null if
     * there is none.
     */
    private List<FormElement> buildFormElements(Map<String, Object> parameters) {
        List<FormElement> elements = new ArrayList<>();
        for (FormElement form : formElements) {
            elements.add(form.newInstance(parameters.get(form.getName())));
        }

        return elements;
    }

    private List<FloatImage> copyFloatImages() {
        List<FloatImage> newImages = new ArrayList<>();
        for (FloatImage image : floatImages) {
            newImages.add(image.newInstance());
        }

        return newImages;
    }

    private List<FloatText> copyFloatTexts() {
        List<FloatText> newTexts = new ArrayList<>();
        for (FloatText text : floatTexts) {
            newTexts.add(text.newInstance());
        }

        return newTexts;
    }

    /**
     * Keys come from the map size before each put, so the charts get keys with suffixes 0, 1, 2 in
     * list order.
     */
    private Map<String, FloatChart> copyFloatCharts() {
        Map<String, FloatChart> charts = new HashMap<>();
        for (FloatChart ch : floatCharts) {
            charts.put("float_chart_auto_" + charts.size(), ch.newInstance());
        }

        return charts;
    }

    /**
     * 合并参数
     *
     * @param parameterValues 外部传入的参数
     * @return 参数集合
     */
    public Map<String, Object> mergeParameters(Map<String, Object> parameterValues) {
        Map<String, Object> newValues = new HashMap<>();

        for (Map.Entry<String, Parameter> pi : parameters.entrySet()) {
            String name = pi.getKey();

            Parameter parameter = pi.getValue();
            Object v = parameterValues.get(name);
            // A non-null external value always wins over the default and is parsed by the
            // parameter's type.
            if (v != null) {
                //用外部输入
                v = parameter.getType().parse(v);

            } else {
                //用默认值
                if (parameter.getDefaultValue() != null) {
                    // A default is resolved against the raw external values, not the merged ones,
                    // so it cannot see other parameters' defaults.
                    v = resolveDefaultValue(parameter.getDefaultValue(), parameterValues);
                }

                // Parse runs even when neither input nor default exists, so the type decides what
                // a missing value becomes.
                v = parameter.getType().parse(v);
            }

            newValues.put(name, v);
        }

        if (parameterValues.containsKey("_search_tag")) {
            newValues.put("_search_tag", parameterValues.get("_search_tag"));
        }

        if (parameterValues.containsKey("_filters_tag")) {
            newValues.put("_filters_tag", parameterValues.get("_filters_tag"));
        }

        return newValues;
    }

    /**
     * Only a default that, once trimmed, starts with "${" and ends with "}" is evaluated; anything
     * else is returned as the original, untrimmed object. For example "${a+1}" yields the
     * expression "a+1", evaluated with an empty cell map and the external values.
     */
    private Object resolveDefaultValue(Object defaultValue, Map<String, Object> parameterValues) {
        if (defaultValue == null) {
            return defaultValue;
        }

        String str = defaultValue.toString().trim();
        if (!str.startsWith("${") || !str.endsWith("}")) {
            return defaultValue;
        }

        // Removes the two-character prefix and the one-character suffix; for "${x}", length 4,
        // this is substring(2, 3), which gives "x".
        String expression = str.substring("${".length(),
                str.length() - "}".length());
        ReportExpression reportExpression = ReportExpressionBuilder.parseExpression(expression);
        CellEvalContext cellFormulaContext =
                new CellEvalContext(new LimitationContext(new HashMap<>(), parameterValues));

        return ReportExpressionBuilder.evaluate(ReportExpressionBuilder.resolveExpression(reportExpression),
                cellFormulaContext);
    }

    /**
     * Walks every row of the instance; reference cells are skipped. For each real cell it links
     * declared left and top parents by walking the chain of neighbours, and it registers cells
     * flagged appendToReport with the instance.
     */
    private void linkParentCells(ReportInstance instance) {
        for (Row row = instance.getRows().first(); row != null; row = row.next()) {
            Cell cell = null;
            for (cell = row.getCells().getRowFirst(); cell != null; cell = cell.nextRowCell) {
                RealCell realCell = null;
                if (cell instanceof RealCell) {
                    realCell = (RealCell) cell;

                    if (realCell.getProperty().getleftParentCells() != null) {
                        addRowParentChildLinks(realCell.getLeftCell(), realCell, (short) 0);
                    }

                    if (realCell.getProperty().getTopParentCells() != null) {
                        addColumnParentChildLinks(realCell.getTopCell(), realCell, (short) 0);
                    }

                    if (realCell.getProperty().isAppendToReport()) {
                        instance.addCell(realCell);
                    }
                }
            }
        }
    }

    /**
     * Copies one template row into a new row. A cell whose name already has an entry in the
     * instance map is shared: a reference cell becomes a new reference to it, and a real cell is
     * placed directly. Otherwise a new cell is derived, registered with the instance as
     * unprocessed, and added to the row's page, lazy and collapse lists as its properties require.
     */
    private Row copyRow(Row row, Map<ReferenceCell, ReferenceCell> referenceCellMap,
                        Map<Row, Row> rowCopyMap,
                        ReportInstance reportInstance, Map<RealCell, Set<Row>> oldCollapseCellsMap) {
        Row newRow = row.newRow(0);
        // Recorded before the cells are copied so that later collapse and iterate-suite remapping
        // can find the row copy.
        rowCopyMap.put(row, newRow);

        CellLinkedList cells = new CellLinkedList();
        newRow.setCells(cells);

        Cell cell = null;

        Map<String, List<RealCell>> needAppendToReportCellsMap = reportInstance.getCellInstancesMap();

        for (cell = row.getCells().getRowFirst(); cell != null; cell = cell.nextRowCell) {
            // The list for the name is non-empty only once a cell of that name has been registered
            // in this instance; its first entry is the one shared.
            if (needAppendToReportCellsMap.get(cell.getName()).size() > 0) {
                //common cell
                RealCell rc = needAppendToReportCellsMap.get(cell.getName()).get(0);
                if (cell instanceof ReferenceCell) {
                    ReferenceCell refCell = (ReferenceCell) cell;

                    // The reference keeps the template column for now; copyColumn swaps in the new
                    // column.
                    ReferenceCell newRefCell = new ReferenceCell(rc, newRow, refCell.getColumn());
                    referenceCellMap.put(refCell, newRefCell);
                    cells.addRowCell(newRefCell);

                    if (newRow.isExistSpanCollapseCell() && rc.getProperty().isExistCollapseCellOnRow()) {
                        newRow.addSpanCollapseCell(rc);
                    }
                } else {
                    cells.addRowCell(rc);
                    if (rc.isLazy()) {
                        newRow.addLazyCell(rc);
                    }
                }
            } else {
                // A reference to a cell not yet registered: the real cell it refers to is derived
                // anew, and this row holds a new reference to it.
                if (cell instanceof ReferenceCell) {
                    ReferenceCell originReferenceCell = (ReferenceCell) cell;
                    RealCell originCell = originReferenceCell.getRefCell();

                    RealCell newCell = originCell.deriveNewCell();
                    newCell.setRow(newRow);

                    if (pageCells != null && pageCells.contains(newCell.getName())) {
                        newRow.addPageCell(newCell);
                    }

                    newCell.setConditionRender(originCell.getConditionRender());

                    // Registered as unprocessed on the instance, like derived real cells below.
                    reportInstance.addUnprocessCell(newCell);

                    ReferenceCell newRfc = new ReferenceCell(newCell, newRow, newCell.getColumn());

                    referenceCellMap.put(originReferenceCell, newRfc);

                    cells.addRowCell(newRfc);
                } else {
                    RealCell originCell = (RealCell) cell;
                    RealCell newCell = originCell.deriveNewCell();

                    //控件
                    if (originCell.getControl() != null) {
                        // A control entry is recorded per real cell that has a control, keyed by
                        // the template cell's name.
                        CellControl cellControl = new CellControl(originCell.getName(), originCell.getControl());
                        reportInstance.getCellControls().add(cellControl);
                    }

                    newCell.setRow(newRow);

                    if (newCell.getPagingConditionRender() != null) {
                        newRow.addPagingConditionRenderCell(newCell);
                    }

                    if (pageCells != null && pageCells.contains(newCell.getName())) {
                        newRow.addPageCell(newCell);
                    }

                    newCell.setConditionRender(originCell.getConditionRender());

                    reportInstance.addUnprocessCell(newCell);

                    cells.addRowCell(newCell);
                    if (newCell.isLazy()) {
                        newRow.addLazyCell(newCell);
                    }

                    // Stores the template's collapse rows; newReportInstance maps them to copied
                    // rows after all rows exist.
                    if (newCell.isEnabledCollapse()) {
                        oldCollapseCellsMap.put(newCell, originCell.getCollapseRows());
                    }

                    if (newRow.isExistSpanCollapseCell() && originCell.getProperty().isExistCollapseCellOnRow()) {
                        newRow.addSpanCollapseCell(newCell);
                    }
                }
            }
        }

        return newRow;
    }

    /**
     * Copies one template column. Each reference cell reuses the ReferenceCell that copyRow made
     * for it and gets the new column. Each real cell is the first instance cell registered under
     * its name, so that list must be non-empty when columns are copied.
     */
    private Column copyColumn(Column column, Map<ReferenceCell, ReferenceCell> referenceCellMap
            , Map<Column, Column> columnCopyMap
            , ReportInstance re) {
        Column newColumn = column.newColumn(0);
        columnCopyMap.put(column, newColumn);

        CellLinkedList cells = new CellLinkedList();
        newColumn.setCells(cells);

        Cell cell = column.getCells().getColumnFirst();

        Map<String, List<RealCell>> needAppendToReportCellsMap = re.getCellInstancesMap();

        while (cell != null) {
            RealCell rc = needAppendToReportCellsMap.get(cell.getName()).get(0);
            if (cell instanceof ReferenceCell) {
                // Every reference cell in a column must have been met in some row first, or this
                // lookup returns null.
                ReferenceCell rfc = referenceCellMap.get(cell);
                rfc.setColumn(newColumn);

                cells.addColumnCell(rfc);
            } else {
                rc.setColumn(newColumn);
                cells.addColumnCell(rc);
            }

            cell = cell.nextColumnCell;
        }

        return newColumn;
    }

    /**
     * Visits the first cell of each name in cellsOrder order. Its left and top cells are replaced
     * by the same-named cells of this instance, cross cells are registered on both neighbours, and
     * iterate suites are remapped to copied rows and columns.
     */
    private void relinkCells(Map<String, List<RealCell>> needAppendToReportCellsMap,
                             Map<Row, Row> rowCopyMap, Map<Column, Column> columnCopyMap) {
        for (Map.Entry<String, List<RealCell>> nameListEntry : needAppendToReportCellsMap.entrySet()) {
            RealCell cell = nameListEntry.getValue().get(0);

            if (cell.getLeftCell() != null) {
                cell.setLeftCell(needAppendToReportCellsMap.get(cell.getLeftCell().getName()).get(0));
            }

            if (cell.getTopCell() != null) {
                cell.setTopCell(needAppendToReportCellsMap.get(cell.getTopCell().getName()).get(0));
            }

            // A cross cell must have both a left and a top cell, since both are used without a
            // null check.
            if (cell.getProperty().isCrossCell()) { //the flag of cross cell
                cell.getLeftCell().addCrossCell(cell);
                cell.getTopCell().addCrossCell(cell);
            }

            relinkIterateSuites(cell, rowCopyMap, columnCopyMap);
        }
    }

    /**
     * Both the downward and the rightward suite are rebuilt; either may be null and stays null.
     */
    private void relinkIterateSuites(RealCell cell, Map<Row, Row> rowCopyMap, Map<Column, Column> columnCopyMap) {
        //down
        cell.setIterateSuite(copyIterateSuite(cell.getIterateSuite(), rowCopyMap, columnCopyMap));
        //right
        cell.setColumnIterateSuite(copyIterateSuite(cell.getColumnIterateSuite(), rowCopyMap, columnCopyMap));
    }

    /**
     * Rebuilds a suite on copied rows or columns. A down suite maps its row array, or its single
     * row when the array is null. Any other suite is treated as a right suite and mapped the same
     * way through columnCopyMap.
     */
    private IterateSuite copyIterateSuite(IterateSuite os, Map<Row, Row> rowCopyMap, Map<Column, Column> columnCopyMap) {
        if (os == null) {
            return null;
        }

        if (os instanceof DownIterateSuite) {
            DownIterateSuite ds = (DownIterateSuite) os;
            List<Row> rows = new ArrayList<>();

            Row[] ro = ds.getIterateRows();
            if (ro != null) {
                for (Row r : ro) {
                    rows.add(rowCopyMap.get(r));
                }
            } else {
                rows.add(rowCopyMap.get(ds.getSingleIterateRow()));
            }

            return DownIterateSuite.newDownIterateSuite(rows);
        } else {
            RightIterateSuite rs = (RightIterateSuite) os;
            List<Column> columns = new ArrayList<>();

            Column[] co = rs.getIterateColumns();
            if (co != null) {
                for (Column c : co) {
                    columns.add(columnCopyMap.get(c));
                }
            } else {
                columns.add(columnCopyMap.get(rs.getSingleIterateColumn()));
            }

            return RightIterateSuite.newRightIterateSuite(columns);
        }
    }

    /**
     * Walks leftward from pc and adds cc as a row child of each cell named among cc's left
     * parents. r counts the matches, and the walk stops once r reaches the number of declared
     * parents or runs out of cells. For example, with parents {A, B} and the chain X, A, Y, B,
     * matches are made at A (r=1) and at B (r=2), and the walk stops there.
     */
    private void addRowParentChildLinks(RealCell pc, RealCell cc, short r) {
        if (pc == null) {
            return;
        }

        CellProperty cp = cc.getProperty();
        if (cp.leftParentCellContains(pc.getName())) {
            pc.addRowChildCell(cc);

            r++;
            if (r >= cp.getleftParentCells().size()) {
                return;
            }
        }

        addRowParentChildLinks(pc.getLeftCell(), cc, r);
    }

    /**
     * Same walk as addRowParentChildLinks, but upward through top cells, against the declared top
     * parents, adding column children.
     */
    private void addColumnParentChildLinks(RealCell pc, RealCell cc, short r) {
        if (pc == null) {
            return;
        }

        CellProperty cp = cc.getProperty();
        if (cp.topParentCellContains(pc.getName())) {
            pc.addColumnChildCell(cc);

            r++;
            if (r >= cp.getTopParentCells().size()) {
                return;
            }
        }

        addColumnParentChildLinks(pc.getTopCell(), cc, r);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFilters(List<FilterDefinition> filters) {
        this.filters = filters;
    }

    public List<FilterDefinition> getFilters() {
        return filters;
    }

    public Set<String> getPageCells() {
        return pageCells;
    }

    /**
     * Creates the set on first use, so getPageCells returns null until a page cell is added.
     */
    public void addPageCell(String pageCell) {
        if (this.pageCells == null) {
            this.pageCells = new HashSet<>();
        }

        this.pageCells.add(pageCell);
    }

    public Map<String, Float> getLineHeightMap() {
        return lineHeightMap;
    }

    public Map<String, CellStyle> getCellStyleMap() {
        return cellStyleMap;
    }

    public Map<String, FontMetrics> getFontMetricsMap() {
        return fontMetricsMap;
    }

    public Map<String, Parameter> getParameters() {
        return parameters;
    }

    /**
     * A parameter whose name already exists replaces the earlier one.
     */
    public void addParameter(Parameter parameter) {
        parameters.put(parameter.getName(), parameter);
    }

    public Short getLockRowNumber() {
        return lockRowNumber;
    }

    public void setLockRowNumber(Short lockRowNumber) {
        this.lockRowNumber = lockRowNumber;
    }

    public Short getLockColumnNumber() {
        return lockColumnNumber;
    }

    public void setLockColumnNumber(Short lockColumnNumber) {
        this.lockColumnNumber = lockColumnNumber;
    }

    public void setFormElementsMaxTop(float formElementsMaxTop) {
        this.formElementsMaxTop = formElementsMaxTop;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public Map<String, Dataset> getDatasetMap() {
        return datasetMap;
    }

    public Map<String, DatasourceWrapper> getDatasourceMap() {
        return datasourceMap;
    }

    public String getHtmlStyle() {
        return htmlStyle;
    }

    public void setHtmlStyle(String htmlStyle) {
        this.htmlStyle = htmlStyle;
    }

    public List<RealCell> getCells() {
        return cells;
    }

    /**
     * Updates the list and the name map together; use this method rather than adding to getCells
     * directly, so that lookups by name stay in step.
     */
    public void addCell(RealCell cell) {
        this.cells.add(cell);
        this.cellsMap.put(cell.getName(), cell);
    }

    public Map<String, RealCell> getCellsMap() {
        return cellsMap;
    }

    public Fill getFill() {
        return fill;
    }

    public Map<String, NewCellStrategy> getNewCellStrategyMap() {
        return newCellStrategyMap;
    }

    public void setNewCellStrategyMap(Map<String, NewCellStrategy> newCellStrategyMap) {
        this.newCellStrategyMap = newCellStrategyMap;
    }

    public Map<String, FillExpression> getCellsExpressionMap() {
        return cellsExpressionMap;
    }

    public void setCellsExpressionMap(Map<String, FillExpression> cellsExpressionMap) {
        this.cellsExpressionMap = cellsExpressionMap;
    }

    public Map<String, Operation> getCellsOperationMap() {
        return cellsOperationMap;
    }

    public void setCellsOperationMap(Map<String, Operation> cellsOperationMap) {
        this.cellsOperationMap = cellsOperationMap;
    }

    public PureLinkedList<Row> getRows() {
        return rows;
    }

    public PureLinkedList<Column> getColumns() {
        return columns;
    }

    public List<String> getCellsOrder() {
        return cellsOrder;
    }

    public void setCellsOrder(List<String> cellsOrder) {
        this.cellsOrder = cellsOrder;
    }

    /**
     * True only when both a down-expanding cell and a right-expanding cell were reported.
     */
    public boolean isExistDownRightExpandCell() {
        return this.existDownExpandCell && this.existRightExpandCell;
    }

    public void setExistDownExpandCell(boolean existDownExpandCell) {
        this.existDownExpandCell = existDownExpandCell;
    }

    public void setExistRightExpandCell(boolean existRightExpandCell) {
        this.existRightExpandCell = existRightExpandCell;
    }

    public PageSetting getPageSetting() {
        return pageSetting;
    }

    public void setPageSetting(PageSetting pageSetting) {
        this.pageSetting = pageSetting;
    }

    public List<FloatImage> getFloatImages() {
        return floatImages;
    }

    public List<FloatText> getFloatTexts() {
        return floatTexts;
    }

    public void addFloatText(FloatText floatText) {
        floatTexts.add(floatText);
    }

    public void addFloatImage(FloatImage floatImage) {
        floatImages.add(floatImage);
    }

    public List<FloatChart> getFloatCharts() {
        return floatCharts;
    }

    public void addFloatChart(FloatChart floatChart) {
        floatCharts.add(floatChart);
    }

    public List<FormElement> getFormElements() {
        return formElements;
    }

    public void addFormElement(FormElement formElement) {
        formElements.add(formElement);
    }

    public ReportSetting getSetting() {
        return setting;
    }

    public Watermaker getWatermaker() {
        return watermaker;
    }

    public void setWatermaker(Watermaker watermaker) {
        this.watermaker = watermaker;
    }

    public ReportExpression getPreviewTitle() {
        return previewTitle;
    }

    public String getLic() {
        return lic;
    }

    public void setLic(String lic) {
        this.lic = lic;
    }
}
