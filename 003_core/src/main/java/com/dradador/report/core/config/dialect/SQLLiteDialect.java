/*
 * Appends limit with the row count, adding offset only when minRowNum is nonzero; for example (q,
 * 20, 10) gives q limit 10 offset 20.
 */
package com.dradador.report.core.config.dialect;

public class SQLLiteDialect extends Dialect{

    @Override
    public String getLimitString(String querySelect, int minRowNum, int maxRowNum) {
        if(minRowNum == 0){
            return querySelect + " limit " + maxRowNum;
        }else{
            return querySelect + " limit " + maxRowNum + " offset " + minRowNum;
        }
    }

    @Override
    public String pagingKeyword() {
        return "( )+limit( )+";
    }
}
