package com.dradador.report.core.model.dashboard;


import lombok.Getter;
import lombok.Setter;

/**
 * 仪表板及其布局项的边框。
 */
@Getter
@Setter
public class Border {

    private BorderStyle left;

    private BorderStyle right;

    private BorderStyle top;

    private BorderStyle bottom;

    private BorderRadius radius;
}
