/*
 * Holds the settings of an image dashboard item: where the picture comes from (ImageSource), its
 * value, and its horizontal and vertical alignment. execute is empty, so this item never adds
 * entries to the dashboard's object data.
 */
package com.dradador.report.core.model.dashboard.object;

import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * <p>ImageItemObject class.</p>
 *
 */
public class ImageItemObject extends ItemObject {
    private ImageSource source;
    private String value;
    private String align;
    private String valign;

    /** {@inheritDoc} */
    @Override
    public void execute(ExecutionContext cellEvalContext) {

    }

    public ImageSource getSource() {
        return source;
    }

    public void setSource(ImageSource source) {
        this.source = source;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getValign() {
        return valign;
    }

    public void setValign(String valign) {
        this.valign = valign;
    }
}
