/*
 * Holds a parsed report template and turns it into runtime instances. The constructor builds
 * datasources and datasets, and preprocessing then fills in cells, parameters, flag sets and fill
 * definitions through the add and set methods. buildNeedCells must run after those name sets are
 * filled, because it copies them onto each cell's property. newReportInstance merges parameters
 * and copies rows first, then columns, recording old-to-new maps for rows, columns and reference
 * cells. It then points left, top, cross and iterate links at the copies, and only after that
 * links parent and child cells. destroy releases each datasource through the provider that built
 * it.
 */
package com.dradador.report.core.model;

import com.dradador.report.core.definition.FilterDefinition;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.datasource.DatasourceDefinition;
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
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.expression.model.data.ExpressionData;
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
import com.dradador.report.core.model.datasource.DatasourceBuilder;
import com.dradador.report.core.model.datasource.DatasourceWrapper;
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
import com.dradador.report.core.model.sql.SqlBuilder;
import com.dradador.report.core.model.watermaker.Watermaker;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.LimitationContext;
import com.dradador.report.core.runtime.preprocess.ParsePosition;
import com.dradador.report.core.runtime.preprocess.ReportHolder;
import com.dradador.report.core.util.CellLinkedList;
import com.dradador.report.core.util.PureLinkedList;
import com.dradador.report.core.util.StringUtils;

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

/**
 * Template state read by every newReportInstance call; each call builds its own maps and row and
 * column lists, so instances do not share those containers.
 */
public class Report {

    //id
    private long id;

    //文件名称
    private String file;

    //修改时间
    private Date modifyDate;

    //报表HTML样式
    private String htmlStyle;

    //锁表行号
    private Short lockRowNumber;

    //锁表列号
    private Short lockColumnNumber;

    //行
    private PureLinkedList<Row> rows;

    //列
    private PureLinkedList<Column> columns;

    /**
     * 过滤字段
     */
    private List<FilterDefinition> filters;

    /**
     * 在预览过程中需要产生明细超链接的单元格
     */
    private Set<String> needLinkCells = new HashSet<>();

    /**
     * 在展开过程中需要索引号的单元格
     */
    private Set<String> needExpandIndexCells = new HashSet<>();

    /**
     * 单元格对应的关联单元格
     */
    private Map<String, Set<String>> relationCellsMap = new HashMap<>();

    /**
     * 需要追加的单位格，即隐藏的单元格值但需要放到最终的运行时报表实例
     */
    private Set<String> needAppendToReportCells = new HashSet<>();

    /**
     * 分页单元格
     */
    private Set<String> pageCells;

    /**
     * 数据集
     */
    private Map<String, Dataset> datasetMap = new HashMap<>();

    /**
     * 数据源
     */
    private Map<String, DatasourceWrapper> datasourceMap = new HashMap<>();

    /**
     * 填报定义
     */
    private Fill fill;

    /**
     * 每格单元的新增策略
     */
    private Map<String, NewCellStrategy> newCellStrategyMap;

    /**
     * 所有单元格中的所有表达式
     */
    private Map<String, FillExpression> cellsExpressionMap;

    /**
     * 所有单元格中的所有操作
     */
    private Map<String, Operation> cellsOperationMap;

    /**
     * 单元格样式
     */
    private Map<String, CellStyle> cellStyleMap = new HashMap<>();

    /**
     * 是否存在向下扩展的单元格
     */
    private boolean existDownExpandCell;

    /**
     * 是否存在向右扩展的单元格
     */
    private boolean existRightExpandCell;

    /**
     * 页设置
     */
    private PageSetting pageSetting;

    /**
     * 报表设置
     */
    private ReportSetting setting;

    /**
     * 预览界面标题
     */
    private Expression previewTitle;

    /**
     * 水印
     */
    private Watermaker watermaker;

    /**
     * 表单元素在最大行纵坐标
     */
    private float formElementsMaxTop;

    /**
     * 字体测量记录
     */
    private Map<String, FontMetrics> fontMetricsMap = new HashMap<>();

    /**
     * 字体行高记录
     */
    private Map<String, Float> lineHeightMap = new HashMap<>();

    /**
     * 浮动图片
     */
    private List<FloatImage> floatImages = new ArrayList<>();

    /**
     * 浮动图表
     */
    private List<FloatChart> floatCharts = new ArrayList<>();

    /**
     * 浮动文本
     */
    private List<FloatText> floatTexts = new ArrayList<>();

    /**
     * 表单元素列表
     */
    private List<FormElement> formElements = new ArrayList<>();

    /**
     * 参数集合
     */
    private Map<String, Parameter> parameters = new HashMap<>();

    /**
     * 所有单元格
     */
    private Map<String, RealCell> cellsMap = new HashMap<>();

    /**
     * 单元格列表
     */
    private List<RealCell> cells = new ArrayList<>();

    /**
     * 单元格名称顺序
     */
    private List<String> cellsOrder;

