package com.dradador.report.core.model.chart.option;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * 图表全局设置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Base implements Serializable {
    private static final long serialVersionUID = 1L;
    private String backgroundColor;
    private List<String> color;
    private Boolean useUTC;
    private Boolean animation;

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public List<String> getColor() {
        return this.color;
    }

    public Boolean getUseUTC() {
        return this.useUTC;
    }

    public Boolean getAnimation() {
        return this.animation;
    }

    public void setBackgroundColor(final String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setColor(final List<String> color) {
        this.color = color;
    }

    public void setUseUTC(final Boolean useUTC) {
        this.useUTC = useUTC;
    }

    public void setAnimation(final Boolean animation) {
        this.animation = animation;
    }
}
