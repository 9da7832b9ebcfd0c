package com.dradador.report.core.definition.dashboard.object;


import lombok.Getter;
import lombok.Setter;

/**
 * 水球图对象定义。
 */
@Getter
@Setter
public class WaterObject extends ObjectDefinition {

    private String dataset;

    private String field;

    private String shape;

    private String[] colors;

    private int waveNum;

    private int waveHeight;

    private String waveOpacity;

    private String formatter;

    private String width;

    private String height;
}
