package com.dradador.report.core.model.dashboard;


import lombok.Getter;
import lombok.Setter;

/**
 * 一条边的边框样式。
 */
@Getter
@Setter
public class BorderStyle {

    private String type;

    private String size;

    private String color;
}
