/*
 * Discovers every DataProcessor implementation once, through Java's ServiceLoader, when the class
 * initialises, and indexes them by name in a map that the submit classes look up.
 */
package com.dradador.report.console.report.fill.custom;

import com.dradador.report.core.exception.InfoException;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * 类DataProcessorBuilder.java的实现描述：自定义数据提交处理构造器
 *
 */
public class DataProcessorBuilder {
    /**
     * Key：自定义数据提交处理名称；Value：自定义数据提交处理实例
     */
    private Map<String, DataProcessor<?>> processors = new HashMap<>();

    /**
     * 加载{@link DataProcessor}，防止出现多个名称相同的自定义数据提交处理名称，会导致系统功能异常
     */
    private DataProcessorBuilder() {
        ServiceLoader<DataProcessor> processors = ServiceLoader.load(DataProcessor.class);
        for (DataProcessor processor : processors) {

            // A second implementation reporting a name that is already registered stops loading
            // with InfoException, because a name lookup can return only one of them.
            if (this.processors.containsKey(processor.name())) {
                throw new InfoException("系统当中存在多个名为【" + processor.name() + "】的DataProcessor接口实现类");
            }

            this.processors.put(processor.name(), processor);
        }
    }

    public static final DataProcessorBuilder ins = new DataProcessorBuilder();

    public Map<String, DataProcessor<?>> getMap() {
        return this.processors;
    }
}
