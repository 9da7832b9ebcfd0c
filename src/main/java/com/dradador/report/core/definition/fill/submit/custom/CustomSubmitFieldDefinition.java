package com.dradador.report.core.definition.fill.submit.custom;

import com.dradador.report.core.definition.fill.submit.SubmitFieldDefinition;

public class CustomSubmitFieldDefinition extends SubmitFieldDefinition {
    public CustomSubmitFieldDefinition(String name) {
        super(name);
    }
}
