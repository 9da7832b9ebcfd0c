package com.dradador.report.core.model.sql.procedure;

import java.util.List;
import java.util.Set;

/**
 * 存储过程参数
 *
 */
public class ProcedureParameter {

    private List<OutParameter> outParameters;
    private Set<Integer> outParameterPositions;

    public ProcedureParameter(List<OutParameter> outParameters, Set<Integer> outParameterPositions) {
        this.outParameters = outParameters;
        this.outParameterPositions = outParameterPositions;
    }


    public Set<Integer> getOutParameterPositions() {
        return outParameterPositions;
    }

    public List<OutParameter> getOutParameters() {
        return outParameters;
    }
}
