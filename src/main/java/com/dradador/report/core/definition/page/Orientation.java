package com.dradador.report.core.definition.page;

/**
 * 纸张方向
 */
public enum Orientation {
    portrait, landscape
}
