package com.dradador.report.core.definition.dashboard.object;

import com.dradador.report.core.model.dashboard.object.SlidetableField;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 轮播表对象定义。
 */
@Getter
@Setter
public class SlidetableObject extends ObjectDefinition {

    private String dataset;

    private List<SlidetableField> fields;

    private boolean index;

    private String indexHeader;

    private String carousel;

    private String headerBGC;

    private String oddRowBGC;

    private String evenRowBGC;

    private int waitTime;

    private int headerHeight;

    private boolean hoverPause;

    private int rowNum;

    private String width;

    private String height;
}
