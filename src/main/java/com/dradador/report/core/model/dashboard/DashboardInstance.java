package com.dradador.report.core.model.dashboard;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 仪表板的一次运行结果：按对象名存放各对象的数据。
 */
public class DashboardInstance {

    private final Map<String, Object> parameters;

    private final Map<String, Object> objectData = new HashMap<>();

    private final TimeRecord timeRecord = new TimeRecord();

    public DashboardInstance(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    /**
     * 取数耗时记录
     */
    public static class TimeRecord {

        private final Map<String, Map<String, Object>> datasets = new LinkedHashMap<>();

        public void setFetchDatasetInfo(String dataset, long start, int size) {
            Map<String, Object> info = new HashMap<>();
            info.put("time", System.currentTimeMillis() - start);
            info.put("size", size);
            datasets.put(dataset, info);
        }

        public Map<String, Map<String, Object>> getDatasets() {
            return datasets;
        }
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public Map<String, Object> getObjectData() {
        return objectData;
    }

    public TimeRecord getTimeRecord() {
        return timeRecord;
    }
}