    /**
     * Takes datasources and datasets before the grid, because each dataset is built against the
     * already filled datasourceMap. If two definitions share a name, the later one replaces the
     * earlier one in its map. setting and its preview are dereferenced, so neither may be null.
     */
    public Report(List<DatasourceDefinition> datasourceDefinitions, List<DatasetDefinition> datasets, ReportSetting setting, PureLinkedList<Row> rows, PureLinkedList<Column> columns) {
        // The report is handed to ReportHolder before any datasource or dataset is built.
        ReportHolder.setReport(this);
        for (DatasourceDefinition definition : datasourceDefinitions) {
            // The provider is chosen per definition, and destroy later asks the same builder for
            // the provider again to release what was built here.
            DataSource dataSource = DatasourceBuilder.ins.getDatasourceProvider(definition).buildDatasource(definition);
            datasourceMap.put(definition.getName(), new DatasourceWrapper(definition, dataSource));
        }

        // The Dataset parse position is set only around the dataset loop and cleared right after
        // it, before the grid and settings are stored.
        ReportHolder.setParsePosition(ParsePosition.Dataset);
        for (DatasetDefinition definition : datasets) {
            Dataset dataset = DatasetBuilder.ins.buildDataset(definition, datasourceMap);
            // A null result leaves no entry, so later lookups of that dataset name in datasetMap
            // return null rather than failing here.
            if (dataset != null) {
                this.datasetMap.put(definition.getName(), dataset);
            }
        }

        ReportHolder.cleanParsePosition();

        this.rows = rows;
        this.columns = columns;
        this.setting = setting;

        // The title is parsed once into an Expression. previewTitle stays null when the title is
        // disabled or blank, so getPreviewTitle callers must handle null.
        PreviewSetting previewSetting = setting.getPreview();
        if (previewSetting.isEnableTitle()) {
            String title = previewSetting.getTitle();
            if (StringUtils.isNotBlank(title)) {
                this.previewTitle = ExpressionUtils.parseExpr(previewSetting.getTitle());
            }
        }
    }

    /**
     * 创建运行时实例并返回
     *
     * @param parameters 参数
     * @return 运行时实例
     */
    public ReportInstance newReportInstance(Map<String, Object> parameters) {

        // Pre-seeds one empty list per cell name, in cellsOrder order, because copyRow and
        // copyColumn call get(name) on this map without a null check. cellsOrder must therefore be
        // set, and must contain every cell name in the grid, before this method runs.
        Map<String, List<RealCell>> cellListMap = new LinkedHashMap<>();
        for (String name : cellsOrder) {
            cellListMap.put(name, new ArrayList<>());
        }

        // Parameters are merged before the instance is created, so the instance and the form
        // elements both receive typed values, not the raw caller map.
        Map<String, Object> mergedParameters = mergeParameters(parameters);
        //参数设置
        ReportInstance instance = new ReportInstance(this, cellListMap, mergedParameters);

        //前后单元格新旧对照关系表，用于后续关联前后单元格
        Map<ReferenceCell, ReferenceCell> referenceCellMap = new HashMap<>();

        //新旧行对照表
        Map<Row, Row> rowMap = new HashMap<>();

        //新旧列对照表
        Map<Column, Column> columnMap = new HashMap<>();

        //获取第一行
        Row row1 = rows.first();

        //单元格与其折叠行的映射关系表，主要用于关联单元格的折叠行
        Map<RealCell, Set<Row>> cellCollapseRows = new HashMap<>();

        //行拷贝新建
        while (row1 != null) {
            // Rows must be copied before columns: copyRow fills referenceCellMap and rowMap, and
            // it creates the copies that copyColumn later fetches from the instance's cell lists.
            Row row = copyRow(row1, referenceCellMap, rowMap, instance, cellCollapseRows);

            //设置到最终结果
            instance.getRows().add(row);

            // Rows with a band are kept both in the row list and as repeat rows of the instance.
            if (row.getBand() != null) {
                instance.addRepeatRow(row);
            }

            //下一行
            row1 = row1.next();
        }

        //用新建的行代替映射中原来的行，主要用于关联单元格的折叠行
        for (RealCell cell : cellCollapseRows.keySet()) {
            // The sets still hold template rows taken from the template cell, and are replaced
            // with copies only now because a collapse row can lie below the cell's own row. For
            // example, a cell in row 2 that collapses rows 3 and 4 is copied before rows 3 and 4
            // exist in rowMap.
            Set<Row> rows = cellCollapseRows.get(cell);
            if (rows == null) {
                continue;
            }
            for (Row row : rows) {
                // rowMap maps each template row to its copy, so every added row belongs to the new
                // instance.
                cell.addCollapseRow(rowMap.get(row));
            }

        }

        //列拷贝新建
        Column column1 = columns.first();
        // Each column copy looks up the reference cells created during row copying, so this loop
        // relies on the row loop above having finished.
        while (column1 != null) {

            Column column = copyColumn(column1, referenceCellMap, columnMap, instance);

            //设置到最终结果
            instance.getColumns().add(column);

            //下一列
            column1 = column1.next();
        }

        instance.setFill(fill);

        instance.setFormElementsMaxTop(formElementsMaxTop);

        //浮动元素
        instance.setFloatImages(buildFloatImages());
        // Float charts are keyed by generated names, while images and form elements keep list
        // order.
        instance.setFloatCharts(buildFloatCharts());
        // Each form element receives the merged value of the parameter with its own name.
        instance.setFormElements(buildFormElements(mergedParameters));

        //关联新旧单元格数据
        relinkCells(cellListMap, rowMap, columnMap);

        //关联父单元格
        linkParentCells(instance);

        // Before this return, relinkCells has pointed each first-of-name cell at the copied left,
        // top, rows and columns. linkParentCells depends on that, because it walks getLeftCell and
        // getTopCell chains and must reach new cells.
        return instance;
    }

