/*
 * Maps a value to a display label through a fixed table keyed by the value's string form.
 */
package com.dradador.report.core.model.cell.facade.mapping;

import com.dradador.report.core.model.cell.facade.MappingFacade;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.Map;

/**
 * 自定义数据映射表包装。
 */
public class CustomMappingFacade extends MappingFacade {

    //原始值 -> 显示值
    private Map<String, String> mapping;

    public CustomMappingFacade(boolean showOriginalValueOnMappingFail, Map<String, String> mapping) {
        super(showOriginalValueOnMappingFail);
        this.mapping = mapping;
    }


    @Override
    public Object getMappingLabel(Object value, ExecutionContext context) {

        if (value == null) {
            return null;
        }
        String key = value.toString();

        // With the flag set, an unmapped key falls back to itself. With mapping {"1":"Yes"} and
        // value 2, the result is "2"; without the flag it is null. A key present with a null label
        // still returns null.
        if (showOriginalValueOnMappingFail) {
            if (mapping.containsKey(key)) {
                return mapping.get(key);
            } else {
                return key;
            }
        } else {
            return this.mapping.get(key);
        }
    }
}
