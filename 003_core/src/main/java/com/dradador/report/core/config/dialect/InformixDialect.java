/*
 * Pages a query by inserting skip and first just after the first occurrence of select, found
 * case-insensitively; select a from t becomes select skip 20 first 10 a from t.
 */
package com.dradador.report.core.config.dialect;

public class InformixDialect extends Dialect{

    @Override
    public String getLimitString(String querySelect, int minRowNum, int maxRowNum) {
        return new StringBuffer(querySelect.length()+8).append(querySelect)
                .insert(querySelect.toLowerCase().indexOf("select") + "select".length(), " skip " + minRowNum + " first " + maxRowNum).toString();
    }

    @Override
    public String pagingKeyword() {
        return "( )+first( )+";
    }
}