    /**
     * 添加强制关联的单元格
     *
     * @param name 单元格名称
     */
    public void addNeedLinkCell(String name) {
        // Names are only collected here, and duplicates collapse in the set. They take effect when
        // buildNeedCells copies them onto matching cells.
        needLinkCells.add(name);
    }

    /**
     * 添加需要使用序号的单元格名称
     *
     * @param name 单元格名称
     */
    public void addNeedExpandIndexCell(String name) {
        // Collected like addNeedLinkCell and applied as needExpandIndex by buildNeedCells.
        needExpandIndexCells.add(name);
    }

    /**
     * 添加需要追加到报表的单元格
     *
     * @param name 单元格名称
     */
    public void addNeedAppendToReportCell(String name) {
        // Collected like the other name sets and applied as appendToReport by buildNeedCells.
        // linkParentCells then adds such cells to each instance.
        needAppendToReportCells.add(name);
    }

    /**
     * Returns the live set, so additions through it are seen by buildNeedCells.
     */
    public Set<String> getNeedAppendToReportCells() {
        return needAppendToReportCells;
    }

    /**
     * 构建需要的单元格信息
     */
    public void buildNeedCells() {
        //构造需要关联的单元格
        for (RealCell cell : cells) {
            // Flags are only ever switched on here, never off. Names must match exactly, and every
            // cell in the list with that name gets the flag.
            if (needLinkCells.contains(cell.getName())) {
                cell.getProperty().setNeedLink(true);
            }

            if (needExpandIndexCells.contains(cell.getName())) {
                cell.getProperty().setNeedExpandIndex(true);
            }

            if (needAppendToReportCells.contains(cell.getName())) {
                cell.getProperty().setAppendToReport(true);
            }

        }
        // 关联单元格构造
        for (String name : relationCellsMap.keySet()) {

            // Linear search for the first cell with this name. contentEquals compares characters,
            // so the result is the same as equals for two strings.
            RealCell cell = null;
            for (RealCell cell1 : cells) {
                if (cell1.getName().contentEquals(name)) {
                    cell = cell1;
                    break;
                }
            }

            if (cell == null) {
                // A name recorded through addRelationCell with no matching cell stops the build
                // with this exception.
                throw new BaskException("表达式中引用的单元格【" + name + "】不存在");
            }

            // The relation list is created lazily and stored on the property. Each related name
            // recorded for this cell becomes one RelationCell appended to it.
            List<RelationCell> relationCells = cell.getProperty().getRelationCells();
            if (relationCells == null) {
                relationCells = new ArrayList<>();
                cell.getProperty().setRelationCells(relationCells);
            }

            for (String relationCell : relationCellsMap.get(name)) {
                relationCells.add(new RelationCell(relationCell));
            }
        }
    }

    /**
     * 添加关联的单元格
     *
     * @param name         单元格名称
     * @param relationName 关联的单元格名称
     */
    public void addRelationCell(String name, String relationName) {
        // Creates the set on first use for a name, so recording the same pair twice keeps one
        // entry.
        Set<String> cellRelationCells = relationCellsMap.computeIfAbsent(name, k -> new HashSet<>());
        cellRelationCells.add(relationName);
    }

    /**
     * 填报定义设置
     *
     * @param fillDefinition 填报定义
     */
    public void setFill(FillDefinition fillDefinition) {
        // A null definition leaves fill untouched, so it stays null unless it was set earlier.
        if(fillDefinition == null){
            return;
        }
        // Both the submit and validate lists are iterated without null checks, so a non-null
        // definition must supply non-null lists.
        List<Submit> submits = buildSubmits(fillDefinition.getSubmits());
        List<Validate> validates = buildValidates(fillDefinition.getValidates());
        this.fill = new Fill(submits, validates);
    }

    /**
     * 构建校验集合
     *
     * @param validateDefinitions 校验定义
     * @return 校验集合
     */
    private List<Validate> buildValidates(List<ValidateDefinition> validateDefinitions) {
        // One Validate per definition, in definition order, carrying its name and forceSubmit
        // flag.
        List<Validate> validates = new ArrayList<>();
        for (ValidateDefinition definition : validateDefinitions) {
            List<ValidateItem> items = buildValidateItems(definition.getItems());
            validates.add(new Validate(definition.getName(), definition.isForceSubmit(), items));
        }

        return validates;
    }

    /**
     * 构建校验项集合
     *
     * @param validateItemDefinitions 校验项定义集合
     * @return 校验项集合
     */
    private List<ValidateItem> buildValidateItems(List<ValidateItemDefinition> validateItemDefinitions) {
        List<ValidateItem> items = new ArrayList<>();
        for (ValidateItemDefinition definition : validateItemDefinitions) {
            // Each validation expression is parsed once here, and a parse failure from
            // ExpressionUtils propagates out of setFill.
            Expression expression = ExpressionUtils.parseExpr(definition.getExpr());
            items.add(new ValidateItem(definition.getName(), expression));
        }
        return items;
    }

