package com.dradador.report.core.definition.dashboard.object;


import lombok.Getter;
import lombok.Setter;

/**
 * 进度条对象定义。
 */
@Getter
@Setter
public class ProgressObject extends ObjectDefinition {

    private String dataset;

    private String field;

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
}
