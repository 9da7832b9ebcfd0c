/*
 * Splits submitted rows into inserts and updates and passes them to a named DataProcessor. Each
 * row is converted by createBean and routed by its primaryKeyNotBlank flag: true goes to the
 * update list, false to the insert list. The two lists are wrapped in a DataWrapper, with the
 * delete slot null. The wrapper is handed to the processor found by name in DataProcessorBuilder's
 * map.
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

public class UpdateInsertCustomSubmit extends AbstractSubmit {

    public static final UpdateInsertCustomSubmit ins = new UpdateInsertCustomSubmit();

    private UpdateInsertCustomSubmit() {
    }

    public void doSubmit(CustomSubmit submit, List<Map<String, Object>> rows) throws Exception {
        CustomFieldSource source = submit.getSource();

        // Entity sources load the class named by getEntity; all other sources build HashMaps.
        Class clazz = HashMap.class;
        if (source.equals(CustomFieldSource.entity)) {
            clazz = Class.forName(submit.getEntity());
        }

        List<Object> insertBeans = null;
        List<Object> updateBeans = null;
        for (Map<String, Object> row : rows) {
            List<Map<String, Object>> fields = (List<Map<String, Object>>) row.get("fields");
            Object entity = createBean(clazz, fields);
            // Each row must carry a Boolean primaryKeyNotBlank flag. Example: a row flagged true
            // lands in updateBeans, and one flagged false lands in insertBeans.
            boolean notBlank = (Boolean) row.get("primaryKeyNotBlank");

            if (notBlank) {
                if (updateBeans == null) {
                    updateBeans = new ArrayList<Object>();
                }
                updateBeans.add(entity);

            } else {
                if (insertBeans == null) {
                    insertBeans = new ArrayList<Object>();
                }
                insertBeans.add(entity);
            }

        }

        // A list that got no rows stays null. Arguments go in insert, delete, update order.
        DataWrapper data = new DataWrapper(insertBeans, null, updateBeans);

        String processorName = submit.getProcessor();
        Map map = DataProcessorBuilder.ins.getMap();
        // An unknown processor name raises ReportFillException after all rows are converted.
        if (map.containsKey(processorName)) {
            DataProcessor processor = (DataProcessor) map.get(processorName);
            processor.process(data, submit.getSubmitType(), submit.getName());
        } else {
            throw new ReportFillException("提交项【" + submit.getName() + "】中定义的数据处理对象【" + processorName + "】未定义！");
        }
    }
}
