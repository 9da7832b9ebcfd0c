/*
 * Appends a limit clause and, when minRowNum is nonzero, puts an offset clause before it; for
 * example (q, 20, 10) gives q offset 20 limit 10.
 */
package com.dradador.report.core.config.dialect;

public class HSQLDialect extends Dialect{

    @Override
    public String getLimitString(String querySelect, int minRowNum, int maxRowNum) {
        if(minRowNum == 0){
            return querySelect + " limit " + maxRowNum;
        }else{
            return querySelect + " offset " + minRowNum + " limit " + maxRowNum;
        }
    }

    @Override
    public String pagingKeyword() {
        return "( )+limit( )+";
    }
}
