package com.dradador.report.core.definition.dashboard.device;

import com.dradador.report.core.model.dashboard.Background;
import com.dradador.report.core.model.dashboard.Border;
import com.dradador.report.core.model.dashboard.Margin;
import com.dradador.report.core.model.dashboard.Padding;

import java.util.List;

/**
 * 设备布局结构中的一项，名称对应一个仪表板对象。
 */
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSizeType() {
        return sizeType;
    }

    public void setSizeType(String sizeType) {
        this.sizeType = sizeType;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getBoxType() {
        return boxType;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public String getBoxTitle() {
        return boxTitle;
    }

    public void setBoxTitle(String boxTitle) {
        this.boxTitle = boxTitle;
    }

    public String getBoxTitleWidth() {
        return boxTitleWidth;
    }

    public void setBoxTitleWidth(String boxTitleWidth) {
        this.boxTitleWidth = boxTitleWidth;
    }

    public boolean isBoxReverse() {
        return boxReverse;
    }

    public void setBoxReverse(boolean boxReverse) {
        this.boxReverse = boxReverse;
    }

    public String getBoxBackgroundColor() {
        return boxBackgroundColor;
    }

    public void setBoxBackgroundColor(String boxBackgroundColor) {
        this.boxBackgroundColor = boxBackgroundColor;
    }

    public String[] getBoxColor() {
        return boxColor;
    }

    public void setBoxColor(String[] boxColor) {
        this.boxColor = boxColor;
    }

    public BoxTitle getTitle() {
        return title;
    }

    public void setTitle(BoxTitle title) {
        this.title = title;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public Margin getMargin() {
        return margin;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    public Padding getPadding() {
        return padding;
    }

    public void setPadding(Padding padding) {
        this.padding = padding;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public List<Item> getChildren() {
        return children;
    }

    public void setChildren(List<Item> children) {
        this.children = children;
    }
}
