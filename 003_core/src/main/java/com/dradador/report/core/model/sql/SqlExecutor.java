/*
 * Runs one report SQL statement, either a plain query/update or a stored-procedure call, against a
 * JDBC connection and turns the outcome into a QueryResult of fields and row maps. A constructor
 * gathers the report cells and parameter names the statement depends on. When the SQL comes from
 * an expression, executeQuery or executeUpdate first evaluates it, re-parses the text through
 * SqlBuilder and overwrites the stored SQL and parameter expressions. Before binding, a
 * list-valued parameter's single placeholder is widened into a parenthesised group of
 * placeholders. Row limits, per-column filters and LOB-to-bytes conversion are applied while
 * reading, and doQuery closes the connection it was given.
 */
package com.dradador.report.core.model.sql;

import com.dradador.report.core.config.dialect.Dialect;
import com.dradador.report.core.config.dialect.DialectResolver;
import com.dradador.report.core.config.dialect.Oracle10gDialect;
import com.dradador.report.core.database.util.JdbcUtils;
import com.dradador.report.core.util.FieldTypeUtils;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.CompositeExpression;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.FunctionExpression;
import com.dradador.report.core.expression.model.ParameterExpression;
import com.dradador.report.core.expression.model.ReturnExpression;
import com.dradador.report.core.expression.model.SimpleExpression;
import com.dradador.report.core.expression.model.VariableAssignExpression;
import com.dradador.report.core.expression.model.condition.ExprCondition;
import com.dradador.report.core.expression.model.condition.MultiExprCondition;
import com.dradador.report.core.expression.model.condition.SingleExprCondition;
import com.dradador.report.core.expression.model.ifelse.ElseExpression;
import com.dradador.report.core.expression.model.ifelse.ElseIfExpression;
import com.dradador.report.core.expression.model.ifelse.IfExpression;
import com.dradador.report.core.model.dataset.impl.Field;
import com.dradador.report.core.model.dataset.impl.FieldType;
import com.dradador.report.core.model.sql.procedure.OutParameter;
import com.dradador.report.core.model.sql.procedure.ProcedureParameter;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.LimitationContext;
import com.dradador.report.core.util.StringUtils;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Instances hold mutable state, since sql and parameterExpressions are replaced each time an
 * expression-backed executor runs, so one instance shared across threads can interleave those
 * writes.
 */
public class SqlExecutor {

    /**
     * Column type passed to registerOutParameter for a cursor out parameter when the connection's
     * dialect is Oracle10gDialect; every other dialect gets CURSOR_TYPE.
     */
    private static final int ORACLE_CURSOR_TYPE = -10;
    private static final int CURSOR_TYPE = 120;

    /**
     * SQL text with "?" placeholders; its n-th placeholder is matched with the n-th entry of
     * parameterExpressions unless a list value widens it first.
     */
    private String sql;

    private String label;

    /**
     * When non-null, evaluated at execution time to produce the SQL text, which then replaces sql
     * and parameterExpressions.
     */
    private Expression sqlExpression;

    /**
     * Evaluated once per execution to give placeholder values; for a call statement the inputs
     * fill the positions that are not out parameters, in order.
     */
    private List<Expression> parameterExpressions;

    /**
     * Describes out parameters of a procedure call; null for the expression-backed constructor and
     * for the first constructor.
     */
    private ProcedureParameter procedureParameter;

    /**
     * Cell names referenced by the parameter or SQL expressions, filled at construction and not
     * refreshed when an expression-backed SQL is re-parsed.
     */
    private Set<String> cellNames = new HashSet<>();

    private Set<String> parameterNames = new HashSet<>();

    private static final Log logger = LogFactory.getLog(SqlExecutor.class);

    /**
     * Collects relations from parameterExpressions straight away, so the list must be non-null
     * here.
     */
    public SqlExecutor(String sql, String label, List<Expression> parameterExpressions) {
        this.sql = sql;
        this.label = label;
        this.parameterExpressions = parameterExpressions;
        initRelations(parameterExpressions);
    }

