/*
 * Builds an instance of a given class from a list of field maps, each holding a name, a FieldType
 * constant name and a raw value. Each value is parsed through FieldType and written to a dotted
 * property path, with missing intermediate objects created along the way. A Map-typed or
 * undescribed step gets a HashMap, and any other step gets a no-arg instance. Subclasses call
 * newEntity.
 */
package com.dradador.report.console.report.fill.submit.custom;

import com.dradador.report.core.model.dataset.impl.FieldType;
import com.dradador.report.console.report.fill.ReportFillException;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * 类AbstractSubmit.java的实现描述:自定义提交器抽象实现
 *
 */
public abstract class AbstractSubmit {

	/**
	 * 根据待提交的数据实例对象
	 *
	 * @param clazz 待提交的数据信息对应的实体类
	 * @return Object:实例对象；
	 */
	@SneakyThrows
	protected Object newEntity(Class<?> clazz, List<Map<String, Object>> fields) {
		// The class needs an accessible no-arg constructor, and @SneakyThrows lets checked
		// failures escape unchecked.
		Object target = clazz.newInstance();
		for (Map<String, Object> fieldInfoMap : fields) {
			String name = (String) fieldInfoMap.get("name");
			String type = (String) fieldInfoMap.get("type");
			String temp = null;
			Object obj = fieldInfoMap.get("value");
			if (obj != null) {
				temp = obj.toString();
			}
			// The type string must match a FieldType constant exactly, or valueOf throws; a null
			// value reaches parseValue as null.
			Object value = FieldType.valueOf(type).parseValue(temp);

			// Null parsed values are skipped, so the property keeps its default.
			if (value != null) {
				setNestedProperty(target, name, value);
			}
		}

		return target;
	}

	/**
	 * 对嵌套对象的属性进行赋值
	 *
	 * @param target       嵌套对象
	 * @param propertyPath 属性路径
	 * @param value        属性值
	 */
	@SneakyThrows
	private void setNestedProperty(Object target, String propertyPath, Object value) {
		// For "order.customer.name", the loop walks order and customer and then sets name on the
		// customer object.
		String[] names = propertyPath.split("\\.");
		Object lastObject = target;

		for (int i = 0; i < names.length; ++i) {
			String name = names[i];
			if (i == names.length - 1) {
				BeanUtils.setProperty(lastObject, name, value);
				break;
			}

			// 不是最后一个属性，如果该属性为空，则将该属性进行赋值
			Object nestedObject = PropertyUtils.getProperty(lastObject, name);
			if (nestedObject == null) {
				// Object.class is the stop class, so the class property from getClass is not
				// searched.
				PropertyDescriptor[] descriptors = Introspector.getBeanInfo(lastObject.getClass(), Object.class)
						.getPropertyDescriptors();
				// 查找与当前属性名对应的属性描述
				PropertyDescriptor descriptor = null;
				if (descriptors != null) {
					for (PropertyDescriptor candidate : descriptors) {
						if (name.equals(candidate.getName())) {
							descriptor = candidate;
							break;
						}
					}
				}
				if (descriptor != null) {
					Class<?> propertyType = descriptor.getPropertyType();
					if (Map.class.isAssignableFrom(propertyType)) {
						nestedObject = new HashMap();
					} else {
						try {
							nestedObject = propertyType.newInstance();
						} catch (InstantiationException | IllegalAccessException e) {
							e.printStackTrace();
							throw new ReportFillException(
									"尝试对[" + target.getClass().getName() + "]对象实例的[" + propertyPath + "]里的子对象["
											+ propertyType.getName() + "]实例化失败，请确认子对象[" + propertyType.getName()
											+ "]有空的构造函数");
						}
					}
				} else {
					// When no descriptor matches, such as when the parent is itself a Map, a
					// HashMap child is used.
					nestedObject = new HashMap();
				}
				BeanUtils.setProperty(lastObject, name, nestedObject);
			}

			// The next segment resolves against this child.
			lastObject = nestedObject;
		}
	}
}
