/*
 * Appends limit with only the count on a first page, or with offset then count otherwise; (q, 20,
 * 10) gives q limit 20,10.
 */
package com.dradador.report.core.config.dialect;

public class MySQLDialect extends Dialect{

    @Override
    public String getLimitString(String querySelect, int minRowNum, int maxRowNum) {
        if(minRowNum == 0){
            return querySelect + " limit " + maxRowNum;
        }else{
            return querySelect + " limit " + minRowNum + "," + maxRowNum;
        }
    }

    @Override
    public String pagingKeyword() {
        return "( )+limit( )+";
    }
}