    public SqlExecutor(String sql, String label, List<Expression> parameterExpressions, ProcedureParameter procedureParameter) {
        this.sql = sql;
        this.label = label;
        this.parameterExpressions = parameterExpressions;
        this.procedureParameter = procedureParameter;
        initRelations(parameterExpressions);
    }

    /**
     * The SQL text is unknown until the expression runs, so dependencies are taken from the
     * expression itself.
     */
    public SqlExecutor(Expression sqlExpression, String label) {
        this.sqlExpression = sqlExpression;
        this.label = label;
        initExpressionRelations();
    }

    /**
     * Walks an expression tree and adds referenced cells to cellNames and referenced report
     * parameters to parameterNames; string literals are parsed as expressions in their own right
     * so cells named inside them count too.
     */
    private void collectRelations(Expression expr) {
        if (expr == null) return;
        if (expr instanceof SimpleExpression) {
            Object value = ((SimpleExpression) expr).getData();
            // Only non-blank strings are parsed; other literal data contributes no relations.
            if (value instanceof String && StringUtils.isNotBlank(value)) {
                Expression inner = ExpressionUtils.parseExpr((String) value);
                cellNames.addAll(inner.getRelationCells());
            }
        } else if (expr instanceof CompositeExpression) {
            collectListRelations(((CompositeExpression) expr).getExprs());
        } else if (expr instanceof ElseExpression) {
            collectRelations(((ElseExpression) expr).getBlock());
        } else if (expr instanceof ElseIfExpression) {
            ElseIfExpression ee = (ElseIfExpression) expr;
            collectRelations(ee.getBlock());
            collectConditionRelations(ee.getCondition());
        } else if (expr instanceof IfExpression) {
            IfExpression ie = (IfExpression) expr;
            collectConditionRelations(ie.getCondition());
            collectRelations(ie.getBlock());
            collectRelations(ie.getElseExpr());
            List<ElseIfExpression> elseIfs = ie.getElseIfs();
            if (elseIfs != null) {
                for (ElseIfExpression sub : elseIfs) collectRelations(sub);
            }
        } else if (expr instanceof FunctionExpression) {
            List<Expression> params = ((FunctionExpression) expr).getParameters();
            for (Expression p : params) collectRelations(p);
        } else if (expr instanceof ReturnExpression) {
            collectRelations(((ReturnExpression) expr).getExpr());
        } else if (expr instanceof VariableAssignExpression) {
            collectRelations(((VariableAssignExpression) expr).getValue());
        } else if (expr instanceof ParameterExpression) {
            // 参数表达式：收集它引用的报表参数名
            ParameterExpression pe = (ParameterExpression) expr;
            if (pe.getRelationParameters() != null) parameterNames.addAll(pe.getRelationParameters());
        }
    }

    /**
     * Nested multi-conditions recurse until single conditions are reached, whose operand
     * expressions are then walked.
     */
    private void collectConditionRelations(ExprCondition condition) {
        if (condition == null) return;
        if (condition instanceof MultiExprCondition) {
            for (ExprCondition c : ((MultiExprCondition) condition).getConditions()) {
                collectConditionRelations(c);
            }
        } else if (condition instanceof SingleExprCondition) {
            SingleExprCondition sc = (SingleExprCondition) condition;
            collectRelations(sc.getLeft());
            // A single condition may lack a right operand, so only the left side is walked
            // unconditionally.
            if (sc.getRight() != null) collectRelations(sc.getRight());
        }
    }

    private void collectListRelations(List<Expression> exprs) {
        for (Expression expr : exprs) collectRelations(expr);
    }

    /**
     * Because cellNames and parameterNames are sets, a cell referenced by several parameters is
     * recorded once.
     */
    private void initRelations(List<Expression> parameterExpressions) {
        for (Expression expression : parameterExpressions) {
            cellNames.addAll(expression.getRelationCells());
            parameterNames.addAll(expression.getRelationParameters());
        }
    }

    public QueryResult executeQuery(Connection connection, ExecutionContext context) {
        return queryWithContext(connection, context);
    }