    /**
     * 构建提交定义集合
     *
     * @param submitDefinitions 提交定义集合
     * @return 提交集合
     */
    private List<Submit> buildSubmits(List<SubmitDefinition> submitDefinitions) {
        List<Submit> submits = new ArrayList<>();
        for (SubmitDefinition submitDefinition : submitDefinitions) {
            // Only Type.sql selects the SQL branch. Every other type is cast to
            // CustomSubmitDefinition, so a definition of another class fails with
            // ClassCastException.
            if (submitDefinition.getType().equals(Type.sql)) {
                SqlSubmitDefinition sqlSubmitDefinition = (SqlSubmitDefinition) submitDefinition;
                SqlSubmit sqlSubmit = new SqlSubmit(submitDefinition.getName());
                sqlSubmit.setDatasource(sqlSubmitDefinition.getDatasource());
                sqlSubmit.setDatasourceId(sqlSubmitDefinition.getDatasourceId());
                sqlSubmit.setSubmitType(sqlSubmitDefinition.getSubmitType());
                sqlSubmit.setTable(sqlSubmitDefinition.getTable());
                sqlSubmit.setFields(buildSubmitFields(sqlSubmitDefinition.getFields()));
                sqlSubmit.setCleanType(sqlSubmitDefinition.getCleanType());

                // Clean SQL is compiled only for a clean submit with a custom clean type. A blank
                // SQL text is rejected with InfoException, whose message names the submit.
                if (sqlSubmit.getSubmitType().equals(SubmitType.clean) && sqlSubmit.getCleanType().equals(CleanType.custom)) {
                    String cleanSql = sqlSubmitDefinition.getCleanSql();
                    if (StringUtils.isBlank(cleanSql)) {
                        throw new InfoException("提交项【" + submitDefinition.getName() + "】类型为“清空提交”，且清空数据类型为用户自定义，但自定义的SQL为空！");
                    }

                    sqlSubmit.setSqlExecutor(SqlBuilder.ins.build(cleanSql));
                }

                // Conditions can be null here, because buildFilterConditions returns null for an
                // absent or empty list.
                sqlSubmit.setConditions(buildFilterConditions(sqlSubmitDefinition.getConditions()));
                submits.add(sqlSubmit);
            } else {
                // The custom branch copies entity, processor, source and submit type as given,
                // with no checks.
                CustomSubmitDefinition customSubmitDefinition = (CustomSubmitDefinition) submitDefinition;
                CustomSubmit customSubmit = new CustomSubmit(customSubmitDefinition.getName());
                customSubmit.setEntity(customSubmitDefinition.getEntity());
                customSubmit.setProcessor(customSubmitDefinition.getProcessor());
                customSubmit.setSource(customSubmitDefinition.getSource());
                customSubmit.setSubmitType(customSubmitDefinition.getSubmitType());

                customSubmit.setFields(buildSubmitFields(customSubmitDefinition.getFields()));
                customSubmit.setConditions(buildFilterConditions(customSubmitDefinition.getConditions()));
                submits.add(customSubmit);
            }
        }

        return submits;
    }

    /**
     * 构建条件集合
     *
     * @param filterConditionDefinitions 条件定义集合
     * @return 条件集合
     */
    private List<FilterCondition> buildFilterConditions(List<FilterConditionDefinition> filterConditionDefinitions) {
        // Returns null rather than an empty list, so both submits and nested multi-conditions must
        // accept null conditions.
        if (filterConditionDefinitions == null || filterConditionDefinitions.size() == 0) {
            return null;
        }

        List<FilterCondition> conditions = new ArrayList<>();
        for (FilterConditionDefinition definition : filterConditionDefinitions) {
            // Any definition that is not single is treated as a multi-condition. Its children are
            // built recursively, so A AND (B OR C) becomes [Single A, Multi[Single B, Single C]].
            if (definition instanceof SingleFilterConditionDefinition) {
                SingleFilterConditionDefinition condition = (SingleFilterConditionDefinition) definition;
                // The operator text is parsed into Op here, once per condition. The join comes
                // from the definition unchanged.
                conditions.add(new SingleFilterCondition(condition.getLeftField(), Op.parse(condition.getOp()), definition.getJoin(), condition.getExpression()));
            } else {
                MultiFilterConditionDefinition condition = (MultiFilterConditionDefinition) definition;
                MultiFilterCondition multiCondition = new MultiFilterCondition(condition.getJoin());
                multiCondition.setConditions(buildFilterConditions(condition.getConditions()));
                conditions.add(multiCondition);
            }
        }

        return conditions;
    }

    /**
     * 构建提交字段集合
     *
     * @param submitFieldDefinitions 提交字段定义集合
     * @return 提交字段集合
     */
    private List<SubmitField> buildSubmitFields(List<SubmitFieldDefinition> submitFieldDefinitions) {
        List<SubmitField> fields = new ArrayList<>();
        for (SubmitFieldDefinition definition : submitFieldDefinitions) {
            SubmitField field;
            SubmitFieldDefinition data;
            // SQL fields also carry primary-key and auto-increment flags. Every other field is
            // cast to CustomSubmitFieldDefinition.
            if (definition instanceof SqlSubmitFieldDefinition) {
                field = new SqlFillField(definition.getName());
                data = (SqlSubmitFieldDefinition) definition;
                SqlFillField sqlFillField = (SqlFillField) field;
                SqlSubmitFieldDefinition sqlSubmitFieldDefinition = (SqlSubmitFieldDefinition) data;
                sqlFillField.setPrimaryKey(sqlSubmitFieldDefinition.isPrimaryKey());
                sqlFillField.setAutoIncrement(sqlSubmitFieldDefinition.isAutoIncrement());
            } else {
                field = new CustomFillField(definition.getName());
                data = (CustomSubmitFieldDefinition) definition;
            }

            // The field is added to the list before it is filled in. The list holds the same
            // object, so the setters below still apply to it.
            fields.add(field);
            field.setType(data.getType());
            field.setValueType(data.getValueType());
            // Expression values are parsed and turned into a FillExpression up front. Any other
            // value type keeps the raw definition value.
            if (field.getValueType().equals(ValueType.expression)) {
                Expression expression = ExpressionUtils.parseExpr(data.getValue());
                field.setValue(expression.newFillExpression());
            } else {
                field.setValue(data.getValue());
            }
        }

        return fields;
    }

