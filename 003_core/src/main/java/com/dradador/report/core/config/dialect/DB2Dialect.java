/*
 * Builds DB2 paging SQL: a first page only appends a fetch-first clause, while later pages wrap
 * the query and keep rows whose row number exceeds minRowNum; pagingKeyword supplies a regex for
 * the fetch-first phrase.
 */
package com.dradador.report.core.config.dialect;

public class DB2Dialect extends Dialect{

    @Override
    public String getLimitString(String querySelect, int minRowNum, int maxRowNum) {
        if(minRowNum == 0)
            return querySelect + " fetch first " + maxRowNum + " rows only";
        else
            return "select * from ( select inner2_.*, rownumber() over(order by order of inner2_) as rownumber_ from ( " + querySelect + " fetch first " + maxRowNum + " rows only ) as inner2_ ) as inner1_ where rownumber_ > " + minRowNum + " order by rownumber_";
    }

    @Override
    public String pagingKeyword() {
        return "( )+fetch( )+first( )+";
    }
}
