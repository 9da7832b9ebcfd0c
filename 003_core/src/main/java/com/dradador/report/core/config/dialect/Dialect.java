/*
 * Base for database paging dialects: subclasses supply the limit SQL and a regex for their paging
 * keyword, while the count query and placeholder rewriting are shared.
 */
package com.dradador.report.core.config.dialect;

public abstract class Dialect {
    public abstract String getLimitString(String querySelect, int minRowNum, int maxRowNum);
    public abstract String pagingKeyword();

    public String getCountSql(String sql){
        return "select count(*) TOTAL_ROWS_ from (" + sql + ") as countTable";
    }

    public String getOriginSql(String sql) {
        return sql.replaceAll(":\\w+", "?");
    }
}
