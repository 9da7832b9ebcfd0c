package com.dradador.report.core.model.cell.facade;

import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 映射外观包装类。
 */
public abstract class MappingFacade implements Facade {

    /**
     * 对于无法映射的值是否要显示原始值
     */
    protected boolean showOriginalValueOnMappingFail = false;

    /**
     * 构造函数
     *
     * @param showOriginalValueOnMappingFail 对于无法映射的value，是否要显示原始值
     */
    public MappingFacade(boolean showOriginalValueOnMappingFail) {
        this.showOriginalValueOnMappingFail = showOriginalValueOnMappingFail;

    }

    /**
     * 根据原始值获取该值对应的映射标签值。如果没有找到暂时根据下面的规则确定返回值：
     * 1、如果showOriginalValueOnMappingFail为true则返回原始值
     * 2、否则返回null
     *
     * @param value   原始值
     * @param context 执行上下文对象
     * @return 映射之后的标签值
     */
    public abstract Object getMappingLabel(Object value, ExecutionContext context);

    /**
     * 无法映射的值是否要显示原始值
     *
     * @return 对于无法映射的原始值是否显示
     */
    public boolean isShowOriginalValueOnMappingFail() {
        return this.showOriginalValueOnMappingFail;
    }
}