    /**
     * Releases every datasource built by the constructor through its definition's provider. The
     * map itself is not cleared.
     */
    public void destroy() {
        for (DatasourceWrapper wrapper : datasourceMap.values()) {
            DatasourceBuilder.ins.getDatasourceProvider(wrapper.getDef()).destroyDatasource(wrapper);
        }
    }

    /**
     * 构建表单元素
     *
     * @param parameters 参数
     * @return 表单元素
     */
    private List<FormElement> buildFormElements(Map<String, Object> parameters) {
        // One new instance per template form element, in list order. An element whose name has no
        // merged parameter gets null.
        List<FormElement> elements = new ArrayList<>();
        for (FormElement formElement : formElements) {
            elements.add(formElement.newInstance(parameters.get(formElement.getName())));
        }

        return elements;
    }

    /**
     * 构建浮动图片
     *
     * @return 浮动结果
     */
    private List<FloatImage> buildFloatImages() {
        List<FloatImage> images = new ArrayList<>();
        // Each image is copied with newInstance, so instances do not hold the template's image
        // objects.
        for (FloatImage image : floatImages) {
            images.add(image.newInstance());
        }
        return images;
    }

    /**
     * 构建浮动图表
     *
     * @return 浮动结果
     */
    private Map<String, FloatChart> buildFloatCharts() {
        Map<String, FloatChart> floatCharts = new HashMap<>();
        for (FloatChart float1 : this.floatCharts) {
            // The key uses the map's current size, so successive charts get "float_chart_auto_0",
            // then "float_chart_auto_1", and so on without collisions.
            floatCharts.put("float_chart_auto_" + floatCharts.size(), float1.newInstance());
        }

        return floatCharts;
    }

    /**
     * 参数设置
     *
     * @param parameters 参数
     * @return 合并后参数
     */
    public Map<String, Object> mergeParameters(Map<String, Object> parameters) {
        // Only declared parameters make it into the result, and other caller keys are dropped
        // apart from the two tags below. The caller map must not be null.
        Map<String, Object> realParameters = new HashMap<>();
        for (Map.Entry<String, Parameter> entry : this.parameters.entrySet()) {

            String name = entry.getKey();
            Parameter parameter = entry.getValue();
            Object value = parameters.get(name);
            Object realValue;

            // A missing key and a null value both fall back to the default. Either way the value
            // passes through the parameter type's parse.
            if (value != null) {
                realValue = parameter.getType().parse(value);
            } else {
                Object defaultValue = resolveDefaultValue(parameter.getDefaultValue(), parameters);
                realValue = parameter.getType().parse(defaultValue);
            }

            realParameters.put(name, realValue);
        }

        // containsKey is used, so a tag passed with a null value is still copied through.
        if (parameters.containsKey(ExecutionContext.SEARCH_TAG)) {
            realParameters.put(ExecutionContext.SEARCH_TAG, parameters.get(ExecutionContext.SEARCH_TAG));
        }

        if (parameters.containsKey(ExecutionContext.FILTERS_TAG)) {
            realParameters.put(ExecutionContext.FILTERS_TAG, parameters.get(ExecutionContext.FILTERS_TAG));
        }

        return realParameters;
    }

    // 默认值形如 ${...} 时按表达式计算
    private Object resolveDefaultValue(Object defaultValue, Map<String, Object> parameters) {
        // A null default stays null and is handed to the type's parse as null.
        if (defaultValue == null) {
            return null;
        }

        String value = defaultValue.toString().trim();
        // Only a trimmed text that both starts with "${" and ends with "}" is evaluated. For
        // "${x}" the length is 4, so substring(2, 3) yields "x".
        if (value.startsWith("${") && value.endsWith("}")) {
            String template = value.substring("${".length(), value.length() - "}".length());
            Expression expression = ExpressionUtils.parseExpr(template);
            // The expression runs with an empty first map and the caller's raw parameters, so it
            // sees the unmerged, unparsed input values.
            ExpressionData<?> realValue = ExpressionUtils.runExpression(expression, new ExecutionContext(new LimitationContext(new HashMap<>(), parameters)));
            return ExpressionUtils.buildExpressionData(realValue);
        }

        // Any other default is returned as the original object, not the trimmed text.
        return defaultValue;
    }

