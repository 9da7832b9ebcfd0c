/*
 * Groups a report's submit and validation rules and, once at construction, records whether any
 * submit has a type other than auto.
 */
package com.dradador.report.core.model.fill;

import com.dradador.report.core.definition.fill.submit.sql.SubmitType;
import com.dradador.report.core.model.fill.submit.Submit;
import com.dradador.report.core.model.fill.validate.Validate;

import java.util.List;

public class Fill {
    private boolean containNonAutoSubmit;

    private List<Submit> submits;

    private List<Validate> validates;

    public Fill(List<Submit> submits, List<Validate> validates){
        this.submits = submits;
        this.validates = validates;
        checkNonAutoSubmit();
    }

    /**
     * Stops at the first non-auto submit. Every submit must already have its type set, since
     * equals is called on it, and an empty list leaves the flag false.
     */
    private void checkNonAutoSubmit(){
        for(Submit submit : submits){
            if(!submit.getSubmitType().equals(SubmitType.auto)){
                this.containNonAutoSubmit = true;
                break;
            }
        }
    }

    public boolean isContainNonAutoSubmit() {
        return containNonAutoSubmit;
    }

    public List<Submit> getSubmits() {
        return submits;
    }

    public List<Validate> getValidates() {
        return validates;
    }

}
