package com.dradador.report.console.report.fill.custom;

import com.dradador.report.core.definition.fill.submit.sql.SubmitType;

/**
 * 自定义数据提交处理接口，由集成应用实现，并通过META-INF/services注册（{@link DataProcessorBuilder}按名称加载）。
 *
 * @param <T> 提交的数据对象类型（实体类或Map）
 */
public interface DataProcessor<T> {
    /**
     * @return 数据处理器名称，报表自定义提交项中以此名称引用
     */
    String name();

    /**
     * 处理提交的数据。
     *
     * @param data       新增、删除、修改的数据
     * @param submitType 提交方式
     * @param submitName 提交项名称
     */
    void process(DataWrapper<T> data, SubmitType submitType, String submitName);
}
