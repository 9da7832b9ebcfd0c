package com.dradador.report.core.definition.dashboard.object;

import com.dradador.report.core.model.dashboard.object.ImageSource;

/**
 * 图片对象定义。
 */
public class ImageObject extends ObjectDefinition {

    private ImageSource source;

    private String value;

    private String align;

    private String valign;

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
