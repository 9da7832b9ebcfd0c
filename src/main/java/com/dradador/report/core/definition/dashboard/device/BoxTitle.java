package com.dradador.report.core.definition.dashboard.device;

import lombok.Getter;
import lombok.Setter;

/**
 * 边框盒子的标题。
 */
@Getter
@Setter
public class BoxTitle {

    private String type;

    private String content;

    private String color;

    private String[] colors;

    private String fontFamily;

    private String fontSize;

    private String weight;

    private boolean italic;

    private boolean underline;

    private String align;

    private String height;

    private String top;
}
