/*
 * Defines the five arithmetic operators of the expression language: parse maps a single symbol to
 * a constant, and doArith applies that constant to two operand values. Addition falls back to
 * string concatenation when either side is not numeric, while the other four operators demand
 * numeric operands and throw BaskException on null; every numeric result is a BigDecimal with
 * trailing zeros stripped.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 四则运算符
 */
public enum Arith {

    /**
     * 加号
     */
    Add,
    /**
     * 减号
     */
    Subtract,
    /**
     * 乘号
     */
    Multiply,
    /**
     * 除号
     */
    Divide,
    /**
     * 求余
     */
    Complementation;


    /**
     * 根据符号解析运算符
     *
     * @param value 运算符号
     * @return 对应的运算符
     */
    public static Arith parse(String value) {
        // Matching is exact on the whole string, so " +" with a space is not recognised and falls
        // through to the InfoException at the end; a null value throws NullPointerException here.
        if (value.equals("+")) {
            return Add;
        }

        if (value.equals("-")) {
            return Subtract;
        }

        if (value.equals("*")) {
            return Multiply;
        }

        if (value.equals("/")) {
            return Divide;
        }

        if (value.equals("%")) {
            return Complementation;
        }

        throw new InfoException("Unknow operator :" + value);
    }

    /**
     * 执行四则运算的主方法
     *
     * @param left  左值
     * @param right 右值
     * @return 执行运算后的结果
     */
    public Object doArith(Object left, Object right) {
        // Dispatches on this constant; the non-add branches treat a null from Tools.toBigDecimal
        // as an operand that cannot be used.
        if (this.equals(Add)) {
            // Both sides must pass Tools.isNumber for numeric addition; otherwise the values are
            // joined as text, so "a" + 1 gives "a1" and a null side contributes an empty string.
            if (Tools.isNumber(left) && Tools.isNumber(right)) {
                BigDecimal lvalue = Tools.toBigDecimal(left);
                BigDecimal rvalue = Tools.toBigDecimal(right);
                return lvalue.add(rvalue).stripTrailingZeros();
            } else {
                // toPlainString avoids scientific notation: 50 + 50 stripped of trailing zeros is
                // the BigDecimal 1E+2, and without this step a later concatenation would show
                // "1E+2" rather than "100".
                if (left instanceof BigDecimal) {
                    left = ((BigDecimal) left).toPlainString();
                }
                if (right instanceof BigDecimal) {
                    right = ((BigDecimal) right).toPlainString();
                }
                String lStr = left == null ? "" : left.toString();
                String rStr = right == null ? "" : right.toString();
                return lStr + rStr;
            }
        } else if (this.equals(Subtract)) {
            BigDecimal lvalue = Tools.toBigDecimal(left);
            BigDecimal rvalue = Tools.toBigDecimal(right);
            if (lvalue == null) {
                throw new BaskException("null值不能作为减法运算表达式的左值");
            }
            if (rvalue == null) {
                throw new BaskException("null值不能作为减法运算表达式的右值");
            }

            return lvalue.subtract(rvalue).stripTrailingZeros();
        } else if (this.equals(Multiply)) {
            BigDecimal lvalue = Tools.toBigDecimal(left);
            BigDecimal rvalue = Tools.toBigDecimal(right);
            if (lvalue == null) {
                throw new BaskException("null值不能作为乘法运算表达式的左值");
            }
            if (rvalue == null) {
                throw new BaskException("null值不能作为乘法运算表达式的右值");
            }
            return lvalue.multiply(rvalue).stripTrailingZeros();
        } else if (this.equals(Divide)) {
            BigDecimal lvalue = Tools.toBigDecimal(left);
            BigDecimal rvalue = Tools.toBigDecimal(right);
            if (lvalue == null) {
                throw new BaskException("null值不能作为除法运算表达式的左值");
            }
            if (rvalue == null) {
                throw new BaskException("null值不能作为除法运算表达式的右值");
            }
            // compareTo is used instead of equals so that zero with any scale, such as 0.00, is
            // rejected as a divisor.
            if (rvalue.compareTo(new BigDecimal(0)) == 0) {
                throw new BaskException("0不能作为除法运算表达式的右值");
            }
            // Quotients keep 32 decimal places rounded half up before stripping, so 1/3 gives
            // 0.333... with 32 threes while 6/3 gives 2.
            return lvalue.divide(rvalue, 32, RoundingMode.HALF_UP).stripTrailingZeros();
        } else if (this.equals(Complementation)) { // 求余
            BigDecimal lvalue = Tools.toBigDecimal(left);
            BigDecimal rvalue = Tools.toBigDecimal(right);
            if (lvalue == null) {
                throw new BaskException("null值不能作为求余运算表达式的左值");
            }
            if (rvalue == null) {
                throw new BaskException("null值不能作为求余运算表达式的右值");
            }
            if (rvalue.compareTo(new BigDecimal(0)) == 0) {
                throw new BaskException("0不能作为求余运算表达式的右值");
            }
            // Index 1 of divideAndRemainder is the remainder, whose sign follows the left operand:
            // -7 % 3 gives -1 and 7.5 % 2 gives 1.5.
            BigDecimal remainder = lvalue.divideAndRemainder(rvalue)[1];
            return remainder.stripTrailingZeros();
        }

        // Each of the five constants has a branch above, so none of them reaches this return.
        return null;
    }
}
