package com.dradador.report.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.core.exception.ExpressionException;
import com.dradador.report.core.exception.FileParseException;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.LimitationContext;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Expressions parsed by ExpressionUtils (ExprLexer, ExprParser, ScriptExpressionBuilder) and evaluated
 * in an ExecutionContext, one group per kind of expression.
 */
class ExpressionEvaluateTest {

    static Object eval(String text) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("p", new BigDecimal(4));
        ExecutionContext context = new ExecutionContext(new LimitationContext(new HashMap<>(), parameters));
        return ExpressionUtils.buildExpressionData(ExpressionUtils.runExpression(ExpressionUtils.parseExpr(text), context));
    }

    static void assertNumber(String expected, Object actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(new BigDecimal(String.valueOf(actual))), expected + " <> " + actual);
    }

    @Test
    void arithmeticFollowsPrecedenceAndParentheses() {
        assertNumber("7", eval("1 + 2 * 3"));
        assertNumber("9", eval("(1 + 2) * 3"));
        assertNumber("7", eval("1 + 2 * (3)"));
        assertNumber("4", eval("2 * (1 + 2) - 4 / 2"));
        assertNumber("-1", eval("10 % 4 - 3"));
        assertNumber("-6", eval("-2 * 3"));
        assertEquals("a1", eval("\"a\" + 1"));
        assertThrows(ExpressionException.class, () -> eval("1 / 0"));
    }

    @Test
    void literalsAndComparisons() {
        assertEquals(Boolean.TRUE, eval("true"));
        assertNull(eval("null"));
        assertEquals("x", eval("'x'"));
        assertEquals("ge", eval("2 >= 2 ? 'ge' : 'lt'"));
        assertNumber("1", eval("'abc' startsWith 'ab' && 3 in '1,2,3' ? 1 : 0"));
        assertEquals("no", eval("1 == 2 || 'a' != 'a' ? 'yes' : 'no'"));
        assertEquals("yes", eval("1 > 2 && 1 > 0 || 1 == 1 ? 'yes' : 'no'"));
    }

    @Test
    void variablesAndAssignment() {
        assertNumber("10", eval("x = 2; x += 3; x * 2"));
        assertEquals("ab", eval("s = 'a'; s += 'b'; s"));
        assertNull(eval("undefinedVariable"));
        assertThrows(ExpressionException.class, () -> eval("y -= 1"));
    }

    @Test
    void ifElseAndReturn() {
        String ifElse = "if (x > 3 && x < 10) { 'mid' } else if (x >= 10) { 'big' } else { 'small' }";
        assertEquals("mid", eval("x = 5; " + ifElse));
        assertEquals("big", eval("x = 12; " + ifElse));
        assertEquals("small", eval("x = 1; " + ifElse));
        assertEquals("neg", eval("if (!(1 > 2)) { return 'neg' } 'after'"));
        assertEquals("after", eval("if (1 > 2) { return 'no' } 'after'"));
    }

    @Test
    void functionCallsAndParameters() {
        assertNumber("10", eval("sum(1, 2, 3) + @p"));
        assertEquals("AB", eval("upper('a' + 'b')"));
        ExpressionException error = assertThrows(ExpressionException.class, () -> eval("nosuch(1)"));
        assertTrue(String.valueOf(error.getCause().getMessage()).contains("nosuch"), error.toString());
    }

    @Test
    void syntaxErrorsAreReported() {
        FileParseException error = assertThrows(FileParseException.class, () -> ExpressionUtils.parseExpr("1 +"));
        assertTrue(error.getMessage().startsWith("Expression parse error:"), error.getMessage());
        assertTrue(ExpressionUtils.checkExprSyntax("sum(1,").contains("is invalid"));
        assertNull(ExpressionUtils.checkExprSyntax("sum(1, A1[B1:-1]{A1 > 2}) + ds.select(name, region == 'e')"));
    }
}
