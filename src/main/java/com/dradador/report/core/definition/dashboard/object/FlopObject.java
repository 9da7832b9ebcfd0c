package com.dradador.report.core.definition.dashboard.object;

import com.dradador.report.core.model.dashboard.object.FlopStyle;

import lombok.Getter;
import lombok.Setter;

/**
 * 翻牌器对象定义。
 */
@Getter
@Setter
public class FlopObject extends ObjectDefinition {

    private String dataset;

    private String field;

    private int[] number;

    private String content;

    private int toFixed;

    private String textAlign;

    private int rowGap;

    private String animationCurve;

    private String animationFrame;

    private String width;

    private String height;

    private FlopStyle style;
}