    /**
     * 关联父单元格
     *
     * @param instance 运行时实例
     */
    private void linkParentCells(ReportInstance instance) {
        //取首行
        Row row1 = instance.getRows().first();
        // Walks each copied row, and within it each cell along the row links. Reference cells are
        // skipped, so parent links are made only once per real cell.
        while (row1 != null) {

            //遍历行内单元格
            Cell cell = row1.getCells().getRowFirst();
            while (cell != null) {

                if (cell instanceof RealCell) {
                    RealCell realCell = (RealCell) cell;

                    //关联父单元格
                    if (realCell.getProperty().getleftParentCells() != null) {
                        // The search starts at the cell's left neighbour with a match count of 0
                        // and climbs leftwards.
                        linkRowParents(realCell.getLeftCell(), realCell, (short) 0);
                    }

                    if (realCell.getProperty().getTopParentCells() != null) {
                        linkColumnParents(realCell.getTopCell(), realCell, (short) 0);
                    }

                    //处理单元格是否需要放置到最终结果
                    if (realCell.getProperty().isAppendToReport()) {
                        // Cells flagged through addNeedAppendToReportCell are registered on the
                        // instance here.
                        instance.addCell(realCell);
                    }
                }

                //下一个单元格
                cell = cell.nextRowCell;
            }

            //下一行
            row1 = row1.next();
        }
    }

    /**
     * 拷贝行
     *
     * @param row                拷贝源
     * @param referenceCellMap   原引用单元格与新引用单元格映射关系
     * @param instance           运行时实例
     * @param rowMap             原报表和运行时实例行映射关系
     * @param cellCollapseRowMap 拷贝过程中原Cell和其对应的所有原报表Row做关联
     * @return 新报表的Row
     */
    private Row copyRow(Row row, Map<ReferenceCell, ReferenceCell> referenceCellMap, Map<Row, Row> rowMap, ReportInstance instance, Map<RealCell, Set<Row>> cellCollapseRowMap) {

        // rowMap records template row to copy, which copyIterateSuite and the collapse-row rewrite
        // use later.
        Row r = row.newRow(0);
        //源Row和目标Row做映射
        rowMap.put(row, r);

        //切换到新的单元格数据来源
        CellLinkedList cells1 = new CellLinkedList();
        // The copy gets its own cell list, and the template row's list is only read.
        r.setCells(cells1);

        //只有这些Cell，RealCell是当前所在Row的，ReferneceCell不是
        Cell cell = row.getCells().getRowFirst();
        Map<String, List<RealCell>> cellListMap = instance.getCellListMap();

        while (cell != null) {
            // A non-empty list means the instance already lists a cell under this name, so its
            // first entry is reused instead of deriving another copy.
            if (cellListMap.get(cell.getName()).size() > 0) {
                //已存在同名单元格时取第一个
                RealCell realCell = cellListMap.get(cell.getName()).get(0);

                if (cell instanceof ReferenceCell) {
                    ReferenceCell c1 = (ReferenceCell) cell;
                    //新老做映射
                    ReferenceCell c2 = new ReferenceCell(realCell, r, c1.getColumn());
                    // Recorded so copyColumn can find this new reference cell from the template
                    // one and give it the copied column.
                    referenceCellMap.put(c1, c2);

                    //关联Row的当前列链表（原）
                    cells1.addRowCell(c2);

                    // A span-collapse cell is registered only when the row has span-collapse cells
                    // and the reused cell has a collapse cell on its row.
                    if (r.isExistSpanCollapseCell() && realCell.getProperty().isExistCollapseCellOnRow()) {
                        r.addSpanCollapseCell(realCell);
                    }
                } else {
                    //关联Row的当前列链表（原）
                    cells1.addRowCell(realCell);

                    //处理类似两个平行单元格引用了同一个公共单元格。
                    if (realCell.isLazy()) {
                        // Lazy cells are registered on each row that reaches them, including rows
                        // that reuse an existing copy.
                        r.addLazyCell(realCell);
                    }
                }
            } else {
                if (cell instanceof ReferenceCell) {
                    ReferenceCell cell2 = (ReferenceCell) cell;
                    RealCell realCell1 = cell2.getRefCell();

                    // First occurrence through a reference: the real cell is derived from the
                    // referenced template cell. The row's list still receives a ReferenceCell
                    // wrapping it, not the real cell.
                    RealCell c = realCell1.deriveNewCell();
                    //设置所在行
                    c.setRow(r);

                    // pageCells is null until addPageCell runs, hence the null check.
                    if (pageCells != null && pageCells.contains(c.getName())) {
                        r.addPageCell(c);
                    }

                    //拷贝对应原始单元格的渲染属性
                    c.setConditionRender(realCell1.getConditionRender());

                    //加入到运行时实例，深加工
                    instance.addUnprocessCell(c);

                    // The column given here is whatever the derived cell carries. copyColumn later
                    // replaces it with the copied column through referenceCellMap.
                    ReferenceCell cell1 = new ReferenceCell(c, r, c.getColumn());
                    referenceCellMap.put((ReferenceCell) cell, cell1);

                    //关联Row的当前列链表（原）
                    cells1.addRowCell(cell1);
                } else {
                    RealCell cell2 = (RealCell) cell;
                    RealCell c2 = cell2.deriveNewCell();

                    // Controls are registered from the template cell, by name, once per first
                    // occurrence.
                    if (cell2.getControl() != null) {
                        instance.getCellControls().add(new CellControl(cell2.getName(), cell2.getControl()));
                    }

                    c2.setRow(r);

                    // Cells with a paging condition render are registered on their row for later
                    // processing.
                    if (c2.getPagingConditionRender() != null) {
                        r.addPagingConditionRenderCell(c2);
                    }

                    if (pageCells != null && pageCells.contains(c2.getName())) {
                        r.addPageCell(c2);
                    }

                    c2.setConditionRender(cell2.getConditionRender());

                    instance.addUnprocessCell(c2);

                    //关联Row的当前列链表（原）。组合成行。
                    cells1.addRowCell(c2);

                    //处理类似两个平行单元格引用了同一个公共单元格。
                    if (c2.isLazy()) {
                        r.addLazyCell(c2);
                    }

                    // The set still holds template rows; newReportInstance swaps them for copies
                    // after all rows are built.
                    if (c2.isEnabledCollapse()) {
                        cellCollapseRowMap.put(c2, cell2.getCollapseRows());
                    }

                    // As for reference cells, a span-collapse cell is added only when both the row
                    // and the template cell report collapse cells.
                    if (r.isExistSpanCollapseCell() && cell2.getProperty().isExistCollapseCellOnRow()) {
                        r.addSpanCollapseCell(c2);
                    }
                }
            }

            //下一个单元格
            cell = cell.nextRowCell;
        }

        return r;
    }

