package com.dradador.report.core.util;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.model.dataset.BeanDataset;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * 对象数据集工具：集成应用通过META-INF/services注册的{@link BeanDataset}实现，按名称取用。
 */
public class BeanDatasetUtils {

    /**
     * Key：数据集名称；Value：数据集实现
     */
    private static final Map<String, BeanDataset> datasetMap = new LinkedHashMap<>();

    static {
        for (BeanDataset dataset : ServiceLoader.load(BeanDataset.class)) {
            datasetMap.put(dataset.getName(), dataset);
        }
    }

    private BeanDatasetUtils() {
    }

    public static Map<String, BeanDataset> getDatasetMap() {
        return Collections.unmodifiableMap(datasetMap);
    }

    /**
     * 名称对应的数据集的新实例（数据集在报表计算时保存计算字段，每次取用一个新实例），未注册时返回null。
     */
    public static BeanDataset getBeanDataset(String name) {
        BeanDataset dataset = datasetMap.get(name);
        if (dataset == null) {
            return null;
        }
        try {
            return dataset.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new BaskException(e);
        }
    }
}
