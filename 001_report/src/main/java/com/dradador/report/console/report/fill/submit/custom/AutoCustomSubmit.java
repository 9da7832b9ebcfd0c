/*
 * Groups submitted rows by their state into insert, update and delete lists of entities, wraps the
 * lists in a DataWrapper and hands it to the DataProcessor named by the submit definition. The
 * entity class comes from the definition when its source is entity; otherwise each row becomes a
 * HashMap.
 */
package com.dradador.report.console.report.fill.submit.custom;

import com.dradador.report.console.report.fill.ReportFillException;
import com.dradador.report.console.report.fill.custom.DataProcessor;
import com.dradador.report.console.report.fill.custom.DataProcessorBuilder;
import com.dradador.report.console.report.fill.custom.DataWrapper;
import com.dradador.report.core.definition.fill.submit.custom.CustomFieldSource;
import com.dradador.report.core.model.fill.submit.custom.CustomSubmit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * 类AutoCustomSubmit.java的实现描述:默认的自定义提交类
 *
 */
public class AutoCustomSubmit extends AbstractSubmit {
    /**
     * Single shared instance; the class holds no fields, so calls share no state.
     */
    public static final AutoCustomSubmit ins = new AutoCustomSubmit();

    private AutoCustomSubmit() {
    }

    /**
     * 根据获取到的数据，进行提交操作
     *
     * @param submit 提交策略
     * @param rows   数据信息
     */
    @SneakyThrows
    public void doSubmit(CustomSubmit submit, List<Map<String, Object>> rows) {
        CustomFieldSource customFieldSource = submit.getSource();
        Class<?> clazz = HashMap.class;
        if (customFieldSource.equals(CustomFieldSource.entity)) {
            clazz = Class.forName(submit.getEntity());
        }

        List<Object> insertObjectList = null;
        List<Object> updateObjectList = null;
        List<Object> deleteObjectList = null;

        for (Map<String, Object> objectMap : rows) {
            // The state must be insert, update or delete; a row with any other state is built but
            // then dropped.
            String action = (String) objectMap.get("state");

            Object object = this.newEntity(clazz, (List<Map<String, Object>>) objectMap.get("fields")); // 操作对应的数据信息

            if (action.contentEquals("insert")) {
                // Lists are created lazily, so a category with no rows reaches the wrapper as null
                // rather than as an empty list.
                if (insertObjectList == null) {
                    insertObjectList = new ArrayList<>(); // 添加集合
                }

                insertObjectList.add(object);
            } else if (action.contentEquals("update")) {
                if (updateObjectList == null) {
                    updateObjectList = new ArrayList<>();
                }

                updateObjectList.add(object);
            } else if (action.contentEquals("delete")) {
                if (deleteObjectList == null) {
                    deleteObjectList = new ArrayList<>();
                }

                deleteObjectList.add(object);
            }
        }

        // The lists are passed in positional order: insert, delete, update.
        DataWrapper dataWrapper = new DataWrapper(insertObjectList, deleteObjectList, updateObjectList);
        String name = submit.getProcessor();
        Map<String, DataProcessor<?>> processorMap = DataProcessorBuilder.ins.getMap();
        DataProcessor processor = null;

        // An unknown processor name stops the submit with ReportFillException naming the submit
        // item and the processor; all rows have already been parsed by this point.
        if (processorMap.containsKey(name)) {
            processor = processorMap.get(name);
        } else {
            throw new ReportFillException("提交项【" + submit.getName() + "】中定义的数据处理对象【" + name + "】未定义！");
        }

        // Besides the data, the processor receives the submit type and the submit name.
        processor.process(dataWrapper, submit.getSubmitType(), submit.getName());
    }
}
