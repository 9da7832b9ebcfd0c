package com.dradador.report.core.runtime.build;

/**
 * 构造助手
 *
 * 文件地址：BuildHelper.java
 */
public class BuildHelper {
}
