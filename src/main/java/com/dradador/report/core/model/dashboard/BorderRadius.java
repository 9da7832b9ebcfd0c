package com.dradador.report.core.model.dashboard;


import lombok.Getter;
import lombok.Setter;

/**
 * 边框圆角。
 */
@Getter
@Setter
public class BorderRadius {

    private String topLeft;

    private String topRight;

    private String bottomLeft;

    private String bottomRight;
}
