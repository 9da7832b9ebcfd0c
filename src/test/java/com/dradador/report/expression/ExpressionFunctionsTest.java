package com.dradador.report.expression;

import static com.dradador.report.expression.ExpressionEvaluateTest.assertNumber;
import static com.dradador.report.expression.ExpressionEvaluateTest.eval;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.core.exception.ExpressionException;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The functions found by FunctionBuilder (META-INF/services), called from expressions, one group per
 * category with one bad-argument case each.
 */
class ExpressionFunctionsTest {

    static void assertFails(String expression, String message) {
        ExpressionException error = assertThrows(ExpressionException.class, () -> eval(expression));
        assertTrue(String.valueOf(error.getCause().getMessage()).contains(message), error.getCause().toString());
    }

    @Test
    void commonFunctions() {
        assertNumber("6", eval("sum(1, 2, 3)"));
        assertNumber("3", eval("avg(2, 4)"));
        assertNumber("2", eval("avg(range(1, 3))"));
        assertNumber("3", eval("count(range(1, 3))"));
        assertNumber("5", eval("max(1, 5, 3)"));
        assertNumber("-1", eval("min(range(-1, 2))"));
        assertFails("sum()", "sum 函数运行时参数至少有一个");
    }

    @Test
    void dateFunctions() {
        String date = "toDate('2024-01-31 06:07:08', 'yyyy-MM-dd HH:mm:ss')";
        assertEquals("2024-02-01", eval("formatDate(dateadd(" + date + ", 1, 'd'), 'yyyy-MM-dd')"));
        assertNumber("29", eval("datedif(" + date + ", toDate('2024-03-01', 'yyyy-MM-dd'), 'd')"));
        assertNumber("0", eval("datedif(toDate('2024-01-01', 'yyyy-MM-dd'), toDate('2024-01-31', 'yyyy-MM-dd'), 'm')"));
        assertNumber("0", eval("datedif(toDate('2023-01-01', 'yyyy-MM-dd'), toDate('2023-12-30', 'yyyy-MM-dd'), 'y')"));
        assertNumber("6", eval("hour('2024-01-31 06:07:08')"));
        assertEquals("2024 1 31 6 7 8 4", eval("year(" + date + ") + ' ' + month(" + date + ") + ' ' + day(" + date
                + ") + ' ' + hour(" + date + ") + ' ' + minute(" + date + ") + ' ' + second(" + date + ") + ' ' + week("
                + date + ")"));
        assertInstanceOf(Date.class, eval("now()"));
        assertFails("toDate('2024-01-31')", "toDate函数运行时参数只能有两个");
    }

    @Test
    void mathFunctions() {
        assertNumber("2", eval("abs(-2)"));
        assertNumber("2", eval("ceil(1.2)"));
        assertNumber("1", eval("floor(1.8)"));
        assertEquals("1,234.50", eval("formatNumber(1234.5, '#,##0.00')"));
        assertNumber("10", eval("log(1024, 2)"));
        assertNumber("1024", eval("pow(2, 10)"));
        assertNumber("0.25", eval("pow(2, -2)"));
        assertNumber("1.26", eval("roundoff(1.255, 2)"));
        assertFails("pow(2)", "pow函数运行时参数只能有两个");
    }

    @Test
    void textFunctions() {
        assertEquals(Boolean.TRUE, eval("endwith('abc', 'c') && startwith('abc', 'a') ? true : false"));
        assertEquals(2, eval("find('abc', 'c')"));
        assertEquals("ab|bc|c", eval("left('abc', 2) + '|' + right('abc', 2) + '|' + mid('abc', 2)"));
        assertEquals("abc|bc|cdef", eval("right('abc', 5) + '|' + mid('abcdef', 1, 2) + '|' + mid('abcdef', 2, 10)"));
        assertEquals(3, eval("len('abc')"));
        assertEquals("a\nb", eval("replace('a,b', ',', lineBreak())"));
        assertEquals("a-b", eval("replace('a.b', '.', '-')"));
        assertEquals("ab", eval("lower(trim(' AB '))"));
        assertEquals("TWO THOUSAND,ONE HUNDRED AND THIRTY-ONE AND CENTS TWELVE", eval("money(2131.12)"));
        assertEquals("壹拾贰圆伍角", eval("rmb(12.5)"));
        assertEquals("负壹拾贰圆伍角", eval("rmb(-12.5)"));
        assertEquals("负十二点零五", eval("numberString(-12.05, 1)"));
        assertFails("left('abc')", "left 函数运行时参数只能有两个");
    }

    @Test
    void otherFunctions() {
        List<?> range = (List<?>) eval("range(1, 5, 2)");
        assertEquals(3, range.size());
        assertEquals(1, eval("indexof(3, range(1, 5, 2))"));
        assertEquals("true false true false", eval("isEmpty('') + ' ' + isNotEmpty('') + ' ' + isNull(null) + ' '"
                + " + isNotNull(null)"));
        assertEquals(36, eval("uuid()").toString().length());
        assertNull(eval("username()"));
        assertNull(eval("consoleLog('debug')"));
        assertFails("range(1)", "range函数参数至少要有两个");
    }

    @Test
    void reportFunctionsOutsideACell() {
        assertNull(eval("row()"));
        assertNull(eval("col()"));
    }
}
