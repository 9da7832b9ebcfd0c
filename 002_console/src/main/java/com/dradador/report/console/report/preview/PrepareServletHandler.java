/*
 * Builds the browser preview of a report as HTML fragments, CSS strings and a metadata map, for
 * concrete servlet handlers to assemble into pages. loadReportInstanceData loads the report
 * definition, then reuses a per-request cached instance while paging or computes a fresh one, and
 * wraps both in a ReportInstanceData. The cell helpers turn each RealCell into markup: its value
 * HTML, merged row, column and cell CSS, vertical-text positioning, rowspan height, format
 * attributes and collapse links. ReportInstanceData.buildReportInfo then gathers page count,
 * watermark, charts, floating images, fill and filter data, and a copy of the settings filtered by
 * the user's permissions.
 */
package com.dradador.report.console.report.preview;

import com.dradador.report.console.ReportServletHandler;
import com.dradador.report.console.admin.log.SystemLogUtils;
import com.dradador.report.console.report.cache.ReportInstanceCache;
import com.dradador.report.console.security.AuthenticationManager;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.console.security.entity.User;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.File;
import com.dradador.report.core.definition.cell.FormatType;
import com.dradador.report.core.definition.cell.style.Alignment;
import com.dradador.report.core.definition.cell.style.Border;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.definition.cell.style.Style;
import com.dradador.report.core.model.ChartData;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.cell.facade.AbstractBarcodeFacade;
import com.dradador.report.core.model.cell.facade.Facade;
import com.dradador.report.core.model.cell.facade.LinkFacade;
import com.dradador.report.core.model.column.ColumnStyle;
import com.dradador.report.core.model.floating.FloatChart;
import com.dradador.report.core.model.floating.FloatImage;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.model.row.RowStyle;
import com.dradador.report.core.model.watermaker.PageWatermaker;
import com.dradador.report.core.runtime.ReportFactory;
import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;

public abstract class PrepareServletHandler extends ReportServletHandler {

    /**
     * Returns null when the cell has no format type or uses text or custom formatting, so callers
     * add no attributes. Otherwise it returns the type, the pattern and a normalized value for the
     * client to format. Dates become "yyyy-MM-dd HH:mm:ss", and a BigDecimal has trailing zeros
     * stripped and is printed without an exponent, so 12.500 gives "12.5" and 1E+3 gives "1000".
     */
    protected StringBuilder buildFormatAttributes(RealCell cell) {
        FormatType formatType = cell.getProperty().getFormatType();
        if (formatType == null || formatType.equals(FormatType.text) || formatType.equals(FormatType.custom)) {
            return null;
        }

        Object value = cell.getValue();
        if (value != null) {
            if (value instanceof Date) {
                value = Tools.formatDate(value, "yyyy-MM-dd HH:mm:ss");
            } else if (value instanceof BigDecimal) {
                value = ((BigDecimal) value).stripTrailingZeros().toPlainString();
            }
        }

        String formatPattern = (String) cell.getFormatPattern();

        StringBuilder sb = new StringBuilder();

        sb.append(" format-type=\"" + formatType + "\"");
        sb.append(" format-pattern=\"" + formatPattern + "\"");
        // The value is HTML-escaped because it sits inside a double-quoted attribute.
        sb.append(" value=\"" + StringEscapeUtils.escapeHtml(String.valueOf(value)) + "\"");
        return sb;
    }

