/*
 * Answers a report preview request with one JSON response that carries the whole report rendered
 * as a single HTML table. execute loads the report instance data and asks buildTableHtml for the
 * markup. It then merges that markup with the report info, the lock row and column counts, and any
 * collapse cells gathered during rendering. buildTableHtml writes a colgroup through
 * buildColGroup, then walks the rows and each row's cells as linked lists. It hands real cells to
 * buildCellDiv and buildCellTd, and other non-reference cells to buildEmptyCellTd.
 */
package com.dradador.report.console.report.preview;

import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.column.ColumnStyle;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.model.row.RowStyle;
import com.dradador.report.core.runtime.build.LicInfo;
import com.dradador.report.core.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 应答前端，一次性获得所有报表数据
 */
public class AllServletHandler extends PrepareServletHandler {
    /**
     * The collapse cell list starts empty and is filled only while the table HTML is built, so
     * rendering must happen before the result map is assembled; the start time is taken before the
     * instance data is loaded.
     */
    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        FileIdentity fileIdentity = buildFileIdentity(request);

        long time = System.currentTimeMillis();
        ReportInstanceData rid = loadReportInstanceData(request, fileIdentity);

        List<CollapseCell> collapseCells = new ArrayList<>();
        String tableContent = buildTableHtml(rid, collapseCells);

        rid.collectBuildHtmlTime(time);

        //构造报表信息对象
        Map<String, Object> result = rid.buildReportInfo(request, null);

        //装入表体内容
        result.put("tableContent", tableContent);

        result.put("lic", new LicInfo().getLic());
        result.put("lockRowNumber", rid.getLockRowNumber());
        result.put("lockColNumber", rid.getLockColNumber());

        // When no collapse cells were collected the key is left out entirely rather than sent as
        // an empty list.
        if (collapseCells.size() > 0) {
            result.put("collapseCells", collapseCells);
        }

