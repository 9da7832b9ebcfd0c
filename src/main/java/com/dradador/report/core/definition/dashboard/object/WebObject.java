package com.dradador.report.core.definition.dashboard.object;


import lombok.Getter;
import lombok.Setter;

/**
 * 网页对象定义。
 */
@Getter
@Setter
public class WebObject extends ObjectDefinition {

    private String url;
}
