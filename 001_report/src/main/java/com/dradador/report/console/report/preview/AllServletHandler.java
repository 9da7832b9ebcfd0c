/*
 * Renders a whole report instance as one HTML table and sends it back as JSON, along with report
 * info, lock row and column counts and any collapse cells. execute creates the instance data and
 * then calls buildTableHtml. That method first builds the colgroup from visible columns to get the
 * table width. It then walks the linked rows, and within each row the linked cells, rendering each
 * cell through buildCellContent plus buildCellTd, or through buildEmptyCell. Cells in hidden rows
 * or columns can give a deferred td, which is kept in a map and emitted once the walk reaches the
 * matching row,column position. A single collapse-cell list is filled during the walk.
 */
package com.dradador.report.console.report.preview;

import com.dradador.report.core.ContextHolder;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.ReportServletHandler;
import com.dradador.report.console.report.ReportInstanceData;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.column.ColumnStyle;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.model.row.RowStyle;
import com.dradador.report.core.util.CellUtils;
import com.dradador.report.core.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 输出整张表的html内容
 *
 */
public class AllServletHandler extends ReportServletHandler {
    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) {
        FileIdentity file = ContextHolder.getFile();
        // The start time is taken before the instance is created, so the time passed to
        // collectBuildHtmlTime covers both instance creation and table rendering.
        long beginHtmlTime = System.currentTimeMillis();
        ReportInstanceData rid = newReportInstance(request, file);
        List<CollapseCell> collapseCells = new ArrayList<CollapseCell>();
        String html = buildTableHtml(rid, collapseCells);
        rid.collectBuildHtmlTime(beginHtmlTime);
        // The info map from buildReportInfo is extended with the table and lock data and becomes
        // the JSON body.
        Map<String, Object> result = rid.buildReportInfo(request, null);
        result.put("tableContent", html);
        result.put("lockRowNumber", rid.getLockRowNumber());
        result.put("lockColNumber", rid.getLockColNumber());
        result.put("lic", rid.getReport().getLic());
        // The collapseCells key is present only when at least one collapse cell was collected.
        if (collapseCells.size() > 0) {
            result.put("collapseCells", collapseCells);
        }
        JacksonUtils.writeObjectToJson(response, result);
    }

    /**
     * 处理报表表格内容
     *
     * @param rid
     *            报表实例
     * @param collapseCells
     *            折叠单元格
     * @return 表格html字符串
     */
    private String buildTableHtml(ReportInstanceData rid, List<CollapseCell> collapseCells) {
        ReportInstance ri = rid.getReportInstance();
        StringBuilder colgroup = new StringBuilder();
        // Hidden columns add neither a col nor width, so two visible columns of 60 and 40 with a
        // hidden one between them give a width of 100.0pt.
        double tableWidth = buildColgroup(colgroup, ri.getColumns().first());
        Row row = ri.getRows().first();
        StringBuilder result = new StringBuilder();
        result.append("<table class=\"report-table\" cellpadding=\"0\" cellspacing=\"0\" style=\"table-layout:fixed;border-collapse:collapse;width:"
                + tableWidth + "pt\">");
        result.append(colgroup);
        result.append("<tbody>");

        boolean withFill = rid.isWithFill();
        // 存放第一次渲染显示的隐藏单元格，key为单元格合并的key，用于第二次渲染显示时，能够再次输出
        Map<String, StringBuilder> showTds = new HashMap<String, StringBuilder>();
        while (row != null) {
            // realHeight is set only inside the visible-row branch, so it stays null for hidden
            // rows when passed on to buildCellContent.
            Short realHeight = null;
            if (!row.isHide()) {
                // The row class uses the original row number, and the extra r-N class uses the
                // current row number and is added only when the row holds a collapse cell.
                result.append("<tr class=\"row" + row.getOriginalRowNumber() + ""
                        + (row.isExistCollapseCell() ? " r-" + row.getRowNumber() + "" : "") + "\"");
                if (withFill) {
                    result.append(" n=\"" + row.getRowNumber() + "\"");
                }
                RowStyle rowStyle = row.getStyle();

                // A computed height takes precedence over the height in the row style; with
                // neither, the tr gets no style.
                if (row.getComputedHeight() != null) {
                    realHeight = row.getComputedHeight();
                } else if (rowStyle != null && rowStyle.getHeight() != null) {
                    realHeight = rowStyle.getHeight();
                }

                if (realHeight != null) {
                    if (realHeight == 0) { // 隐藏行
                        result.append(" style=\"display:none\"");
                    } else {
                        result.append(" style=\"height:" + realHeight + "pt\"");
                    }

                }
                result.append(">");
            }

            // left adds up the widths of the cells walked so far in this row, including reference
            // cells.
            int left = 0;
            Cell cell = row.getCells().getRowFirst();
            while (cell != null) {
                // The key uses the current row and column numbers; a match means a hidden cell
                // stored its normal td for this spot, so that td is emitted, the entry is dropped
                // so it appears once, and left is not advanced.
                String showKey = cell.getRow().getRowNumber() + "," + cell.getColumn().getColumnNumber();
                StringBuilder showTd = showTds.get(showKey);
                if (showTd != null) { // 表示存在需要二次显示的单元格
                    showTds.remove(showKey);
                    result.append(showTd);
                    cell = cell.nextRowCell;
                    continue;
                }

                // 是引用格子
                if (cell instanceof ReferenceCell) {
                    left += cell.getColumn().getWidth();
                    cell = cell.nextRowCell;
                    continue;
                }

                if (cell instanceof RealCell) {
                    RealCell c = (RealCell) cell;
                    // buildCollapseCell may add an entry to collapseCells, and the id it returns
                    // is used as the td id.
                    String collapseCellId = CellUtils.buildCollapseCell(c, collapseCells, null);

                    StringBuilder cellContent = buildCellContent(rid, realHeight, c);
                    TdData tdData = buildCellTd(rid, left, c, cellContent, collapseCellId);
                    StringBuilder visibleRowDiv = tdData.getHideTd();
                    // For a shown cell, a hidden td is emitted in its place when one exists, and
                    // the normal td is stored under the hide key to be written later. For a cell
                    // that is not shown, only a hidden td, if any, is emitted.
                    if (tdData.isShow()) { // 需要显示的

                        String key = tdData.getHideKey();
                        if (key != null) {
                            showTds.put(key, tdData.getNormalTd());
                        }
                        if (visibleRowDiv != null) {
                            result.append(visibleRowDiv);
                        } else {
                            result.append(tdData.getNormalTd());
                        }

                    } else { // 不显示的，只输出隐藏的td
                        if (visibleRowDiv != null) {
                            result.append(visibleRowDiv);
                        }
                    }
                } else {
                    // Any cell that is neither a reference nor a real cell becomes an empty td.
                    result.append(buildEmptyCell(rid, left, cell));
                }

                left += cell.getColumn().getWidth();
                cell = cell.nextRowCell;
            }
            // Cells of a hidden row are still walked, so their output is appended without a tr of
            // their own.
            if (!row.isHide()) {
                result.append("</tr>");
            }
            row = row.next();
        }

        result.append("</tbody>");
        result.append("</table>");

        return result.toString();
    }

    private StringBuilder buildEmptyCell(ReportInstanceData rid, int left, Cell cell) {
        StringBuilder result = new StringBuilder();

        boolean withFill = rid.isWithFill();
        boolean withEmptyCell = rid.isShowEmptyCellStyle();

        result.append("<td");

        // The class is written only when empty-cell styles are shown, and id and name are written
        // only in fill mode; otherwise the result is a bare empty td.
        if (withEmptyCell) {
            result.append(" class=\"" + cell.getName() + "\"");
        }
        if (withFill) {
            String cellId = Tools.buildCellId(cell);
            result.append(" id=\"" + cellId + "\" name=\"" + cell.getName() + "\"");
        }
        result.append(">");

        result.append("</td>");
        return result;
    }

    private TdData buildCellTd(ReportInstanceData rid, int left, RealCell cell, StringBuilder cs,
                               String collapseCellId) {

        boolean withFill = rid.isWithFill();
        StringBuilder result = new StringBuilder();
        result.append("<td class=\"" + cell.getName() + "\"");

        // A collapse id takes precedence over the cell id, even outside fill mode.
        if (collapseCellId != null) {
            result.append(" id=\"" + collapseCellId + "\"");
        } else if (withFill) { // 如果有折叠单元格，则id直接使用该折叠单元格id，不做格子id处理
            String cellId = Tools.buildCellId(cell);
            result.append(" id=\"" + cellId + "\"");
        }

        // In fill mode the td carries the name and the original row and column numbers, plus any
        // format data from CellUtils, which is appended as is.
        if (withFill) {
            result.append(" name=\"" + cell.getName() + "\" r=\"" + cell.getRow().getOriginalRowNumber() + "\" c=\""
                    + cell.getColumn().getOriginalColumnNumber() + "\"");

            StringBuilder cellDatas = CellUtils.buildFormatData(cell);
            if (cellDatas != null) {
                result.append(cellDatas);
            }
        }

        // l and t hold the ids of the left and top cells when those exist.
        if (withFill && cell.getLeftCell() != null) {
            String leftCellId = Tools.buildCellId(cell.getLeftCell());
            result.append(" l=\"" + leftCellId + "\"");
        }
        if (withFill && cell.getTopCell() != null) {
            String topCellId = Tools.buildCellId(cell.getTopCell());
            result.append(" t=\"" + topCellId + "\"");
        }

        // Spans are written only above 1, so a plain cell has no rowspan or colspan.
        int rowspan = cell.getOutputRowspan();
        if (rowspan > 1) {
            result.append(" rowspan=\"" + rowspan + "\"");
        }
        int colspan = cell.getOutputColspan();
        if (colspan > 1) {
            result.append(" colspan=\"" + colspan + "\"");
        }

        String cellStyle = CellUtils.buildStyle(cell);
        // tdHead is taken before the style is appended, so the hidden variant can merge the style
        // with display:none. For example, a style of color:red gives
        // style="color:red;display:none".
        String tdHead = result.toString();
        if (cellStyle != null) {
            result.append(" style=\"" + cellStyle + "\"");
        }

        String hideKey = null;
        StringBuilder hideDiv = null;
        // A hidden variant is built only when the row or the column is hidden; the normal td keeps
        // its own style without display:none.
        if (cell.getRow().isHide() || cell.getColumn().isHide()) {
            hideKey = cell.buildHideKey();
            hideDiv = new StringBuilder();
            hideDiv.append(tdHead);
            hideDiv.append(" style=\"" + (cellStyle != null ? cellStyle + ";" : "") + "display:none\">");
            hideDiv.append(cs);
            hideDiv.append("</td>");
        }

        result.append(">");
        result.append(cs);
        return hideDiv == null ? new TdData(result, cell.isShow())
                : new TdData(hideKey, result, hideDiv, cell.isShow());
    }

    private StringBuilder buildCellContent(ReportInstanceData rid, Short rowComputedHeight, RealCell cell) {
        StringBuilder content = new StringBuilder();
        Object value = cell.getDisplayValue();

        // The cell content is held in a div whose max-height comes from the row height worked out
        // by CellUtils.
        double height = CellUtils.buildCellRowHeight(cell);

        content.append("<div ");
        content.append("style=\"max-height:" + height + "pt;");
        // The text-direction style, looked up by cell name, goes inside the same style attribute
        // before its closing quote.
        StringBuilder textDirection = CellUtils.buildTextDirectionStyle((CellStyle) rid.getReport().getCellStyleMap().get(cell.getName()));
        if (textDirection != null) {
            content.append(textDirection);
        }

        content.append("\"");
        content.append(">");

        String cellDisplayValue = CellUtils.getCellValue(value, cell, rid.getReportInstance());
        content.append(cellDisplayValue);

        content.append("</div>");
        return content;
    }

    /**
     * 输出未隐藏列的colgroup，返回表格总宽度
     */
    private double buildColgroup(StringBuilder result, Column col) {
        double width = 0;
        result.append("<colgroup>");
        while (col != null) {
            // Hidden columns are skipped before any output, so they are missing from both the
            // colgroup and the returned width.
            if (col.isHide()) {
                col = col.next();
                continue;
            }

            result.append("<col class=\"col" + col.getOriginalColumnNumber() + "\"");
            ColumnStyle style = col.getStyle();

            double colWidth = col.getWidth();
            if (style != null) {
                StringBuilder thisStyle = new StringBuilder();
                if (style.getBgcolor() != null) {
                    thisStyle.append("background:" + style.getBgcolor() + "");
                }

                // The style width is cut to an int, so 72.6 becomes 72. That value replaces the
                // column width in the sum and is written as width:72.0pt.
                if (style.getWidth() != null) { // 以列设置的宽度为准。
                    if (thisStyle.length() > 0) {
                        thisStyle.append(";");
                    }
                    colWidth = style.getWidth().intValue();
                    thisStyle.append("width:" + colWidth + "pt");
                }

                if (thisStyle.length() > 0) {
                    result.append(" style=\"" + thisStyle.toString() + "\"");
                }
            }

            result.append("></col>");
            width += colWidth;
            col = col.next();
        }

        result.append("</colgroup>");
        return width;
    }

    @Override
    public String url() {
        // This handler answers the /all path.
        return "/all";
    }
}
