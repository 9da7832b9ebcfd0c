/*
 * Appends limit, adding offset only when minRowNum is positive; for example (q, 20, 10) gives q
 * limit 10 offset 20.
 */
package com.dradador.report.core.config.dialect;

public class H2Dialect extends Dialect{

    @Override
    public String getLimitString(String querySelect, int minRowNum, int maxRowNum) {
        return new StringBuffer(querySelect.length()+20).append(querySelect)
                .append(minRowNum>0 ? " limit " + maxRowNum + " offset " + minRowNum : " limit " + maxRowNum).toString();
    }

    @Override
    public String pagingKeyword() {
        return "( )+limit( )+";
    }
}
