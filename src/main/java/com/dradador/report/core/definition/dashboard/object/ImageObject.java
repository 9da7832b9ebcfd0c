package com.dradador.report.core.definition.dashboard.object;

import com.dradador.report.core.model.dashboard.object.ImageSource;

import lombok.Getter;
import lombok.Setter;

/**
 * 图片对象定义。
 */
@Getter
@Setter
public class ImageObject extends ObjectDefinition {

    private ImageSource source;

    private String value;

    private String align;

    private String valign;
}
