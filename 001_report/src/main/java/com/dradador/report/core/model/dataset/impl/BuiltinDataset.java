/*
 * Dataset whose rows are embedded as JSON text in the definition and parsed once, when the object
 * is constructed.
 */
package com.dradador.report.core.model.dataset.impl;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.model.dataset.Dataset;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuiltinDataset extends Dataset {

    private List<?> data;

    public BuiltinDataset(String name, String data, Map<String, ReportExpression> computedFieldMap) {
        super(name, computedFieldMap);

        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Jackson reads the text as a JSON array into an ArrayList; a null, malformed or
            // non-array input makes the constructor throw, with the cause wrapped in
            // BaskException.
            this.data = objectMapper.readValue(data, ArrayList.class);
        } catch (Exception exception) {
            throw new BaskException(exception);
        }
    }

    public List<?> getData() {
        return data;
    }
}
