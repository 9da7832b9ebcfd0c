/*
 * Turns SQL text into a SqlExecutor. Text wrapped entirely in ${...} becomes a single expression.
 * Otherwise each embedded ${expr} is parsed into an expression and replaced by ?, and
 * parseOutParameters then collects out-parameter markers, name:type or [name:type] where type is
 * digits or cursor, which are also replaced by ?. The constructor is private, so ins is the only
 * instance.
 */
package com.dradador.report.core.model.sql;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.model.sql.procedure.OutParameter;
import com.dradador.report.core.model.sql.procedure.ParameterType;
import com.dradador.report.core.model.sql.procedure.ProcedureParameter;
import com.dradador.report.core.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlBuilder {

    private static final String CALL_KEYWORD = "call";

    public static final String PROCEDURE_CURSOR = "cursor";

    public static final String EXPR_PREFIX = "${";
    public static final String EXPR_SUFFIX = "}";

    public static final SqlBuilder ins = new SqlBuilder();

    private SqlBuilder() {
    }

    public SqlExecutor build(String countSql) {
        String cs = countSql.trim();

        // 判断是否为Expr表达式 ${expr}
        if (cs.startsWith(EXPR_PREFIX) && cs.endsWith(EXPR_SUFFIX)) {
            Expression expression = ExpressionUtils.parseExpr(cs.substring(EXPR_PREFIX.length(), cs.length() - EXPR_SUFFIX.length()));
            return new SqlExecutor(expression, cs);
        }

        // 参数解析 ${expr}
        String exprRegex = "\\$\\{(.*?)\\}";
        Pattern pattern = Pattern.compile(exprRegex, Pattern.MULTILINE);
        Matcher ma = pattern.matcher(cs);
        List<Expression> expressions = new ArrayList<>();
        // The pattern has one group, so each match adds one expression, left to right, in the same
        // order as the ? placeholders written below.
        while (ma.find()) {
            for (int i = 1; i <= ma.groupCount(); i++) {
                String group = ma.group(i);
                if (group == null) {
                    throw new InfoException("SQL【" + cs + "】中存在空表达式。");
                }

                expressions.add(ExpressionUtils.parseExpr(group));
            }
        }

        String sql = cs.replaceAll(exprRegex, "?");

        // 出参定义 name:type，可用中括号包裹
        String pattern5 = "[a-zA-Z]+(_|[0-9]|[a-zA-Z])*:([0-9]+|" + PROCEDURE_CURSOR + ")";

        // Out parameters are found after the expressions have become ?, so their positions count
        // those placeholders. The bracketed forms are replaced before the bare ones.
        ProcedureParameter outParameters = parseOutParameters(sql, pattern5);
        sql = sql.replaceAll("\\[" + pattern5 + "\\]", "\\?").replaceAll(pattern5, "\\?");

        if (outParameters == null) {
            return new SqlExecutor(sql, cs, expressions);
        }

        return new SqlExecutor(sql, cs, expressions, outParameters);
    }

    private ProcedureParameter parseOutParameters(String cs, String pattern) {
        Pattern pattern2 = Pattern.compile(pattern, Pattern.MULTILINE);

        Set<Integer> indexes = new LinkedHashSet<>();
        List<OutParameter> params = new ArrayList<>();

        Matcher matcher2 = pattern2.matcher(cs);
        while (matcher2.find()) {
            String str = matcher2.group();
            int index = cs.indexOf(str);
            boolean out = false;
            // A marker preceded by '[' must be followed at once by ']' and is flagged out=true;
            // otherwise it is rejected.
            if (index > 0 && cs.charAt(index - 1) == '[') {
                if (index + str.length() >= cs.length()) {
                    throw new InfoException(cs + "，定义的出参【" + str + "】格式非法");
                }
                if (cs.charAt(index + str.length()) != ']') {
                    throw new InfoException(cs + "，定义的出参【" + str + "】格式非法");
                }

                out = true;
            }

            ParameterType type = ParameterType.out;
            OutParameter outParameter;

            String str2 = str.substring(0, str.length()).trim();

            // 获取类型
            int dd = str2.indexOf(":");
            if (dd == -1) {
                // 定义的不对
                throw new InfoException(cs + "，定义的出参【" + str2 + "】未指定数据类型，格式非法");
            }

            // 数据类型
            String dataType = str2.substring(dd + 1, str2.length());
            // The type is cursor only for the literal word cursor, otherwise out, and the digit
            // string is kept as text.
            if (dataType.contentEquals(PROCEDURE_CURSOR)) {
                type = ParameterType.cursor;
            }

            String paramName = str2.substring(0, dd);

            // 参数位置：之前的占位符个数加上已解析的出参个数
            String beforeSql = cs.substring(0, index);
            int beforeSize = countPlaceholders(beforeSql);

            // Example: for "call p(?, ?, a:12, [b:cursor])", a has 2 ? before it and no earlier
            // markers, giving position 3. b also has 2 ? before it plus 1 parsed marker, giving
            // position 4. This matches the final "call p(?, ?, ?, ?)".
            int position = beforeSize + 1 + indexes.size();

            outParameter = new OutParameter(dataType, paramName, position, type, out);

            params.add(outParameter);
            indexes.add(position);
        }

        // Returning null makes build use the SqlExecutor constructor without out parameters.
        if (indexes.size() == 0) {
            return null;
        }

        return new ProcedureParameter(params, indexes);
    }

    private int countPlaceholders(String sql) {
        int size = 0;
        for (int i = 0; i < sql.length(); i++) {
            if (sql.charAt(i) == '?') {
                size++;
            }
        }

        return size;
    }

    /**
     * The check trims the text and ignores case, and null or blank text gives false.
     */
    protected boolean isCallStatement(String sql) {
        if (StringUtils.isBlank(sql)) {
            return false;
        }

        if (sql.trim().toLowerCase().startsWith(CALL_KEYWORD)) {
            return true;
        }
        return false;
    }
}
