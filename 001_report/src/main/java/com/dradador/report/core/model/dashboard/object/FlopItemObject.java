/*
 * Supplies a flop dashboard item with its numeric data. execute reads one field from every record
 * of a named dataset, converts each value to a double and stores the list in the dashboard's
 * object data under the item's name. The remaining fields, including the FlopStyle font settings,
 * are carried through getters and setters and are not read by execute.
 */
package com.dradador.report.core.model.dashboard.object;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>FlopItemObject class.</p>
 *
 */
public class FlopItemObject extends ItemObject {

    private int[] number; // 贴图翻牌时内容
    private String content; // 内容

    private int toFixed;

    private String textAlign;

    private int rowGap;

    private String animationCurve;

    private String animationFrame;

    private String width;
    private String height;

    private String dataset;
    private String field;

    private FlopStyle style;

    /** {@inheritDoc} */
    @Override
    public void execute(ExecutionContext cellEvalContext) {
        // Both dataset and field are required. With either one blank, nothing is stored and the
        // object data keeps any earlier entry under this name.
        if (StringUtils.isBlank(dataset) || StringUtils.isBlank(field)) {
            return;
        }

        // Holds one entry per record, in dataset order, so an empty dataset stores an empty list.
        List<Double> data = new ArrayList<Double>();

        RecordSet rs = cellEvalContext.fetchDataset(dataset);

        for (Object obj : rs.getData()) {
            // Each value passes through Tools.toBigDecimal and then doubleValue, so long or very
            // precise decimals can lose precision in the double.
            BigDecimal v = Tools.toBigDecimal(Tools.getProperty(obj, field));
            data.add(v.doubleValue());
        }

        // put replaces any list stored earlier under this item's name.
        cellEvalContext.getDashboardInstance().getObjectData().put(getName(), data);
    }

    public int[] getNumber() {
        return number;
    }

    public void setNumber(int[] number) {
        this.number = number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getToFixed() {
        return toFixed;
    }

    public void setToFixed(int toFixed) {
        this.toFixed = toFixed;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public int getRowGap() {
        return rowGap;
    }

    public void setRowGap(int rowGap) {
        this.rowGap = rowGap;
    }

    public String getAnimationCurve() {
        return animationCurve;
    }

    public void setAnimationCurve(String animationCurve) {
        this.animationCurve = animationCurve;
    }

    public String getAnimationFrame() {
        return animationFrame;
    }

    public void setAnimationFrame(String animationFrame) {
        this.animationFrame = animationFrame;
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

    public FlopStyle getStyle() {
        return style;
    }

    public void setStyle(FlopStyle style) {
        this.style = style;
    }
}