        //以json方式应答前端
        writeObjectToJson(response, result);
    }


    //创建表格需要的table标记
    private String buildTableHtml(ReportInstanceData rid, List<CollapseCell> collapseCells) {
        //获得报表实例
        ReportInstance ri = rid.getReportInstance();
        //用于构造列对象
        StringBuilder builder = new StringBuilder();
        //这个地方需要记录表格所有列宽的总和
        double totalWidth = buildColGroup(builder, ri.getColumns().first());
        //读第一行
        Row row = ri.getRows().first();
        // The table width is the colgroup total in pt, and fixed layout makes the browser follow
        // the col widths instead of the content.
        StringBuilder tableBuilder = new StringBuilder();
        //定义表格
        tableBuilder.append("<table class=\"report-table\" cellpadding=\"0\" cellspacing=\"0\" " +
                "style=\"table-layout:fixed;border-collapse:collapse;width:" + totalWidth + "pt\">");
        //加入列对象内容
        tableBuilder.append(builder);
        //表体开始定义
        tableBuilder.append("<tbody>");

        // Fill mode adds the row number attribute n here and the id, name and position attributes
        // on every td.
        boolean withFill = rid.isWithFill();

        // Holds td markup for cells in hidden rows or columns, keyed by hide key, until the loop
        // reaches the "row,column" position that key names.
        Map<String, StringBuilder> hideTds = new HashMap<>();
        //循环所有行
        while (row != null) {
            RowStyle rowStyle = row.getStyle();
            // Height priority: a hidden row gets 0, otherwise the computed height, otherwise the
            // style height, otherwise null.
            Short rowHeight = null;
            if (row.isHide()) {
                rowHeight = (short) 0;
            } else {
                if (row.getComputedHeight() != null) {
                    rowHeight = row.getComputedHeight();
                } else {
                    if (rowStyle != null && rowStyle.getHeight() != null) {
                        rowHeight = rowStyle.getHeight();
                    }
                }
            }

            //定义行
            tableBuilder.append("<tr class=\"row" + row.getOriginalRowNumber()+ "" + (row.isExistCollapseCell() ? (" r-" + row.getRowNumber() + "") : "") + "\"");

            if (withFill) {
                tableBuilder.append(" n=\"" + row.getRowNumber() + "\"");
            }

            //读行高
            if (row.isHide()) {
                rowHeight = (short) 0;
            } else if (row.getComputedHeight() != null) {
                rowHeight = row.getComputedHeight();
            } else {
                if (rowStyle != null && rowStyle.getHeight() != null) {
                    rowHeight = rowStyle.getHeight();
                }
            }
            //加入行高属性
            if (rowHeight != null) {
                // A zero height hides the whole row; a null height writes no style, leaving the
                // row height to the browser.
                if (rowHeight == 0) {
                    tableBuilder.append(" style=\"display:none\"");
                } else {
                    tableBuilder.append(" style=\"height:" + rowHeight + "pt\"");
                }
            }

            tableBuilder.append(">");

            // Running sum of the widths of the columns already passed in this row, including those
            // under reference cells; it is passed to the td builders.
            int left = 0;
            //获得行的首个单元格
            Cell cell = row.getCells().getRowFirst();
            //循环处理单元格
            while (cell != null) {

                //基于行列定义单元格key
                String key = cell.getRow().getRowNumber() + "," + cell.getColumn().getColumnNumber();
                // A parked td whose key matches this cell's position is written in place of the
                // cell's own output and removed, so each parked td is written once.
                StringBuilder td = hideTds.get(key);
                if (td != null) {
                    hideTds.remove(key);

                    tableBuilder.append(td);
                    cell = cell.nextRowCell;
                    continue;
                }

                // Reference cells write no markup; only the left offset grows by their column
                // width.
                if (cell instanceof ReferenceCell) {
                    left += cell.getColumn().getWidth();
                    cell = cell.nextRowCell;
                    continue;
                }

                if (cell instanceof RealCell) {
                    RealCell realCell = (RealCell) cell;
                    //构造表格内容
                    String cellId = collectCollapseCells(realCell, collapseCells, null);
                    TdData tdData = buildCellTd(rid, left, realCell, buildCellDiv(rid, rowHeight, realCell), cellId);
                    StringBuilder hideBuilder = tdData.getHideTd();

                    //show为false时只输出隐藏的td
                    if (tdData.isShow()) {
                        // For a shown cell in a hidden row or column, the normal td is parked
                        // under its hide key while the display:none copy is written here. A cell
                        // whose show flag is false writes only its hidden copy, and nothing at all
                        // when its row and column are visible.
                        String hideKey = tdData.getHideKey();
                        if (hideKey != null) {
                            hideTds.put(hideKey, tdData.getNormalTd());
                        }

                        if (hideBuilder != null) {
                            tableBuilder.append(hideBuilder);
                        } else {
                            tableBuilder.append(tdData.getNormalTd());
                        }
                    } else if (hideBuilder != null) {
                        tableBuilder.append(hideBuilder);
                    }
                } else {
                    // Cells that are neither real nor reference cells get an empty td.
                    tableBuilder.append(buildEmptyCellTd(rid, left, cell));
                }

                //累加左侧位置并获得下一个单元格
                left += cell.getColumn().getWidth();
                cell = cell.nextRowCell;
            }

            //如果行不隐藏，那么换行
            if (!row.isHide()) {
                // The closing tr is written only for rows that are not hidden.
                tableBuilder.append("</tr>");
            }
            //获得当前行的next
            row = row.next();
        }

        //关闭表体
        tableBuilder.append("</tbody>");
        //关闭表格
        tableBuilder.append("</table>");

        return tableBuilder.toString();
    }

    /**
     * The empty td carries its style class only when showEmptyCellStyle is set, and an id and name
     * only in fill mode.
     */
    private StringBuilder buildEmptyCellTd(ReportInstanceData rid, int left, Cell cell) {
        StringBuilder builder = new StringBuilder();
        boolean withFill = rid.isWithFill();
        boolean showEmptyCellStyle = rid.isShowEmptyCellStyle();
        builder.append("<td");
        if (showEmptyCellStyle) {
            builder.append(" class=\"" + cell.getName() + "\"");
        }
        if (withFill) {
            String id = Tools.buildCellId(cell);
            //为单元格提供id与名称标记
            builder.append(" id=\"" + id + "\" name=\"" + cell.getName() + "\"");
        }
        builder.append(">");
        builder.append("</td>");
        return builder;
    }

    //构造单元格td
    private TdData buildCellTd(ReportInstanceData rid, int left, RealCell cell, StringBuilder cellDiv, String cellId) {

        // Fill mode adds the name, the original row r and column c, format attributes, and the ids
        // of the left and top cells as l and t.
        boolean withFill = rid.isWithFill();

        //初始化单元格td构造
        StringBuilder builder = new StringBuilder();
        builder.append("<td class=\"" + cell.getName() + "\"");

        // A collapse cell id wins; otherwise an id is generated only in fill mode, so outside fill
        // mode most tds have no id.
        if (cellId != null) {
            builder.append(" id=\"" + cellId + "\"");
        } else if (withFill) {
            String id = Tools.buildCellId(cell);
            builder.append(" id=\"" + id + "\"");
        }

        if (withFill) {
            //追加名称、行号、列号
            builder.append(" name=\"" + cell.getName() + "\" r=\"" + cell.getRow().getOriginalRowNumber() + "\" c=\"" + cell.getColumn().getOriginalColumnNumber() + "\"");

            StringBuilder format = buildFormatAttributes(cell);
            if (format != null) {
                builder.append(format);
            }
        }

        if (withFill) {
            //左侧id标记
            if (cell.getLeftCell() != null) {
                String leftId = Tools.buildCellId(cell.getLeftCell());
                builder.append(" l=\"" + leftId + "\"");
            }
        }

        if (withFill) {
            //顶侧id标记
            if (cell.getTopCell() != null) {
                String topId = Tools.buildCellId(cell.getTopCell());
                builder.append(" t=\"" + topId + "\"");
            }
        }

        //获得输出行跨度
        int rowspan = cell.getOutputRowspan();
        // Spans of 1 or less are omitted because a td spans one row and one column by default.
        if (rowspan > 1) {
            builder.append(" rowspan=\"" + rowspan + "\"");
        }

        //获得输出列跨度
        int colspan = cell.getOutputColspan();
        if (colspan > 1) {
            builder.append(" colspan=\"" + colspan + "\"");
        }

        //构造单元格样式css
        String style = buildCellStyleCss(cell);
        if (style != null) {
            builder.append(" style=\"" + style + "\"");
        }

        // A hidden copy is built only when the cell's row or column is hidden, and only then does
        // the result carry a hide key.
        String hideKey = null;
        StringBuilder hideBuilder = null;
        if (cell.getRow().isHide() || cell.getColumn().isHide()) {
            //如果行或列被隐藏，则指定行为隐藏
            hideKey = cell.buildHideKey();

            hideBuilder = new StringBuilder();
            if (style != null) {
                // The style attribute is the last one appended, so dropping the final character
                // removes its closing quote; e.g. ` style="color:red"` becomes `
                // style="color:red;display:none">`. Without a style, a fresh display:none
                // attribute is added instead.
                hideBuilder.append(builder, 0, builder.length() - 1);
                hideBuilder.append(";display:none\">");
            } else {
                hideBuilder.append(builder.toString());
                hideBuilder.append(" style=\"display:none\">");
            }
            hideBuilder.append(cellDiv);
            hideBuilder.append("</td>");
        }

        // The tag is closed only after the hidden copy has taken the open attribute list, so the
        // copy can still edit the style attribute.
        builder.append(">");
        builder.append(cellDiv);

        //行或列被隐藏时同时返回隐藏td
        if (hideBuilder == null) {
            // The cell's show flag travels with the markup so buildTableHtml decides which variant
            // to write.
            return new TdData(builder, cell.isShow());
        } else {
            return new TdData(hideKey, builder, hideBuilder, cell.isShow());
        }
    }

    /**
     * Wraps the cell's rendered value in a div whose max-height is the row height plus the extra
     * height from getRowspanHeight.
     */
    private StringBuilder buildCellDiv(ReportInstanceData rid, Short rowHeight, RealCell cell) {
        StringBuilder builder = new StringBuilder();

        Object displayValue = cell.getDisplayValue();

        int rowspanHeight = getRowspanHeight(cell);

        // 未传入行高时使用行自身的高度
        short usedRowHeight = rowHeight == null ? cell.getRow().getHeight() : rowHeight;

        // The sum is cast to double before concatenation; e.g. rowspanHeight 30 and row height 20
        // give "max-height:50.0pt;". A hidden row passes 0, leaving only rowspanHeight.
        builder.append("<div style=\"max-height:" + (double) (rowspanHeight + usedRowHeight) + "pt;");

        // The vertical text style comes from the report's cell style map, looked up by cell name;
        // a null result adds nothing.
        StringBuilder vls = buildVerticalTextStyle(rid.getReport().getCellStyleMap().get(cell.getName()));
        if (vls != null) {
            builder.append(vls);
        }

        builder.append("\">");

        //构造单元格值
        builder.append(buildCellHtml(displayValue, cell, rid.getReportInstance()));

        builder.append("</div>");

        return builder;
    }

    /**
     * Writes one col per column in list order and returns the summed width of the visible columns
     * in pt.
     */
    private double buildColGroup(StringBuilder builder, Column column) {
        double totalWidth = 0;

        //加入构造列组
        builder.append("<colgroup>");
        //定义当前列
        Column c = column;
        while (c != null) {
            //命名对应的列
            builder.append("<col class=\"col" + c.getOriginalColumnNumber() + "\"");
            ColumnStyle style = c.getStyle();
            // The column's own width is the default; a style width replaces it after truncation by
            // intValue, e.g. 72.5 becomes "width:72.0pt".
            double headerWidth = c.getWidth();

            if (style != null) {
                StringBuilder buff = new StringBuilder();
                if (style.getBgcolor() != null) {
                    buff.append("background:" + style.getBgcolor() + "");
                }
                if (style.getWidth() != null) {
                    if (buff.length() > 0) {
                        buff.append(";");
                    }
                    // Background, width and display:none are joined with ";" only when something
                    // came before, so a lone entry has no leading separator.
                    headerWidth = style.getWidth().intValue();
                    buff.append("width:" + headerWidth + "pt");
                }
                if (c.isHide()) {
                    if (buff.length() > 0) {
                        buff.append(";");
                    }
                    buff.append("display:none");
                }
                if (buff.length() > 0) {
                    builder.append(" style=\"" + buff.toString() + "\"");
                }
            } else if (c.isHide()) {
                builder.append(" style=\"display:none\"");
            }
            builder.append("></col>");

            // 隐藏列不加进合计列宽
            if (!c.isHide()) {
                // Hidden columns still get a col but add nothing; e.g. visible widths 50 and 72
                // with a hidden 60 give a total of 122.0.
                totalWidth += headerWidth;
            }

            //获得下一列
            c = c.next();
        }
        builder.append("</colgroup>");

        return totalWidth;
    }

    /**
     * Identifies this handler by the path "/all".
     */
    @Override
    public String url() {
        return "/all";
    }
}
