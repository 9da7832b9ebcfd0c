/*
 * A dataset whose rows come from JSON text stored in its definition. The text is parsed once, in
 * the constructor, with Jackson, and getData returns the same parsed list each time.
 */
package com.dradador.report.core.model.dataset.impl;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.model.dataset.Dataset;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 内置数据集
 */
public class BuiltinDataset extends Dataset {

    private List<?> data;

    public BuiltinDataset(String name, String json, Map<String, Expression> computedFieldMap) {
        super(name, computedFieldMap);
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // The text must be a JSON array. Jackson's untyped binding turns each object in it
            // into a Map, so the input text [{"a":1}] gives one row with a mapped to 1.
            this.data = objectMapper.readValue(json, ArrayList.class);
        } catch (Exception e) {
            // Any parse error is wrapped, so a bad JSON string stops the dataset from being built
            // at all.
            throw new BaskException(e);
        }
    }

    public List<?> getData() {
        return data;
    }
}