    public Map<String, CellStyle> getCellStyleMap() {
        return cellStyleMap;
    }

    public Map<String, Float> getLineHeightMap() {
        return lineHeightMap;
    }

    public Map<String, FontMetrics> getFontMetricsMap() {
        return fontMetricsMap;
    }

    public List<FilterDefinition> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterDefinition> filters) {
        this.filters = filters;
    }

    public Set<String> getPageCells() {
        return pageCells;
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

    public Map<String, Parameter> getParameters() {
        return parameters;
    }

    public void addParameter(Parameter parameter) {
        parameters.put(parameter.getName(), parameter);
    }

    /**
     * 拷贝列
     *
     * @param column             拷贝源
     * @param referenceCellMap   提供ReferenceCell映射关系，以便关联到新的引用单元格
     * @param columnMap          原报表和运行时实例列映射关系
     * @param instance           运行时实例
     * @return 新Column
     */
    private Column copyColumn(Column column, Map<ReferenceCell, ReferenceCell> referenceCellMap, Map<Column, Column> columnMap, ReportInstance instance) {
        // columnMap records template column to copy for copyIterateSuite.
        Column c = column.newColumn(0);
        //映射源Column与目标Column
        columnMap.put(column, c);

        CellLinkedList cells = new CellLinkedList();
        c.setCells(cells);

        //原始Column里面的单元格链表
        Cell cell = column.getCells().getColumnFirst();

        Map<String, List<RealCell>> cellListMap = instance.getCellListMap();
        // Every name in this column already has at least one copy, because all rows were copied
        // first, so get(0) is expected to succeed.
        while (cell != null) {

            //真实单元格一定是可映射的，引用单元格需要将原来的对应该，并关联到新单元格上
            RealCell realCell = cellListMap.get(cell.getName()).get(0);

            if (cell instanceof ReferenceCell) {
                // The template reference cell is the key, so the copy created in copyRow gets the
                // copied column.
                ReferenceCell cell2 = referenceCellMap.get(cell);
                cell2.setColumn(c);
                cells.addColumnCell(cell2);
            } else {
                // The first real copy under this name takes the copied column, which replaces the
                // column it was derived with.
                realCell.setColumn(c);
                cells.addColumnCell(realCell);
            }

            //下一个单元格
            cell = cell.nextColumnCell;
        }

        return c;
    }

    /**
     * 将新单元格的左父、上父、交叉单元格及扩展行列关联起来
     *
     * @param cellListMap        单元格映射。同名的RealCell放在同一个列表，只取第一个
     * @param rowMap             行映射
     * @param columnMap          列映射
     */
    private void relinkCells(Map<String, List<RealCell>> cellListMap, Map<Row, Row> rowMap, Map<Column, Column> columnMap) {

        // Only the first cell per name is relinked. A name in cellsOrder that no row produced
        // leaves an empty list, and get(0) then throws.
        for (Map.Entry<String, List<RealCell>> entry : cellListMap.entrySet()) {

            //一个名字的列表取第一个
            RealCell cell = entry.getValue().get(0);

            // Left and top cells are swapped for the first copy with the same name.
            if (cell.getLeftCell() != null) {
                cell.setLeftCell(cellListMap.get(cell.getLeftCell().getName()).get(0));
            }

            if (cell.getTopCell() != null) {
                cell.setTopCell(cellListMap.get(cell.getTopCell().getName()).get(0));
            }

            // A cross cell is registered with both of its new parents, so it must have a left and
            // a top cell.
            if (cell.getProperty().isCrossCell()) {
                cell.getLeftCell().addCrossCell(cell);
                cell.getTopCell().addCrossCell(cell);
            }

            //处理连接关系
            relinkIterateSuites(cell, rowMap, columnMap);
        }
    }

    /**
     * 将单元格的扩展行列替换为新的行列
     *
     * @param cell      单元格
     * @param rowMap    行映射
     * @param columnMap 列映射
     */
    private void relinkIterateSuites(RealCell cell, Map<Row, Row> rowMap, Map<Column, Column> columnMap) {

        // Both the row-direction and the column-direction suites are rebuilt from the maps. A null
        // suite stays null.
        cell.setIterateSuite(copyIterateSuite(cell.getIterateSuite(), rowMap, columnMap));
        cell.setColumnIterateSuite(copyIterateSuite(cell.getColumnIterateSuite(), rowMap, columnMap));
    }

    /**
     * 按行列映射拷贝扩展行列
     *
     * @param r         原扩展行列
     * @param rowMap    行映射
     * @param columnMap 列映射
     * @return 新扩展行列
     */
    private IterateSuite copyIterateSuite(IterateSuite r, Map<Row, Row> rowMap, Map<Column, Column> columnMap) {
        //为空就返回空
        if (r == null) {
            return null;
        }

        // A down suite either lists several rows or holds a single row, and each is mapped to its
        // copy in the original order.
        if (r instanceof DownIterateSuite) {
            DownIterateSuite iterate = (DownIterateSuite) r;
            List<Row> rows = new ArrayList<>();
            Row[] rows1 = iterate.getIterateRows();
            if (rows1 != null) {
                for (Row r1 : rows1) {
                    rows.add(rowMap.get(r1));
                }
            } else {
                rows.add(rowMap.get(iterate.getSingleIterateRow()));
            }
            return DownIterateSuite.newDownIterateSuite(rows);
        } else {
            // Anything that is not a down suite is cast to a right suite and mapped through
            // columnMap in the same way.
            RightIterateSuite iterate = (RightIterateSuite) r;
            List<Column> rows = new ArrayList<>();
            Column[] rows1 = iterate.getIterateColumns();
            if (rows1 != null) {
                for (Column r1 : rows1) {
                    rows.add(columnMap.get(r1));
                }
            } else {
                rows.add(columnMap.get(iterate.getSingleIterateColumn()));
            }
            return RightIterateSuite.newRightIterateSuite(rows);
        }
    }

    /**
     * Climbs the left chain and adds realCell as a child of each cell named among its left
     * parents. It stops when the chain ends or when the match count reaches the parent count. For
     * example, with parents {A,B} and chain B, X, A, it matches B (1), skips X, and stops after A
     * (2).
     */
    private void linkRowParents(RealCell cell, RealCell realCell, short i) {
        if (cell == null) {
            return;
        }

        CellProperty property = realCell.getProperty();
        if (property.leftParentCellContains(cell.getName())) {
            cell.addRowChildCell(realCell);
            i++;
            if (i >= property.getleftParentCells().size()) {
                return;
            }
        }

        linkRowParents(cell.getLeftCell(), realCell, i);
    }

    /**
     * Same walk as linkRowParents, but up the top chain, adding column children and counting
     * against the top parents.
     */
    private void linkColumnParents(RealCell cell, RealCell realCell, short i) {
        if (cell == null) {
            return;
        }

        CellProperty property = realCell.getProperty();
        if (property.topParentCellContains(cell.getName())) {
            cell.addColumnChildCell(realCell);
            i++;
            if (i >= property.getTopParentCells().size()) {
                return;
            }
        }

        linkColumnParents(cell.getTopCell(), realCell, i);
    }

    /**
     * The map is stored as given, not copied.
     */
    public void setNewCellStrategyMap(Map<String, NewCellStrategy> newCellStrategys) {
        this.newCellStrategyMap = newCellStrategys;
    }

    public void setCellsExpressionMap(Map<String, FillExpression> cellsExpressions) {
        this.cellsExpressionMap = cellsExpressions;
    }

    public void setCellsOperationMap(Map<String, Operation> cellsOperations) {
        this.cellsOperationMap = cellsOperations;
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

    /**
     * The set is created on the first call, so pageCells stays null for reports with no page
     * cells.
     */
    public void addPageCell(String cell) {
        if (pageCells == null) {
            this.pageCells = new HashSet<>();
        }

        pageCells.add(cell);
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
     * The list keeps duplicates and insertion order, while the map keeps the last cell per name.
     * buildNeedCells uses the list and takes the first match.
     */
    public void addCell(RealCell cell) {
        cells.add(cell);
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

    public Map<String, FillExpression> getCellsExpressionMap() {
        return cellsExpressionMap;
    }

    public Map<String, Operation> getCellsOperationMap() {
        return cellsOperationMap;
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

    /**
     * Must be set before newReportInstance, because it seeds the per-name cell lists.
     */
    public void setCellsOrder(List<String> cellsOrder) {
        this.cellsOrder = cellsOrder;
    }

    /**
     * True only when both down and right expansion cells were recorded.
     */
    public boolean isExistDownRightExpandCell() {
        return existDownExpandCell && existRightExpandCell;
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

    public void addFloatImage(FloatImage image) {
        this.floatImages.add(image);
    }

    public List<FloatChart> getFloatCharts() {
        return floatCharts;
    }

    public void addFloatChart(FloatChart floatChart) {
        this.floatCharts.add(floatChart);
    }

    public List<FloatText> getFloatTexts() {
        return floatTexts;
    }

    /**
     * Float texts are kept on the template, but newReportInstance passes only images, charts and
     * form elements to the instance.
     */
    public void addFloatText(FloatText floatText) {
        this.floatTexts.add(floatText);
    }

    public List<FormElement> getFormElements() {
        return formElements;
    }

    /**
     * Insertion order decides the order of form elements in every instance.
     */
    public void addFormElement(FormElement element) {
        formElements.add(element);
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

    /**
     * Null when the preview title is disabled or blank.
     */
    public Expression getPreviewTitle() {
        return previewTitle;
    }
}
