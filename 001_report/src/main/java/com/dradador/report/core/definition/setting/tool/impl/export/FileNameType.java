package com.dradador.report.core.definition.setting.tool.impl.export;

/**
 * 导出文件名类型
 */
public enum FileNameType {

    /**
     * 使用当前模板名字
     */
    template,

    /**
     * 自定义
     */
    custom,

    /**
     * 用户指定文件名
     */
    specify
}
