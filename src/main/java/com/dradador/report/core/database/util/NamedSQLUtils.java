package com.dradador.report.core.database.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析命名参数SQL;参数的写法与 Dialect.getOriginSql 替换为 ? 的写法(:name)一致,
 * 所以参数名的顺序即替换后 ? 的顺序
 */
public class NamedSQLUtils {
    private static final Pattern PARAMETER = Pattern.compile(":(\\w+)");

    public static ParsedSql parseSql(String sql) {
        ParsedSql parsedSql = new ParsedSql(sql);
        Matcher matcher = PARAMETER.matcher(sql);
        while (matcher.find()) {
            parsedSql.addParameterName(matcher.group(1));
        }
        return parsedSql;
    }
}
