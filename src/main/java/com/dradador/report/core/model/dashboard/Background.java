package com.dradador.report.core.model.dashboard;


import lombok.Getter;
import lombok.Setter;

/**
 * 布局项背景：颜色或图片。
 */
@Getter
@Setter
public class Background {

    private String type;

    private String colorValue;

    private String imageType;

    private String imageValue;
}
