/*
 * Sizing modes that an ImageBackground holds in its imageSize field.
 */
package com.dradador.report.core.definition.setting.background;

public enum ImageSize {
    /**
     * 原始
     */
    original,
    /**
     * 覆盖
     */
    cover,
    /**
     * 百分比
     */
    hundredPercent
}
