/*
 * Converts a number, or text holding one, into Chinese numerals for the numberString expression
 * function. execute turns the input into plain decimal text, removes commas and a leading minus,
 * and splits it at the first point into integer and fraction digit arrays. It then either spells
 * each digit in turn, which is the default, or, when the second argument is "1", builds
 * place-value text through formatIntegerPart and formatDigitsUpToThree. hasWanPart decides whether
 * a zero in the fifth place still emits 万. The two static tables are never written after
 * initialization.
 */
package com.dradador.report.core.expression.function.text;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.util.List;

public class NumberString extends Function {
    /**
     * Digit characters indexed by digit value 0–9; the arrays from toDigitArray index straight
     * into this table.
     */
    private static final String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /**
     * Place units indexed by place minus one, counted from the right: index 0 is the ones place
     * with no unit, 4 is 万, 8 is 亿 and 12 is 万 again for 万亿. Its 16 entries cap place-value
     * integer parts at 16 digits.
     */
    private static final String[] units = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千", "万", "十", "百", "千"};

    @Override
    public ExpressionData<?> execute(List<Object> params, ExecutionContext cellEvalContext) {
        if (params.size() < 1) {
            throw new InfoException("numberString函数参数至少要有一个");
        }

        Object obj0 = params.get(0);
        Object p0 = unwrapValue(obj0);

        // A null first argument yields NullData instead of text.
        if (p0 == null) {
            return new NullData();
        }

        // toPlainString after stripTrailingZeros turns 231.1200 into 231.12 and keeps 100 as
        // "100", although stripTrailingZeros alone holds it as 1E+2, so no exponent reaches the
        // digit split.
        if (p0 instanceof Number) {
            p0 = Tools.toBigDecimal(p0).stripTrailingZeros().toPlainString(); //去掉多余的0
        }

        String needTransString = p0.toString();
        boolean isMathType = false;
        // The mode argument is read only when exactly two arguments are passed; null, "0" or any
        // value other than "1" keeps the digit-by-digit form.
        if (params.size() == 2) {
            Object p1 = unwrapValue(params.get(1));
            String pt = p1 != null ? p1.toString() : null;
            if (pt != null) {
                if (pt.equals("1")) {
                    isMathType = true;
                }
            }
        }

        // Commas are dropped so text such as "1,234" parses; the sign is removed here and added
        // back as 负 at the end.
        needTransString = needTransString.replaceAll(",", "");
        boolean negative = needTransString.startsWith("-");
        if (negative) {
            needTransString = needTransString.substring(1);
        }
        String result = null;
        String integer = null;
        String fraction = null;
        // Splits at the first point: "12.5" gives 12 and 5, ".5" gives an empty integer part, and
        // "12" gives an empty fraction.
        if (needTransString.indexOf(".") > 0) {
            integer = needTransString.substring(0, needTransString.indexOf("."));
            fraction = needTransString.substring(needTransString.indexOf(".") + 1);
        } else if (needTransString.indexOf(".") == 0) {
            integer = "";
            fraction = needTransString.substring(1);
        } else {
            integer = needTransString;
            fraction = "";
        }
        // Long.parseLong drops leading zeros, so "007" becomes "7", and throws
        // NumberFormatException on non-digits or values past the long range. A zero integer part
        // becomes empty, so 0.5 renders as 点五 in both modes.
        if (!integer.equals("")) {
            integer = Long.toString(Long.parseLong(integer));
            if (integer.equals("0")) {
                integer = "";
            }
        }
        // toDigitArray throws NumberFormatException on any non-digit character, e.g. the second
        // point in "1.2.3".
        int[] integerArray = toDigitArray(integer);
        int[] fractionArray = toDigitArray(fraction);

        if (isMathType) {
            // Place-value form can index only 16 units, so a longer integer part is rejected with
            // an InfoException.
            if (isMathType && integer.length() > units.length) {
                throw new InfoException("数字【" + integer + "】超出numberString函数可处理的范围!");
            }

            String rs1 = formatIntegerPart(integerArray, hasWanPart(integer));
            if (fractionArray.length > 0) {
                rs1 += "点" + formatDigitsUpToThree(fractionArray);
            }
            return new ObjectData((negative ? "负" : "") + rs1);
        } else {
            return new ObjectData((negative ? "负" : "") + joinDigitsWithDecimal(integerArray, fractionArray));
        }
    }

