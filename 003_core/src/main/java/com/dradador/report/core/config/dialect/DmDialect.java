/*
 * Pages queries by appending a limit clause holding the offset and the row count, separated by a
 * comma.
 */
package com.dradador.report.core.config.dialect;

public class DmDialect extends Dialect{

    @Override
    public String getLimitString(String querySelect, int minRowNum, int maxRowNum) {
        return querySelect + " limit " + minRowNum + "," + maxRowNum;
    }

    @Override
    public String pagingKeyword() {
        return "( )+limit( )+";
    }
}
