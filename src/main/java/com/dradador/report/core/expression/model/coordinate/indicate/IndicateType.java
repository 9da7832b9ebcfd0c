package com.dradador.report.core.expression.model.coordinate.indicate;

/**
 * 坐标定位方式：相对向上（B1:-1）、相对向下（B1:+1）、绝对（B1:2）、绝对且从末尾数（B1:!1）
 */
public enum IndicateType {
    relativeUp, relativeDown, absolute, absoluteReverse
}