    /**
     * Wraps the limitation in a fresh ExecutionContext so both overloads share queryWithContext.
     */
    public QueryResult executeQuery(Connection connection, LimitationContext context) {
        return queryWithContext(connection, new ExecutionContext(context));
    }

    private void initExpressionRelations() {
        if (sqlExpression == null) return;
        cellNames.addAll(sqlExpression.getRelationCells());
        parameterNames.addAll(sqlExpression.getRelationParameters());
    }

    /**
     * A plain SQL executor goes straight to doQuery; an expression-backed one first turns its
     * expression result into SQL text.
     */
    private QueryResult queryWithContext(Connection connection, ExecutionContext context) {
        if (sqlExpression == null) {
            return doQuery(connection, context);
        }

        Object result = ExpressionUtils.buildExpressionData(ExpressionUtils.runExpression(sqlExpression, context));
        if (result == null) {
            throw new InfoException("SQL表达式【" + label + "】返回值为null.");
        }

        String restSql = result.toString();
        // SqlBuilder splits the generated text into SQL and parameter expressions; copying them
        // onto this instance lets doQuery and evaluateParameters work on the new statement.
        SqlExecutor executor = SqlBuilder.ins.build(restSql);
        this.sql = executor.sql;
        this.parameterExpressions = executor.parameterExpressions;
        return doQuery(connection, context);
    }

    /**
     * Returns the position of the first out parameter whose type is the procedure cursor marker
     * and whose isOut flag is set, or -1 when there is none or no procedure parameter; doQuery
     * reads the result set from that position.
     */
    private int findCursorPosition() {
        int cursorPosition = -1;
        if (procedureParameter == null) return cursorPosition;

        List<OutParameter> outParameters = procedureParameter.getOutParameters();
        for (OutParameter outParameter : outParameters) {
            if (SqlBuilder.PROCEDURE_CURSOR.equals(outParameter.getType()) && outParameter.isOut()) {
                cursorPosition = outParameter.getPosition();
                break;
            }
        }
        return cursorPosition;
    }

