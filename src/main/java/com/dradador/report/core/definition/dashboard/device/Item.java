package com.dradador.report.core.definition.dashboard.device;

import com.dradador.report.core.model.dashboard.Background;
import com.dradador.report.core.model.dashboard.Border;
import com.dradador.report.core.model.dashboard.Margin;
import com.dradador.report.core.model.dashboard.Padding;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 设备布局结构中的一项，名称对应一个仪表板对象。
 */
@Getter
@Setter
public class Item {

    private String name;

    private String sizeType;

    private String width;

    private String height;

    private String boxType;

    private String boxTitle;

    private String boxTitleWidth;

    private boolean boxReverse;

    private String boxBackgroundColor;

    private String[] boxColor;

    private BoxTitle title;

    private Border border;

    private Margin margin;

    private Padding padding;

    private Background background;

    private List<Item> children;
}