    /**
     * Maps each digit to its character and inserts 点 before the first fraction digit: [2,3,1] and
     * [1,2] give 二三一点一二, and an empty fraction adds no point.
     */
    private String joinDigitsWithDecimal(int[] digits1, int[] digits2) {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < digits1.length; i++) {
            int digit = digits1[i];
            stringBuilder.append(digits[digit]);
        }

        for (int i = 0; i < digits2.length; i++) {
            if (i == 0) {
                stringBuilder.append("点");
            }

            int digit = digits2[i];
            stringBuilder.append(digits[digit]);
        }

        return stringBuilder.toString();
    }

    /**
     * Walks left to right with place = len - i. A nonzero digit writes the digit plus
     * units[place-1]. A zero writes only a group marker (万 at place 13, 亿 at 9, 万 at 5 when
     * hasWan) and one 零 if the next digit is nonzero, so a run of zeros collapses. Example 1005:
     * 一千, nothing, 零, 五 gives 一千零五.
     */
    private String formatIntegerPart(int[] digits1, boolean hasWan) {
        StringBuilder stringBuilder = new StringBuilder();

        int len = digits1.length;
        for (int i = 0; i < len; i++) {
            String unit = "";
            int word = digits1[i];

            if (word == 0) {
                if (len - i == 13) { //万亿
                    unit = units[4];
                } else if (len - i == 9) {//亿
                    unit = units[8];
                } else if (len - i == 5 && hasWan) {//万
                    unit = units[4];
                } else if (len - i == 1) {
                    unit = units[0];
                }

                if (len - i > 1 && digits1[i + 1] != 0) {
                    unit += digits[0];
                }
            }

            if (word == 0) {
                stringBuilder.append(unit);
            } else {
                String v = digits[word];
                String u = units[(len - i) - 1];
                // A two-digit number that starts with 1 drops the leading 一, so 15 gives 十五, while
                // 115 still gives 一百一十五.
                if (i == 0 && word == 1 && digits1.length == 2) {
                    stringBuilder.append(u);
                } else {
                    stringBuilder.append(v);
                    stringBuilder.append(u);
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Writes at most the first three fraction digits and skips a zero only when every later digit
     * within those three is also zero: [1,0,5] gives 一零五, [1,0,0] gives 一, and [1,2,3,4] gives
     * 一二三.
     */
    private String formatDigitsUpToThree(int[] digits1) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < digits1.length; i++) {
            if (i == 3) {
                break;
            }

            int word = digits1[i];
            if (word == 0 && isTrailingZero(digits1, i)) {
                continue;
            }
            stringBuilder.append(digits[word]);
        }

        return stringBuilder.toString();
    }

    /**
     * True when every digit from index up to the third position is zero; positions past the third
     * are never examined.
     */
    private boolean isTrailingZero(int[] digits1, int index) {
        for (int j = index; j < digits1.length && j < 3; j++) {
            if (digits1[j] != 0) {
                return false;
            }
        }
        return true;
    }

    private int[] toDigitArray(String number) {
        int[] result = new int[number.length()];
        for (int i = 0; i < number.length(); i++) {
            result[i] = Integer.parseInt(number.substring(i, i + 1));
        }
        return result;
    }

    /**
     * Tells whether the 万 group, the fifth to eighth digits from the right, holds a nonzero digit.
     * For 100000 it reads "10", so the zero in the fifth place emits 万 and gives 一十万. For
     * 100000000 it reads "0000", which keeps 万 from following 亿.
     */
    private boolean hasWanPart(String number) {
        int len = number.length();

        if (len > 4) {
            String w = "";
            if (len > 8) {
                w = number.substring(len - 8, len - 4);
            } else {
                w = number.substring(0, len - 4);
            }

            return Integer.parseInt(w) > 0;
        }

        return false;
    }

    @Override
    public String name() {
        return "numberString";
    }

    @Override
    public String label() {
        return "将一个数字转换为中文形式";
    }

    /**
     * This text only describes the arity; execute enforces at least one argument itself.
     */
    @Override
    public String parametersCount() {
        return ">=1";
    }

    @Override
    public String category() {
        return "文本函数";
    }

    @Override
    public String desc() {
        return "语法：numberString(number[,0/1])。将一个数字转换为中文形式，第二个参数为0时表示输出就数字的纯中文形式，为1时则输出数字中文数学表示形式，第二个参数省略时则输出数字的纯中文形式。<br>如：numberString(231.12,1)，输出：二三一点一二。<br>如：numberString(231.12,0)，二百叁拾一点一二。<br>如：numberString(231.12)，输出：二三一点一二。";
    }
}
