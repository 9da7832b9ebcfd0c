/*
 * Computes the single value shown by a progress dashboard item. execute reads one field from the
 * first record of a named dataset, truncates it to an int, caps it at 100 and stores it in the
 * dashboard's object data under the item's name. The other fields are display settings passed
 * through getters and setters, and execute never writes the value field itself.
 */
package com.dradador.report.core.model.dashboard.object;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

/**
 * <p>ProgressItemObject class.</p>
 *
 */
public class ProgressItemObject extends ItemObject {

    private int value;
    private String[] colors;
    private String textColor;
    private int borderWidth;
    private int borderGap;
    private int borderRadius;
    private String[] lineDash;
    private String formatter;

    private String width;
    private String height;

    private String dataset;
    private String field;

    /** {@inheritDoc} */
    @Override
    public void execute(ExecutionContext cellEvalContext) {
        // Both dataset and field are required. With either one blank, nothing is stored for this
        // item.
        if (StringUtils.isBlank(dataset) || StringUtils.isBlank(field)) {
            return;
        }

        // This local variable shadows the value field. An empty dataset leaves it at 0, so 0 is
        // stored.
        int value = 0;

        RecordSet rs = cellEvalContext.fetchDataset(dataset);
        for (Object obj : rs.getData()) {
            // intValue drops the fraction, so 42.9 becomes 42. The break means only the first
            // record is read.
            value = Tools.toBigDecimal(Tools.getProperty(obj, field)).intValue();
            break;
        }

        // Only the upper bound is enforced: 150 becomes 100, while a negative value such as -5 is
        // stored unchanged.
        if (value > 100) {
            value = 100;
        }

        // Stored as an Integer, replacing any earlier entry under this name.
        cellEvalContext.getDashboardInstance().getObjectData().put(getName(), value);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String[] getColors() {
        return colors;
    }

    public void setColors(String[] colors) {
        this.colors = colors;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getBorderGap() {
        return borderGap;
    }

    public void setBorderGap(int borderGap) {
        this.borderGap = borderGap;
    }

    public String[] getLineDash() {
        return lineDash;
    }

    public void setLineDash(String[] lineDash) {
        this.lineDash = lineDash;
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }

    public String getFormatter() {
        return formatter;
    }

    public void setFormatter(String formatter) {
        this.formatter = formatter;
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

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
