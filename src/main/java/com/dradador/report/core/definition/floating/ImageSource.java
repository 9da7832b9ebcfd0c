package com.dradador.report.core.definition.floating;

/**
 * 图片来源
 */
public enum ImageSource {
    url, expression, upload, classpath
}
