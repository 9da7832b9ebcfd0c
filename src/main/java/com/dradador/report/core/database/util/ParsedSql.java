package com.dradador.report.core.database.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析后的命名参数SQL:原SQL与其中命名参数(:name)按出现顺序的名称
 */
public class ParsedSql {
    private final String originalSql;
    private final List<String> parameterNames = new ArrayList<>();

    public ParsedSql(String originalSql) {
        this.originalSql = originalSql;
    }

    public String getOriginalSql() {
        return originalSql;
    }

    public List<String> getParameterNames() {
        return parameterNames;
    }

    void addParameterName(String name) {
        parameterNames.add(name);
    }
}