    /**
     * Evaluates parameters, expands list placeholders, prepares either a call or a row-limited
     * query, binds values, executes, then maps each row by column label; every Throwable is
     * rethrown unchanged and the result set, statement and connection are closed in finally.
     */
    private QueryResult doQuery(Connection connection, ExecutionContext context) {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            // Zero means no limit, both for LimitSqlBuilder and for the row counter below.
            int maxResult = 0;
            if (context.getLimitation() != null) {
                maxResult = context.getLimitation().getMaxResult();
            }
            String execSql = this.sql;

            // Parameter values are computed here only to find list values and their sizes; binding
            // below runs each expression a second time.
            List<Object> parameters = evaluateParameters(context);
            int placeholderOffset = 0;
            for (int i = 0; i < parameters.size(); i++) {
                Object paramValue = parameters.get(i);
                if (paramValue instanceof List) {
                    int listSize = ((List<?>) paramValue).size();
                    execSql = expandListPlaceholder(execSql, i + placeholderOffset, listSize);
                    // Widening a placeholder shifts the indices of later ones; for values [[a,b],
                    // 5, [c,d,e]] the first list turns placeholder 0 into two and the offset
                    // becomes 1, so the third value expands placeholder 3.
                    placeholderOffset += listSize - 1;
                }
            }

            logger.debug("Execute SQL：" + execSql);
            // Call statements skip the dialect-specific row limit because their rows come from a
            // cursor or result set produced by the procedure.
            boolean isCall = SqlBuilder.ins.isCallStatement(execSql);
            int cursorPosition = findCursorPosition();

            Dialect dialect = DialectResolver.resolveDialect(connection);

            if (isCall) {
                stmt = connection.prepareCall(execSql);
            } else {
                String limitSql = LimitSqlBuilder.ins.build(connection, execSql, maxResult);
                stmt = connection.prepareStatement(limitSql);
            }

            if (isCall) {
                // Total positions in the call equal inputs plus declared out parameters.
                int paramCount = parameterExpressions.size();
                if (procedureParameter != null) {
                    if (procedureParameter.getOutParameters().size() > 0) {
                        paramCount = paramCount + procedureParameter.getOutParameters().size();
                    }
                }

                int parameterIndex = 0;
                // For two inputs and one out parameter at position 2, paramCount is 3, position 2
                // is skipped and positions 1 and 3 receive inputs 0 and 1; the size check also
                // keeps procedureParameter from being read when no out parameters were added.
                for (int i = 1; i < paramCount + 1; i++) {
                    // out parameter positions are skipped when binding input values
                    if (paramCount > parameterExpressions.size()
                            && procedureParameter.getOutParameterPositions().contains(i)) {
                        continue;
                    }
                    Expression parameterExpression = parameterExpressions.get(parameterIndex);
                    Object value = ExpressionUtils.buildExpressionData(ExpressionUtils.runExpression(parameterExpression, context));
                    if (value instanceof List) {
                        for (Object val : (List<?>) value) {
                            stmt.setObject(i, val);
                        }
                    } else if (value instanceof Date) {
                        Date date = (Date) value;
                        java.sql.Date d = new java.sql.Date(date.getTime());
                        stmt.setDate(i, d);
                    } else {
                        stmt.setObject(i, value);
                    }
                    parameterIndex++;
                }

                if (isCall) {
                    CallableStatement callableStatement = (CallableStatement) stmt;
                    if (procedureParameter != null) {
                        List<OutParameter> outParameters = procedureParameter.getOutParameters();
                        for (OutParameter outParameter : outParameters) {
                            if (SqlBuilder.PROCEDURE_CURSOR.equals(outParameter.getType())) {
                                // Cursor out parameters use the dialect-chosen cursor type; all
                                // others carry their JDBC type code as a numeric string.
                                int cType = CURSOR_TYPE;
                                if (dialect instanceof Oracle10gDialect) {
                                    cType = ORACLE_CURSOR_TYPE;
                                }
                                callableStatement.registerOutParameter(outParameter.getPosition(), cType);
                            } else {
                                // A type that is not an integer string makes parseInt throw, and
                                // the exception leaves doQuery through rethrow.
                                int type = Integer.parseInt(outParameter.getType());
                                callableStatement.registerOutParameter(outParameter.getPosition(), type);
                            }
                        }
                    }
                }
            } else {
                int i = 1;
                // Plain statements bind each list element to its own consecutive index, matching
                // the placeholders widened by expandListPlaceholder.
                for (Expression expression : parameterExpressions) {
                    Object value = ExpressionUtils.buildExpressionData(ExpressionUtils.runExpression(expression, context));
                    if (value instanceof List) {
                        for (Object val : (List<?>) value) {
                            stmt.setObject(i++, val);
                        }
                    } else if (value instanceof Date) {
                        Date date = (Date) value;
                        java.sql.Date d = new java.sql.Date(date.getTime());
                        stmt.setDate(i++, d);
                    } else {
                        stmt.setObject(i++, value);
                    }
                }
            }

            boolean hasResultSet = false;
            if (isCall) {
                CallableStatement callableStatement = (CallableStatement) stmt;
                hasResultSet = callableStatement.execute();
                // A cursor out parameter takes priority over any result set returned by execute;
                // without either, rs stays null and the out parameters become the single row.
                if (cursorPosition > -1) {
                    rs = (ResultSet) callableStatement.getObject(cursorPosition);
                } else {
                    if (hasResultSet) {
                        rs = callableStatement.getResultSet();
                    }
                }
            } else {
                rs = stmt.executeQuery();
            }

            List<Field> fields = new ArrayList<Field>();
            List<Map<String, Object>> rows = new ArrayList<>();
            if (rs != null) {
                ResultSetMetaData metaData = rs.getMetaData();
                int columnCount = metaData.getColumnCount();
                for (int i = 0; i < columnCount; i++) {
                    String columnLabel = metaData.getColumnLabel(i + 1);
                    FieldType fieldType = FieldTypeUtils.buildJdbcFieldType(metaData.getColumnType(i + 1));
                    fields.add(new Field(columnLabel, fieldType));
                }

                // The counter only advances when a limit is set, so with maxResult 10 the loop
                // stops on reading the eleventh row even if earlier rows were filtered out.
                int rowCounter = 0;
                Map<String, Object> filterData = new HashMap<>();
                boolean allMatchFilters = true;

                while (rs.next()) {
                    if (maxResult > 0) {
                        rowCounter++;
                    }

                    if (maxResult > 0 && rowCounter > maxResult) {
                        break;
                    }

                    // A row is kept only when every column passes context.matchFilters; the first
                    // failing column stops the column loop and the row is dropped.
                    allMatchFilters = true;
                    Map<String, Object> row = new HashMap<>(fields.size());
                    for (Field field : fields) {
                        String columnName = field.getName();
                        Object value = rs.getObject(columnName);

                        allMatchFilters = context.matchFilters(columnName, value);
                        if (!allMatchFilters) {
                            break;
                        }

                        // CLOB and BLOB values are read fully into byte arrays so the row stays
                        // usable after the result set is closed.
                        if (value instanceof Clob) {
                            Clob clob = (Clob) value;
                            Reader is = clob.getCharacterStream();
                            value = IOUtils.toByteArray(is);
                            IOUtils.closeQuietly(is);
                        } else if (value instanceof Blob) {
                            Blob blob = (Blob) value;
                            InputStream is = blob.getBinaryStream();
                            value = IOUtils.toByteArray(is);
                            IOUtils.closeQuietly(is);
                        }

                        // Filter data is gathered for every value read, including nulls, while
                        // null values are left out of the row map.
                        context.buildFiltersData(columnName, value, filterData);
                        if (value != null) {
                            row.put(columnName, value);
                        }
                    }

                    if (allMatchFilters) {
                        rows.add(row);
                    }
                }

                // Filter data collected over all rows is handed to the context once, after reading
                // finishes.
                context.bindingFiltersData(filterData);
            } else {
                // Each declared out parameter becomes a field and one column of a single row, read
                // by position from the callable statement.
                Map<String, Object> filterData = new HashMap<>();
                Map<String, Object> row = new HashMap<>(fields.size());
                CallableStatement callableStatement = (CallableStatement) stmt;

                boolean allMatchFilters = true;
                for (OutParameter outParameter : procedureParameter.getOutParameters()) {
                    String columnName = outParameter.getName();
                    // The out parameter type is parsed as a JDBC type code to build the field
                    // type.
                    FieldType fieldType = FieldTypeUtils.buildJdbcFieldType(Integer.parseInt(outParameter.getType()));
                    fields.add(new Field(columnName, fieldType));

                    Object value = callableStatement.getObject(outParameter.getPosition());
                    allMatchFilters = context.matchFilters(columnName, value);
                    if (!allMatchFilters) {
                        break;
                    }

                    if (value instanceof Clob) {
                        Clob clob = (Clob) value;
                        Reader is = clob.getCharacterStream();
                        value = IOUtils.toByteArray(is);
                        IOUtils.closeQuietly(is);
                    } else if (value instanceof Blob) {
                        Blob blob = (Blob) value;
                        InputStream is = blob.getBinaryStream();
                        value = IOUtils.toByteArray(is);
                        IOUtils.closeQuietly(is);
                    }

                    context.buildFiltersData(columnName, value, filterData);
                    if (value != null) System.out.println(value.getClass());
                    // Unlike the result-set branch, null out values are stored in the row under
                    // their name.
                    row.put(columnName, value);
                }
                if (allMatchFilters) rows.add(row);
            }

            return new QueryResult(fields, rows);
        } catch (Throwable thrown) {
            // Checked SQL and IO exceptions pass through unwrapped, since rethrow only casts them.
            throw rethrow(thrown);
        } finally {
            if (rs != null) {
                JdbcUtils.closeResultSet(rs);
            }
            if (stmt != null) {
                JdbcUtils.closeStatement(stmt);
            }
            // The connection is closed on every path, so callers must not reuse it after
            // executeQuery.
            JdbcUtils.closeConnection(connection);
        }
    }
    /**
     * Runs an insert, update or delete with the same expression re-parse, list expansion and
     * binding as queries, and returns the affected row count; the connection is not closed here.
     */
    public int executeUpdate(java.sql.Connection connection, ExecutionContext context) {
        try {
            if (sqlExpression != null) {
                Object result = ExpressionUtils.buildExpressionData(ExpressionUtils.runExpression(sqlExpression, context));
                if (result == null) {
                    throw new InfoException("SQL表达式【" + label + "】返回值为null.");
                }
                String restSql = result.toString();
                // The re-parsed SQL and parameters replace this instance's state, as in
                // queryWithContext.
                SqlExecutor executor = SqlBuilder.ins.build(restSql);
                this.sql = executor.sql;
                this.parameterExpressions = executor.parameterExpressions;
            }

            String execSql = this.sql;

            List<Object> parameters = evaluateParameters(context);
            int placeholderOffset = 0;
            for (int i = 0; i < parameters.size(); i++) {
                Object paramValue = parameters.get(i);
                if (paramValue instanceof List) {
                    int listSize = ((List<?>) paramValue).size();
                    execSql = expandListPlaceholder(execSql, i + placeholderOffset, listSize);
                    placeholderOffset += listSize - 1;
                }
            }

            logger.debug("Execute SQL：" + execSql);
            PreparedStatement stmt = connection.prepareStatement(execSql);

            int i = 1;

            for (Expression expression : parameterExpressions) {
                Object value = ExpressionUtils.buildExpressionData(ExpressionUtils.runExpression(expression, context));
                if (value instanceof List) {
                    for (Object val : (List<?>) value) {
                        stmt.setObject(i++, val);
                    }
                } else if (value instanceof Date) {
                    Date date = (Date) value;
                    java.sql.Date d = new java.sql.Date(date.getTime());
                    stmt.setDate(i++, d);
                } else {
                    stmt.setObject(i++, value);
                }
            }

            int result = stmt.executeUpdate();
            // The statement is closed after a successful update; exceptions reach rethrow before
            // this line runs.
            JdbcUtils.closeStatement(stmt);
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Runs every parameter expression against the context and unwraps each result into a plain
     * value, keeping the order of parameterExpressions.
     */
    private List<Object> evaluateParameters(ExecutionContext context) {
        List<Object> parameters = new ArrayList<Object>();
        for (int i = 0; i < parameterExpressions.size(); i++) {
            Expression expression = parameterExpressions.get(i);
            Object value = ExpressionUtils.runExpression(expression, context);
            value = ExpressionUtils.buildExpressionData((com.dradador.report.core.expression.model.data.ExpressionData<?>) value);
            parameters.add(value);
        }
        return parameters;
    }

    /**
     * Finds the placeholder whose 0-based index is parameterIndex and replaces it with a
     * parenthesised group of size placeholders; for "a = ? and b in ?" with index 1 and size 3 the
     * result is "a = ? and b in  (?,?,?)".
     */
    private String expandListPlaceholder(String sql, int parameterIndex, int size) {
        Pattern pattern = Pattern.compile("\\?", Pattern.MULTILINE);
        Matcher m = pattern.matcher(sql);
        int index = 0;
        int i = 0;
        while (m.find()) {
            if (index == parameterIndex) {
                i = m.start();
                break;
            }
            index++;
        }

        // Only the one question mark at position i is removed, so everything before and after it
        // stays unchanged.
        String startSql = sql.substring(0, i) + " (";
        String endSql = ")" + sql.substring(i + 1, sql.length());

        // A size of 0 produces " ()" with no placeholders, and the caller's offset then moves back
        // by one.
        for (int j = 0; j < size; j++) {
            if (j > 0) {
                startSql = startSql + ",";
            }

            startSql = startSql + "?";
        }

        return startSql + endSql;
    }

    /**
     * Returns the set itself rather than a copy, so callers share the instance's state.
     */
    public Set<String> getCellNames() {
        return cellNames;
    }

    public Set<String> getParameterNames() {
        return parameterNames;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so checked exceptions can be thrown
        // without being declared, and the RuntimeException return type lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
