/*
 * Wraps a SQL query in the connection dialect's row limit, unless the limit is 0 or the query
 * already contains the dialect's paging keyword.
 */
package com.dradador.report.core.model.sql;

import com.dradador.report.core.config.dialect.Dialect;
import com.dradador.report.core.config.dialect.DialectResolver;

import java.sql.Connection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LimitSqlBuilder {

    public static final LimitSqlBuilder ins = new LimitSqlBuilder();

    private LimitSqlBuilder() {
    }

    public String build(Connection con, String srcSql, int limit) {
        if (limit == 0) {
            return srcSql;
        }

        Dialect dialect = DialectResolver.resolveDialect(con);

        String pagingKeyword = dialect.pagingKeyword();

        // The keyword is compiled as a regex and searched for in the lowercased SQL. The unlowered
        // original is what gets returned, or wrapped with offset 0.
        Pattern patternCte = Pattern.compile(pagingKeyword, Pattern.MULTILINE);
        Matcher matcher = patternCte.matcher(srcSql.toLowerCase());
        if (matcher.find()) {
            return srcSql;
        } else {
            return dialect.getLimitString(srcSql, 0, limit);
        }
    }
}
