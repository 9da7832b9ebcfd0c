/*
 * Parses every row into an entity and hands the list to the named DataProcessor in the second
 * DataWrapper slot, where AutoCustomSubmit places its delete rows.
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
 * 类DeleteCustomSubmit.java的实现描述:删除提交
 *
 */
public class DeleteCustomSubmit extends AbstractSubmit {
	public static final DeleteCustomSubmit ins = new DeleteCustomSubmit();

	private DeleteCustomSubmit() {
	}

	@SneakyThrows
	public void doSubmit(CustomSubmit submit, List<Map<String, Object>> rows) {
		CustomFieldSource source = submit.getSource();
		// Rows become HashMaps unless the source is entity; then Class.forName loads the class
		// named by getEntity, and a missing class escapes unchecked through SneakyThrows.
		Class<?> clazz = HashMap.class;

		if (source.equals(CustomFieldSource.entity)) {
			clazz = Class.forName(submit.getEntity());
		}

		List<Object> objectList = null;

		for (Map<String, Object> objectMap : rows) {
			Object object = newEntity(clazz, (List<Map<String, Object>>) objectMap.get("fields"));
			// The list is created on the first row, so empty input yields a wrapper that holds
			// only nulls.
			if (objectList == null) {
				objectList = new ArrayList<>();
			}
			objectList.add(object);
		}

		DataWrapper dataWrapper = new DataWrapper(null, objectList, null);
		String name = submit.getProcessor();
		Map<String, DataProcessor<?>> processorMap = DataProcessorBuilder.ins.getMap();
		DataProcessor processor = null;

		// The lookup uses the registry that DataProcessorBuilder filled when it initialised; a
		// missing name throws ReportFillException.
		if (processorMap.containsKey(name)) {
			processor = processorMap.get(name);
		} else {
			throw new ReportFillException("提交项【" + submit.getName() + "】中定义的数据处理对象【" + name + "】未定义！");
		}

		processor.process(dataWrapper, submit.getSubmitType(), submit.getName());
	}
}
