/*
 * Holds one parsed entry of the "files" parameter: the resolved file identity and the parameters
 * to build its report with. parseReportData supplies an empty map when no parameters are given.
 */
package com.dradador.report.console.report.export;

import com.dradador.report.core.model.FileIdentity;

import java.util.Map;

class MultiReportData {
    private FileIdentity identity;
    private Map<String, Object> parameters;

    public MultiReportData(FileIdentity identity, Map<String, Object> parameters) {
        this.identity = identity;
        this.parameters = parameters;
    }

    public FileIdentity getIdentity() {
        return identity;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }
}
