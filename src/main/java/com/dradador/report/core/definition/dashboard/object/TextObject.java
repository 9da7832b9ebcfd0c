package com.dradador.report.core.definition.dashboard.object;


import lombok.Getter;
import lombok.Setter;

/**
 * 文本对象定义。
 */
@Getter
@Setter
public class TextObject extends ObjectDefinition {

    private String text;

    private String color;

    private String weight;

    private boolean underline;

    private boolean italic;

    private String fontSize;

    private String fontFamily;

    private String align;

    private String valign;
}
