/*
 * Tiling choices that an ImageBackground holds in its imageLayout field.
 */
package com.dradador.report.core.definition.setting.background;

public enum ImageLayout {
    /**
     * 重复
     */
    repeat,
    /**
     * x重复
     */
    repeatx,
    /**
     * y重复
     */
    repeaty,
    /**
     * 不重复
     */
    norepeat
}
