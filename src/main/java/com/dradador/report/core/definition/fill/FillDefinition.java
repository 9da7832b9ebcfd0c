package com.dradador.report.core.definition.fill;

import com.dradador.report.core.definition.fill.submit.SubmitDefinition;
import com.dradador.report.core.definition.fill.validate.ValidateDefinition;
import java.util.List;

/**
 * 填报定义：数据提交与校验
 */
public class FillDefinition {
    private List<SubmitDefinition> submits;
    private List<ValidateDefinition> validates;

    public List<SubmitDefinition> getSubmits() {
        return this.submits;
    }

    public List<ValidateDefinition> getValidates() {
        return this.validates;
    }

    public void setSubmits(final List<SubmitDefinition> submits) {
        this.submits = submits;
    }

    public void setValidates(final List<ValidateDefinition> validates) {
        this.validates = validates;
    }
}
