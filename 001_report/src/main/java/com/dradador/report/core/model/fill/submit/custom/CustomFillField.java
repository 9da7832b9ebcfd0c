/*
 * Submit field that adds no state of its own and only hands its name to SubmitField.
 */
package com.dradador.report.core.model.fill.submit.custom;

import com.dradador.report.core.model.fill.submit.SubmitField;

public class CustomFillField extends SubmitField {
    public CustomFillField(String name) {
        super(name);
    }
}
