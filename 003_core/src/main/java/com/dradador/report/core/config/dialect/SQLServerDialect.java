/*
 * Appends offset and fetch next clauses only when the query text contains order by, checked
 * case-insensitively; a blank query, or one without order by, comes back unchanged.
 */
package com.dradador.report.core.config.dialect;

import com.dradador.report.core.util.StringUtils;

public class SQLServerDialect extends Dialect{

    @Override
    public String getLimitString(String querySelect, int minRowNum, int maxRowNum) {
        if (!StringUtils.isNotBlank(querySelect) || querySelect.toLowerCase().indexOf("order by") <= -1) {
            return querySelect;
        }

        return querySelect + " offset " + minRowNum + " rows fetch next " + maxRowNum + " rows only";
    }

    @Override
    public String pagingKeyword() {
        return "( )+fetch( )+";
    }
}
