/*
 * Splits rows by their primaryKeyNotBlank flag, turning rows flagged true into updates and the
 * rest into inserts. Both lists go to the named DataProcessor in the DataWrapper's first and third
 * slots, which are the insert and update slots AutoCustomSubmit uses.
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
 * 类UpdateInsertCustomSubmit.java的实现描述：更新插入模式提交
 *
 */
public class UpdateInsertCustomSubmit extends AbstractSubmit {
	public static final UpdateInsertCustomSubmit ins = new UpdateInsertCustomSubmit();

	private UpdateInsertCustomSubmit() {
	}

	@SneakyThrows
	public void doSubmit(CustomSubmit submit, List<Map<String, Object>> rows) {
		CustomFieldSource source = submit.getSource();
		Class<?> clazz = HashMap.class;

		if (source.equals(CustomFieldSource.entity)) {
			clazz = Class.forName(submit.getEntity());
		}

		List<Object> insertObjectList = null;
		List<Object> updateObjectList = null;

		for (Map<String, Object> objectMap : rows) {
			Object object = newEntity(clazz, (List<Map<String, Object>>) objectMap.get("fields"));
			// Every row must carry primaryKeyNotBlank as a Boolean; true sends the row to the
			// updates and false to the inserts.
			Boolean pk = (Boolean) objectMap.get("primaryKeyNotBlank");

			if (pk) {
				if (updateObjectList == null) {
					updateObjectList = new ArrayList<>();
				}
				updateObjectList.add(object);
			} else {
				// Either list stays null when no row falls into its group; for example, rows that
				// are all new give a null update list.
				if (insertObjectList == null) {
					insertObjectList = new ArrayList<>();
				}
				insertObjectList.add(object);
			}
		}

		DataWrapper dataWrapper = new DataWrapper(insertObjectList, null, updateObjectList);
		String name = submit.getProcessor();
		Map<String, DataProcessor<?>> processorMap = DataProcessorBuilder.ins.getMap();
		DataProcessor processor = null;

		// A missing processor name throws ReportFillException after all rows have been parsed.
		if (processorMap.containsKey(name)) {
			processor = processorMap.get(name);
		} else {
			throw new ReportFillException("提交项【" + submit.getName() + "】中定义的数据处理对象【" + name + "】未定义！");
		}

		processor.process(dataWrapper, submit.getSubmitType(), submit.getName());
	}
}