    /**
     * Returns the id the cell is known by on the client, or null when neither the row nor the cell
     * takes part in collapsing. When refCell is given, the id comes from the cell it refers to, so
     * the reference shares that cell's id. Only collapse-enabled cells add a CollapseCell to
     * collapseCellList, listing the row numbers they hide and the ids of the row's other span
     * collapse cells.
     */
    protected String collectCollapseCells(RealCell cell, List<CollapseCell> collapseCellList, ReferenceCell refCell) {
        String cellId = null;
        if (cell.getProperty().isExistCollapseCellOnRow()) {
            if (refCell == null) {
                cellId = Tools.buildCellId(cell);
            } else {
                cellId = Tools.buildCellId(refCell.getRefCell());
            }
        }

        // A row that holds a collapse cell needs ids on all its cells, but only a collapse-enabled
        // cell records collapse data.
        if (!cell.isEnabledCollapse()) {
            return cellId;
        }

        // The id is still null here when the row has no collapse cell but this cell is
        // collapse-enabled, so it is built the same way as above.
        if (cellId == null) {
            if (refCell == null) {
                cellId = Tools.buildCellId(cell);
            } else {
                cellId = Tools.buildCellId(refCell.getRefCell());
            }
        }

        CollapseCell collapseCell = new CollapseCell(cellId);
        collapseCellList.add(collapseCell);

        Set<Row> collapseRows = cell.getCollapseRows();
        if (collapseRows != null) {
            for (Row row : collapseRows) {
                collapseCell.addCollapseRow(row.getRowNumber());
            }
        }

        List<RealCell> spanCellList = cell.getRow().getSpanCollapseCells();
        if (spanCellList != null) {
            for (RealCell spanCell : spanCellList) {
                // Compares by identity so the cell does not list itself among its own span cells.
                if (spanCell == cell) {
                    continue;
                }
                collapseCell.addSpanCell(Tools.buildCellId(spanCell));
            }
        }

        return cellId;
    }

