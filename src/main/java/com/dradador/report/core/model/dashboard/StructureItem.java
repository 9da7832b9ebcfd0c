package com.dradador.report.core.model.dashboard;

import com.dradador.report.core.definition.dashboard.device.BoxTitle;
import com.dradador.report.core.model.dashboard.object.ItemObject;

import java.util.List;

/**
 * 设备布局中的一项及其对象，子项构成布局树。
 */
public class StructureItem {

    private String name;

    private boolean root;

    private String width;

    private String height;

    private Background background;

    private Border border;

    private Margin margin;

    private Padding padding;

    private String boxType;

    private String boxTitle;

    private String boxTitleWidth;

    private boolean boxReverse;

    private String boxBackgroundColor;

    private String[] boxColor;

    private BoxTitle title;

    private ItemObject object;

    private List<StructureItem> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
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

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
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

    public ItemObject getObject() {
        return object;
    }

    public void setObject(ItemObject object) {
        this.object = object;
    }

    public List<StructureItem> getChildren() {
        return children;
    }

    public void setChildren(List<StructureItem> children) {
        this.children = children;
    }
}
