/*
 * Builds an instance of a given class from field descriptors, each a map holding "name", "type"
 * and "value" strings. The type string selects a FieldType constant whose parseValue turns the
 * value string into an object. Dotted names are walked one segment at a time, creating missing
 * intermediate objects as needed, and the value is set on the last segment.
 */
package com.dradador.report.console.report.fill.submit.custom;

import com.dradador.report.console.report.fill.ReportFillException;
import com.dradador.report.core.model.dataset.impl.FieldType;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

public abstract class AbstractSubmit {

    /**
     * The class needs an accessible no-argument constructor, since newInstance is used.
     */
    protected Object createBean(Class<?> clazz, List<Map<String, Object>> fields) throws Exception {
        Object bean = clazz.newInstance();
        for (Map<String, Object> field : fields) {
            String fieldName = (String) field.get("name");
            String fieldType = (String) field.get("type");
            String fieldValue = (String) field.get("value");

            Object value = FieldType.valueOf(fieldType).parseValue(fieldValue);

            setNestedProperty(bean, fieldName, value);
        }
        return bean;
    }

    private void setNestedProperty(Object target, String fieldName, Object value) throws Exception {
        // Example: "address.city" gives ["address", "city"]; "address" is read or created, then
        // "city" is set on it.
        String[] items = fieldName.split("\\.");
        Object objCurrent = target;
        for (int i = 0; i < items.length; i++) {
            String number = items[i];
            if (i == (items.length - 1)) {
                BeanUtils.setProperty(objCurrent, number, value);
                break;
            } else {
                Object obj = PropertyUtils.getProperty(objCurrent, number);
                if (obj == null) {
                    // Passing Object.class as the stop class leaves out properties inherited from
                    // Object, such as "class".
                    PropertyDescriptor[] pdsClass = Introspector.getBeanInfo(objCurrent.getClass(), Object.class).getPropertyDescriptors();
                    // 查找与当前路径段同名的属性
                    PropertyDescriptor pd = null;
                    if (pdsClass != null) {
                        for (PropertyDescriptor item : pdsClass) {
                            if (item.getName().equals(number)) {
                                pd = item;
                                break;
                            }
                        }
                    }
                    if (pd == null) {// 当前类型可能为Map类型
                        obj = new HashMap();
                    } else {
                        // A Map-typed property gets a HashMap; any other type must be instantiable
                        // with no arguments.
                        Class<?> clazz = pd.getPropertyType();
                        if (Map.class.isAssignableFrom(clazz)) {
                            obj = new HashMap();
                        } else {
                            try {
                                obj = clazz.newInstance();
                            } catch (InstantiationException | IllegalAccessException e) {
                                e.printStackTrace();
                                throw new ReportFillException("尝试对[" + target.getClass().getName() + "]对象实例的[" + fieldName + "]里的子对象[" + clazz.getName() + "]实例化失败，请确认子对象[" + clazz.getName() + "]有空的构造函数");
                            }
                        }
                    }
                    // Storing the new object on its parent lets later fields with the same prefix
                    // reuse it instead of creating another.
                    BeanUtils.setProperty(objCurrent, number, obj);

                }
                objCurrent = obj;
            }
        }

    }
}
