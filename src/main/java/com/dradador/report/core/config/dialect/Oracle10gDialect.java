package com.dradador.report.core.config.dialect;

public class Oracle10gDialect extends Dialect{

    @Override
    public String getLimitString(String querySelect, int minRowNum, int maxRowNum) {
        if(minRowNum == 0){
            return "select * from ( " + querySelect + " ) where rownum <= " + maxRowNum;
        }else{
            return "select * from ( select row_.*, rownum rownum_ from ( " + querySelect + " ) row_ where rownum <= "
                    + (minRowNum + maxRowNum) + " ) where rownum_ > " + minRowNum;
        }
    }

    @Override
    public String pagingKeyword() {
        return "( )+rownum( )+";
    }

    @Override
    public String getCountSql(String sql){
        return "select count(*) TOTAL_ROWS_ from (" + sql + ") countTable";
    }
}