    /**
     * Returns null unless the style has a text direction. Otherwise the text is written vertically
     * and placed absolutely inside the cell, and a translate pulls it back by its own size so the
     * alignment anchor holds. For example, center with middle gives
     * "left:50%;top:50%;transform:translate(-50%,-50%);", and right with bottom gives left and top
     * of 100% with a translate of (-100%,-100%). An alignment that is missing or unmatched adds no
     * offset and leaves a translate of 0.
     */
    protected StringBuilder buildVerticalTextStyle(CellStyle cellStyle) {
        if (cellStyle == null || cellStyle.getTextDirection() == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("writing-mode:vertical-lr;");
        sb.append("position:absolute;");

        String showX = "0";
        String showY = "0";

        if (cellStyle.getAlign() != null) {
            if (cellStyle.getAlign().equals(Alignment.left)) {
                sb.append("left:0;");
            } else if (cellStyle.getAlign().equals(Alignment.center)) {
                sb.append("left:50%;");
                showX = "-50%";
            } else if (cellStyle.getAlign().equals(Alignment.right)) {
                sb.append("left:100%;");
                showX = "-100%";
            }
        }

        if (cellStyle.getValign() != null) {
            if (cellStyle.getValign().equals(Alignment.top)) {
                sb.append("top:0;");
            } else if (cellStyle.getValign().equals(Alignment.middle)) {
                sb.append("top:50%;");
                showY = "-50%";
            } else if (cellStyle.getValign().equals(Alignment.bottom)) {
                sb.append("top:100%;");
                showY = "-100%";
            }
        }

        sb.append("transform:translate(" + showX + "," + showY + ");");

        return sb;
    }

    /**
     * The DO_PAGING parameter set to "true" means the request moves between pages of a result
     * already built, so the instance cached for these parameters is reused. Any other request
     * drops the cached instance so the report is computed again. A new instance is stored in the
     * cache and its run time is logged before it is returned. The report definition is loaded on
     * every call.
     */
    protected ReportInstanceData loadReportInstanceData(HttpServletRequest request, FileIdentity fileIdentity) throws Exception {
        String doPaging = request.getParameter(DO_PAGING);
        Report report = ReportFactory.getInstance().loadReport(fileIdentity);

        ReportInstanceCache instanceCache = ReportInstanceCache.ins;
        String params = buildParameters(request);

        if (doPaging != null && "true".contentEquals(doPaging)) {
            ReportInstance instance = instanceCache.getReportInstance(request, fileIdentity, params);

            // A cache miss while paging falls through and computes the report as a first request
            // would.
            if (instance != null) {
                return new ReportInstanceData(report, instance);
            }
        } else {
            instanceCache.removeReportInstance(request, fileIdentity);
        }

        long start = System.currentTimeMillis();
        Map parameters = retriveParameters(request);
        ReportInstance instance = ReportFactory.getInstance().makeReport(fileIdentity, parameters);

        instanceCache.storeReportInstance(request, fileIdentity, params, instance);

        SystemLogUtils.addFileLog(start, System.currentTimeMillis(), fileIdentity, buildParameters(request), instance.getTimeRecord());

        return new ReportInstanceData(report, instance);
    }

    /**
     * Returns the combined height of the rows below the cell's own row that the rowspan covers,
     * following pageNext, so the cell's own row is not counted. Rowspan 0 or 1 gives 0. With
     * rowspan 3 the loop adds the next two rows: count goes 3→2 (add), 2→1 (add), then 1 stops the
     * loop. It also stops early when the page runs out of rows.
     */
    protected int getRowspanHeight(RealCell cell) {
        int height = 0;

        if (cell.getRowspan() < 2) {
            return height;
        }

        int count = cell.getRowspan();
        Row nextRow = cell.getRow().pageNext();

        while (nextRow != null) {

            if (1 >= count--) {
                break;
            }

            height += nextRow.getHeight();

            nextRow = nextRow.pageNext();
        }

        return height;
    }

    /**
     * Chooses the markup from the value type first and then from the cell's facade. Images and
     * barcodes become a centered img tag, charts an empty div for the client to draw into, and
     * links a download anchor. A plain value is HTML-escaped text, or a plain-string BigDecimal. A
     * null value yields an empty string.
     */
    protected String buildCellHtml(Object value, RealCell cell, ReportInstance reportInstance) {
        Facade facade = cell.getFacade();

        String html = "";

        if (value != null) {

            if (value instanceof ImageData) {
                ImageData imageData = (ImageData) value;

                String src = imageData.getBase64Data();
                if (StringUtils.isNotBlank(src)) {
                    // Raw base64 without a data-URI prefix is decoded to detect the image type, so
                    // the browser gets a full "data:image/<type>;base64," URI.
                    if (src.indexOf("base64,") == -1) {
                        InputStream pic = ImageUtils.base64ToInputStream(src);
                        String type = ImageUtils.getPicType(pic);

                        src = "data:image/" + type + ";base64," + src;
                    }

                    String tmpHtml = "<div style='margin:auto; position:relative; width:100%; height:100%'>";
                    // Centers the image by placing its top-left corner at 50% and shifting it back
                    // by half its size: a width of 80 gives "margin-left:-40.0pt".
                    tmpHtml += "<img src='" + src + "' style='width:" + imageData.getWidth() + "pt;" +
                            "height:" + imageData.getHeight() + "pt; left:50%; top:50%; padding:2px;" +
                            " position:absolute; margin-left:-" + imageData.getWidth().doubleValue() / 2d + "pt; margin-top:-" + imageData.getHeight().doubleValue() / 2d + "pt'></img>";
                    tmpHtml += "</div>";

                    html = tmpHtml;
                } else {
                    html = "";
                }
            } else if (value instanceof ChartData) {
                ChartData chartData = (ChartData) value;
                // The div id is the chart's key, which the client uses to find where to render
                // that chart.
                String tmpHtml = "<div id='" + chartData.getKey() + "' style='width:" + chartData.getWidth() +
                        "pt;height:" + chartData.getHeight() + "pt'></div>";

                html = tmpHtml;
            } else if (facade == null) {
                if (value instanceof BigDecimal) {
                    // Returns at once, without escaping, since a plain decimal string has no
                    // HTML-special characters; 3.1400 becomes "3.14".
                    return ((BigDecimal) value).stripTrailingZeros().toPlainString();
                }

                html = StringEscapeUtils.escapeHtml(value.toString());
            } else if (facade instanceof LinkFacade) {
                LinkFacade linkFacade = (LinkFacade) facade;

                String cellId = Tools.buildCellId(cell);
                // The raw value is stored in the instance's cell data map under the cell id, so
                // downloadCellData can fetch it later by that id.
                reportInstance.getCellDataMap().put(cellId, value);

                String name = linkFacade.getFileName();
                if (StringUtils.isEmpty(name)) {
                    // A fixed default label is used when the facade gives no file name.
                    name = "下载";
                }
                // The name is escaped for JavaScript and then for HTML because it is a string
                // literal inside an href attribute. The visible label only needs HTML escaping.
                String link = "<a href=\"javascript:downloadCellData('" + StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(name)) + "','" + cellId + "');\">" + StringEscapeUtils.escapeHtml(name) + "</a>";
                html = link;
            } else if (facade instanceof AbstractBarcodeFacade) {

                // A barcode is drawn from the cell's display value, not from value. When that is
                // not ImageData the html stays empty.
                if (cell.getDisplayValue() instanceof ImageData) {
                    ImageData imageData = (ImageData) cell.getDisplayValue();
                    String imageStr = imageData.getBase64Data();
                    // Empty or blank barcode image data gives an empty cell.
                    if (!StringUtils.isNotBlank(imageStr)) {
                        return "";
                    }

                    InputStream pic = ImageUtils.base64ToInputStream(imageStr);
                    String type = ImageUtils.getPicType(pic);

                    if (imageStr.indexOf("base64,") == -1) {
                        imageStr = "data:image/" + type + ";base64," + imageStr;
                    }

                    String tmpHtml = "<div style='margin:auto; position:relative; width:100%; height:100%'>";
                    tmpHtml += "<img src='" + imageStr + "' style='width:" + imageData.getWidth() + "pt;" +
                            "height:" + imageData.getHeight() + "pt; left:50%; top:50%; padding:2px;" +
                            " position:absolute; margin-left:-" + imageData.getWidth().doubleValue() / 2d + "pt; margin-top:-" + imageData.getHeight().doubleValue() / 2d + "pt'></img>";
                    tmpHtml += "</div>";

                    html = tmpHtml;
                }
            } else {
                // Any other facade is rendered by the value's own toString, as it is.
                html = value.toString();
            }
        }

        return html;
    }

