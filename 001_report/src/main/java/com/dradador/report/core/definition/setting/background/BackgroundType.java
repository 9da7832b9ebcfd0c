/*
 * Kinds of background that a Background subclass reports through getType.
 */
package com.dradador.report.core.definition.setting.background;

public enum BackgroundType {
    /**
     * 无
     */
    none,
    /**
     * 颜色
     */
    color,
    /**
     * 图片
     */
    image
}
