package com.dradador.report.core.runtime.build;

/**
 * 独立创建的单元格（扩展时复制出的新单元格）的内容构造结果：即{@link BuildHelper}，报表构造时跳过该单元格的扩展
 */
public class IndependentCreateResult extends BuildHelper {
}
