/*
 * Builds the table data for a sliding-table dashboard item. execute reads the configured fields
 * from every record of a named dataset and builds one value list per record plus a header list. It
 * stores both in a map under the keys "data" and "header", and puts that map in the dashboard's
 * object data under the item's name. The fields list sets both the column order and the header.
 * The remaining members are display settings carried through getters and setters, with width and
 * height starting as "100%".
 */
package com.dradador.report.core.model.dashboard.object;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>SlidetableItemObject class.</p>
 *
 */
public class SlidetableItemObject extends ItemObject {

    /**
     * Columns in display order. Each entry gives the record property name and an optional title.
     */
    private List<SlidetableField> fields;

    private boolean index;

    private String indexHeader;

    private String carousel;

    private String headerBGC;

    private String oddRowBGC;

    private String evenRowBGC;

    private int waitTime;

    private int headerHeight;

    private boolean hoverPause;

    private int rowNum;

    private String width = "100%";
    private String height = "100%";

    private String dataset;

    /** {@inheritDoc} */
    @Override
    public void execute(ExecutionContext cellEvalContext) {
        // A blank dataset, or a fields list that is null or empty, stores nothing and leaves any
        // earlier entry under this name.
        if (StringUtils.isBlank(dataset) || fields == null || fields.size() == 0) {
            return;
        }

        List<List<Object>> rows = new ArrayList<List<Object>>();
        List<String> header = new ArrayList<String>();

        RecordSet rs = cellEvalContext.fetchDataset(dataset);

        for (Object row : rs.getData()) {
            List<Object> rowData = new ArrayList<Object>();

            for (SlidetableField f : fields) {
                // Values follow the order of fields, so each row lines up with the header by
                // index.
                rowData.add(Tools.getProperty(row, f.getName()));

                // The header is built only while the first record is processed, because rows is
                // still empty then, so it holds one entry per field. For example, the fields name
                // (title "Name") and qty (no title) give the header ["Name", "qty"].
                if (rows.size() == 0) {
                    if (StringUtils.isBlank(f.getTitle())) {
                        header.add(f.getName());
                    } else {
                        header.add(f.getTitle());
                    }
                }
            }

            // Adding the row only after the inner loop is what stops header building after the
            // first record.
            rows.add(rowData);
        }

        // With no records, both "data" and "header" are empty lists, because the header comes only
        // from the first record.
        Map<String, Object> objectData = new HashMap<String, Object>();
        objectData.put("data", rows);
        objectData.put("header", header);

        cellEvalContext.getDashboardInstance().getObjectData().put(getName(), objectData);
    }

    public boolean isIndex() {
        return index;
    }

    public void setIndex(boolean index) {
        this.index = index;
    }

    public String getIndexHeader() {
        return indexHeader;
    }

    public void setIndexHeader(String indexHeader) {
        this.indexHeader = indexHeader;
    }

    public String getCarousel() {
        return carousel;
    }

    public void setCarousel(String carousel) {
        this.carousel = carousel;
    }

    public String getHeaderBGC() {
        return headerBGC;
    }

    public void setHeaderBGC(String headerBGC) {
        this.headerBGC = headerBGC;
    }

    public String getOddRowBGC() {
        return oddRowBGC;
    }

    public void setOddRowBGC(String oddRowBGC) {
        this.oddRowBGC = oddRowBGC;
    }

    public String getEvenRowBGC() {
        return evenRowBGC;
    }

    public void setEvenRowBGC(String evenRowBGC) {
        this.evenRowBGC = evenRowBGC;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public boolean isHoverPause() {
        return hoverPause;
    }

    public void setHoverPause(boolean hoverPause) {
        this.hoverPause = hoverPause;
    }

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public List<SlidetableField> getFields() {
        return fields;
    }

    public void setFields(List<SlidetableField> fields) {
        this.fields = fields;
    }
}
