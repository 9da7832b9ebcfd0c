/*
 * Supplies a water dashboard item with its numeric data. execute reads one field from every record
 * of a named dataset, converts each value to a double through BigDecimal and stores the list in
 * the dashboard's object data under the item's name. Shape, colors, wave settings, formatter and
 * size are display settings carried through getters and setters and are not read by execute.
 */
package com.dradador.report.core.model.dashboard.object;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.runtime.build.CellEvalContext;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>WaterItemObject class.</p>
 *
 */
public class WaterItemObject extends ItemObject {

    private String shape;
    private String[] colors;
    private int waveNum;
    private int waveHeight;
    /**
     * Wave opacity is kept as a string, while wave count and height are ints.
     */
    private String waveOpacity;
    private String formatter;

    private String width;
    private String height;

    private String dataset;
    private String field;

    /** {@inheritDoc} */
    @Override
    public void execute(CellEvalContext cellEvalContext) {
        // Both dataset and field are required. With either one blank, nothing is stored and any
        // earlier entry under this name remains.
        if (StringUtils.isBlank(dataset) || StringUtils.isBlank(field)) {
            return;
        }

        // Holds one entry per record, in dataset order, so an empty dataset stores an empty list.
        List<Double> data = new ArrayList<Double>();

        RecordSet rs = cellEvalContext.fetchDataset(dataset);

        for (Object obj : rs.getData()) {
            // Converting through BigDecimal and then doubleValue can lose precision for long
            // decimals.
            BigDecimal v = Tools.toBigDecimal(Tools.getProperty(obj, field));
            data.add(v.doubleValue());
        }

        // Replaces any earlier entry stored under this item's name.
        cellEvalContext.getDashboardInstance().getObjectData().put(getName(), data);
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String[] getColors() {
        return colors;
    }

    public void setColors(String[] colors) {
        this.colors = colors;
    }

    public int getWaveNum() {
        return waveNum;
    }

    public void setWaveNum(int waveNum) {
        this.waveNum = waveNum;
    }

    public int getWaveHeight() {
        return waveHeight;
    }

    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
    }

    public String getWaveOpacity() {
        return waveOpacity;
    }

    public void setWaveOpacity(String waveOpacity) {
        this.waveOpacity = waveOpacity;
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