    /**
     * Returns null when there are no floating images, so the caller adds nothing. Otherwise each
     * image becomes one absolutely positioned img tag at its display position. A width or height
     * of 0 or less becomes "auto" so the image keeps its natural size.
     */
    protected String buildFloatImagesHtml(List<FloatImage> floatImages) {
        if (floatImages == null || floatImages.size() == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (FloatImage floatImage : floatImages) {

            sb.append("<img src=\"" + floatImage.getSrc() + "\"" + " style=\"position:absolute;");

            sb.append("width:" + (floatImage.getWidth() > 0 ? floatImage.getWidth() + "pt" : "auto") + ";");
            sb.append("height:" + (floatImage.getHeight() > 0 ? floatImage.getHeight() + "pt" : "auto") + ";");

            float left = floatImage.getDisplayLeft();
            float top = floatImage.getDisplayTop();
            sb.append("left:" + left + "pt;");
            sb.append("top:" + top + "pt;");

            sb.append("opacity:" + floatImage.getOpacity() + ";");

            sb.append("\"");

            sb.append(">");
        }

        return sb.toString();
    }

    /**
     * Emits one absolutely positioned empty div per floating chart, with the map key as its id,
     * and returns null when there are none. The chart position is shifted by fixed amounts: left
     * moves by -51 and top by -157+42, so left 100 and top 200 become 49pt and 85pt.
     */
    protected String buildFloatChartsHtml(ReportInstance reportInstance) {
        Map<String, FloatChart> floatCharts = reportInstance.getFloatCharts();
        if (floatCharts == null || floatCharts.size() == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        Iterator<String> iterator = floatCharts.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            FloatChart chart = floatCharts.get(key);

            sb.append("<div id='" + key + "'" + " style=\"position:absolute;");
            sb.append("width:" + (chart.getWidth() > 0 ? chart.getWidth() + "pt" : "auto") + ";");
            sb.append("height:" + (chart.getHeight() > 0 ? chart.getHeight() + "pt" : "auto") + ";");
            float left = chart.getLeft();
            float top = chart.getTop();

            float divLeft = left - 51;
            float divTop = top - 157 + 42;
            sb.append("left:" + divLeft + "pt;");
            sb.append("top:" + divTop + "pt;");

            sb.append("\"");
            sb.append("></div>");
        }

        return sb.toString();
    }

    /**
     * Merges row, column and cell styles into one inline CSS string, in that order, so a later
     * level overwrites a property set by an earlier one. Entries are joined by ";" with no
     * trailing separator, for example "font-weight:bold;color:#f00". The order of properties
     * follows HashMap iteration and is not fixed. Returns null when none of the three styles sets
     * anything.
     */
    protected String buildCellStyleCss(RealCell cell) {
        RowStyle rowStyle = cell.getRow().getStyle();
        ColumnStyle colStyle = cell.getColumn().getStyle();
        CellStyle cellStyle = cell.getStyle();

        Map<String, String> properties = new HashMap<String, String>();

        putStyleProperties(rowStyle, properties);
        putStyleProperties(colStyle, properties);
        putStyleProperties(cellStyle, properties);

        if (properties.size() == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> entryIter = properties.entrySet().iterator();
        while (entryIter.hasNext()) {
            Map.Entry<String, String> entry = entryIter.next();

            if (sb.length() > 0) {
                sb.append(";");
            }

            sb.append(entry.getKey());
            sb.append(":");
            sb.append(entry.getValue());
        }

        return sb.toString();
    }

    /**
     * Adds only the properties the style actually sets, so a null field never clears a value from
     * a lower level.
     */
    private void putStyleProperties(Style style, Map<String, String> properties) {
        if (style == null) {
            return;
        }

        if (style.getBold() != null) {
            if (style.getBold()) {
                properties.put("font-weight", "bold");
            } else {
                properties.put("font-weight", "normal");
            }
        }

        if (style.getItalic() != null) {
            if (style.getItalic()) {
                properties.put("font-style", "italic");
            } else {
                properties.put("font-style", "normal");
            }
        }

        if (style.getUnderline() != null) {
            if (style.getUnderline()) {
                properties.put("text-decoration", "underline");
            } else {
                properties.put("text-decoration", "none");
            }
        }

        if (style.getStrikethrough() != null) {
            // Shares the text-decoration key with underline, so strikethrough replaces underline
            // when both are set. A false strikethrough leaves the earlier value in place.
            if (style.getStrikethrough()) {
                properties.put("text-decoration", "line-through");
            }
        }

        if (style.getAlign() != null) {
            properties.put("text-align", style.getAlign().name());
        }

        if (style.getBgcolor() != null) {
            properties.put("background", style.getBgcolor());
        }

        if (style.getBottomBorder() != null) {
            Border border = style.getBottomBorder();

            // Borders become the CSS shorthand "style widthpx color", so a solid border of width 1
            // and color #000 gives "solid 1px #000".
            properties.put("border-bottom", border.getStyle().name() + " " + border.getWidth() + "px " + border.getColor());
        }

        if (style.getTopBorder() != null) {
            Border border = style.getTopBorder();

            properties.put("border-top", border.getStyle().name() + " " + border.getWidth() + "px " + border.getColor());
        }

        if (style.getLeftBorder() != null) {
            Border border = style.getLeftBorder();

            properties.put("border-left", border.getStyle().name() + " " + border.getWidth() + "px " + border.getColor());
        }

        if (style.getRightBorder() != null) {
            Border border = style.getRightBorder();

            properties.put("border-right", border.getStyle().name() + " " + border.getWidth() + "px " + border.getColor());
        }

        if (style.getFontFamily() != null) {
            properties.put("font-family", style.getFontFamily());
        }

        if (style.getFontSize() != null) {
            properties.put("font-size", style.getFontSize() + "pt");
        }

        if (style.getForecolor() != null) {
            properties.put("color", style.getForecolor());
        }

        if (style.getIndent() != null) {
            // The indent is counted in characters and converted to points using the font size, or
            // 10 when unset: an indent of 2 at 12pt gives "text-indent:24pt".
            int fontSize = 10;
            if (style.getFontSize() != null) {
                fontSize = style.getFontSize();
            }
            int _indent = fontSize * style.getIndent().intValue();

            properties.put("text-indent", _indent + "pt");
        }

        if (style.getLineHeight() != null) {
            properties.put("line-height", style.getLineHeight().toString());
        }

        if (style.getValign() != null) {
            properties.put("vertical-align", style.getValign().name());
        }
    }

    /**
     * Holds a row together with its index.
     */
    class BodyData {
        public BodyData(Row row, int rowIndex) {
            this.row = row;
            this.rowIndex = rowIndex;
        }

        protected Row row;
        protected int rowIndex;
    }

    /**
     * Holds a width together with a span count.
     */
    class HeaderData {
        public HeaderData(double width, int span) {
            this.width = width;
            this.span = span;
        }

        protected double width;
        protected int span;
    }

    /**
     * Pairs a report definition with one computed instance and copies the flags the HTML builders
     * need: the lock row and column numbers, whether empty cells keep their style, and whether
     * fill or link handling is needed.
     */
    class ReportInstanceData {
        public ReportInstanceData(Report report, ReportInstance reportInstance) {
            this.report = report;
            this.reportInstance = reportInstance;
            this.withFill = report.getFill() != null && report.getFill().getSubmits().size() > 0;
            this.lockRowNumber = report.getLockRowNumber();
            this.lockColNumber = report.getLockColumnNumber();
            this.showEmptyCellStyle = report.getSetting().isShowEmptyCellStyle();

            // Cell links also turn on withFill, even when the report has no fill submits.
            if (reportInstance.getCellLinks().size() > 0) {
                this.withFill = true;
            }
        }

        /**
         * Builds a new mapper on each call, with a fixed date format for serializing dates.
         */
        protected ObjectMapper createJsonMapper() {
            JsonMapper.Builder builder = JsonMapper.builder();
            ObjectMapper objectMapper = builder.build();
            objectMapper.setDateFormat(new SimpleDateFormat("yyy-MM-dd HH:mm:ss"));
            return objectMapper;
        }

        /**
         * A logged-in user may use the file when they created it, hold its checkout, or are an
         * admin. No logged-in user means no access.
         */
        private boolean canAccessFile(HttpServletRequest request) {
            File file = FileManager.ins.loadFile(report.getId());

            User loginUser = SecurityUtils.getLoginUser(request);

            if (loginUser == null) {
                return false;
            }

            return loginUser.getName().equals(file.getCreateUser())
                    || loginUser.getName().equals(file.getCheckout())
                    || loginUser.isAdmin();
        }

        /**
         * Serializes the report settings to JSON and reads them back as a plain map, so the tools
         * can be removed from a copy while the report's own setting object stays unchanged. When
         * the request has no "key" parameter and the user cannot access the file, each export item
         * gets an "enable" flag from the servlet-path permission check. The export group is
         * removed when no item passes, and the print group when PDF printing is denied. If
         * anything throws, the unfiltered setting object is put instead.
         */
        private void putFilteredSetting(HttpServletRequest request, Map<String, Object> params) {
            try {
                String json = createJsonMapper().writeValueAsString(report.getSetting());

                Map<String, Object> copySetting = createJsonMapper().readValue(json, Map.class);
                String key = request.getParameter("key");

                // 非分享访问且当前用户无文件权限时，按权限过滤导出和打印工具
                if (StringUtils.isBlank(key) && !canAccessFile(request)) {
                    Map<String, Object> preview = (Map<String, Object>) copySetting.get("preview");
                    List<Map<String, Object>> tools = (List<Map<String, Object>>) preview.get("tools");

                    Map<String, Object> exportGroup = null;
                    Map<String, Object> printGroup = null;
                    boolean enable = false;

                    for (Map<String, Object> group : tools) {
                        String type = (String) group.get("type");
                        if ("export".equals(type)) {
                            List<Map<String, Object>> items = (List<Map<String, Object>>) group.get("items");

                            for (Map<String, Object> item : items) {
                                String itemType = (String) item.get("type");
                                boolean decision = AuthenticationManager.decideServletPath(SecurityUtils.getLoginUser(request), "/baskreport/" + itemType, "file=" + report.getId());
                                item.put("enable", decision);
                                if (decision) {
                                    enable = true;
                                }

                            }

                            if (!enable) {
                                exportGroup = group;
                            }
                        } else if ("print".equals(type)) {
                            boolean decision = AuthenticationManager.decideServletPath(SecurityUtils.getLoginUser(request), "/baskreport/pdf", "file=" + report.getId() + "&print=true");

                            if (!decision) {
                                printGroup = group;
                            }
                        }
                    }

                    if (exportGroup != null) {
                        // Groups are removed after the loop, not while iterating over tools,
                        // because removing during the for-each would break the iteration.
                        tools.remove(exportGroup);
                    }

                    if (printGroup != null) {
                        tools.remove(printGroup);
                    }


                }

                params.put("setting", copySetting);
            } catch (Exception e) {
                e.printStackTrace();

                params.put("setting", report.getSetting());
            }
        }

        /**
         * Collects the metadata the preview page needs alongside the HTML. The total page count
         * and time record are always included. pageIndex is 1-based, and when it is null the first
         * page's watermark is used. A request with "_search_tag" set to "true" gets only this
         * basic data and the tag echoed back. Any other request also gets settings, title, style,
         * charts, floating content, form, fill and filter data.
         */
        public Map<String, Object> buildReportInfo(HttpServletRequest request, Integer pageIndex) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("timeRecord", reportInstance.getTimeRecord());
            params.put("totalPages", reportInstance.getPages().size());

            if (pageIndex != null) {
                params.put("pageIndex", pageIndex);

                PageWatermaker watermarker = reportInstance.getPages().get(pageIndex - 1).getWatermaker();
                if (watermarker != null) {
                    params.put("watermaker", watermarker);
                }
            } else {
                PageWatermaker watermarker = reportInstance.getPages().get(0).getWatermaker();
                if (watermarker != null) {
                    params.put("watermaker", watermarker);
                }
            }

            List links = reportInstance.getCellLinks();
            if (links != null && links.size() > 0) {
                params.put("links", links);
            }

            String searchTag = request.getParameter("_search_tag");
            if (!"true".equals(searchTag)) {
                params.put("formElements", reportInstance.getFormElements());

                params.put("formElementsMaxTopHeight", reportInstance.getFormElementsMaxTop());

                // Filtering depends on the request's "key" parameter and the logged-in user.
                putFilteredSetting(request, params);

                params.put("title", reportInstance.getTitle());
                params.put("style", report.getHtmlStyle());

                if (reportInstance.getCellControls().size() > 0) {
                    params.put("cellControls", reportInstance.getCellControls());
                }

                String floatImages = buildFloatImagesHtml(reportInstance.getFloatImages());
                if (floatImages != null) {
                    params.put("floatImages", floatImages);
                }

                String floatCharts = buildFloatChartsHtml(reportInstance);
                if (floatCharts != null) {
                    params.put("floatCharts", floatCharts);
                }

                if (reportInstance.getChartMap().size() > 0) {
                    params.put("chartData", reportInstance.getChartMap());
                }

                List formElements = reportInstance.getFormElements();
                if (formElements != null) {
                    params.put("formElements", formElements);
                }

                // Fill data, and the cell operation, expression and new-cell strategy maps it
                // relies on, are sent only when the instance has at least one fill submit.
                if (reportInstance.getFill() != null && reportInstance.getFill().getSubmits().size() > 0) {
                    params.put("fill", reportInstance.getFill());

                    Map<String, Object> reportInfo = new HashMap<String, Object>();
                    reportInfo.put("cellsOperation", report.getCellsOperationMap());
                    reportInfo.put("cellsExpression", report.getCellsExpressionMap());
                    reportInfo.put("newCellStrategy", report.getNewCellStrategyMap());

                    params.put("reportInfo", reportInfo);
                }

                // The filter lists of all entries are flattened in map insertion order into one
                // list, which is added only when it holds something.
                LinkedHashMap allFiltersMap = reportInstance.getFiltersMap();

                if (allFiltersMap != null) {
                    List<Object> list = new ArrayList<Object>();
                    Iterator<List> iterator = allFiltersMap.values().iterator();

                    while (iterator.hasNext()) {
                        List filterDataList = iterator.next();
                        list.addAll(filterDataList);
                    }

                    if (list.size() > 0) {
                        params.put("filtersData", list);
                    }
                }
            } else {
                params.put("_search_tag", searchTag);
            }

            return params;
        }

        /**
         * Stores the span from start to now as the HTML build time in the instance's time record,
         * so it is reported with the other timings.
         */
        public void collectBuildHtmlTime(long start) {
            long end = System.currentTimeMillis();
            reportInstance.getTimeRecord().setHtmlTime(start, end);
        }

        public Report getReport() {
            return report;
        }

        public ReportInstance getReportInstance() {
            return reportInstance;
        }

        /**
         * Afterwards getLockRowNumber returns null, so callers treat the rows as unlocked.
         */
        public void cleanLockRowNumber() {
            this.lockRowNumber = null;
        }

        public Short getLockRowNumber() {
            return lockRowNumber;
        }

        public Short getLockColNumber() {
            return lockColNumber;
        }

        public boolean isShowEmptyCellStyle() {
            return showEmptyCellStyle;
        }

        public boolean isWithFill() {
            return withFill;
        }

        private Report report;
        private ReportInstance reportInstance;
        private boolean withFill;
        private Short lockRowNumber;
        private Short lockColNumber;
        private boolean showEmptyCellStyle;
    }
}
