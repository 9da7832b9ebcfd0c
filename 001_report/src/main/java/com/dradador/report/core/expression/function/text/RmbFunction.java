/*
 * Renders an amount as uppercase Chinese currency text for the rmb expression function. execute
 * turns the value into plain decimal text and lets scaleByUnit multiply it by the power of ten
 * named by an optional unit code. It then removes commas and the sign, splits integer from
 * fraction, and joins formatIntegerPart, which ends in 圆, with formatFractionPart, which uses 角, 分
 * and 厘. hasWanPart decides whether a zero in the fifth place still emits 万. Any integer part
 * longer than 16 digits is rejected.
 */
package com.dradador.report.core.expression.function.text;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.util.List;

public class RmbFunction extends Function {
    /**
     * Financial digit characters indexed by digit value 0–9.
     */
    private static final String[] digits = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    /**
     * Units indexed by place minus one from the right; the ones place carries 圆, so a nonzero
     * integer part ends in 圆, and the 16 entries bound the integer length.
     */
    private static final String[] units = {"圆", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟", "万", "拾", "佰", "仟"};
    /**
     * Units for the first, second and third fraction digits; digits beyond the third are dropped.
     */
    private static final String[] fractionUnits = {"角", "分", "厘"};

    @Override
    public ExpressionData<?> execute(List<Object> params, ExecutionContext cellEvalContext) {
        if (params.size() < 1) {
            throw new InfoException("rmb函数参数至少要有一个");
        }

        Object obj0 = params.get(0);
        Object p0 = unwrapValue(obj0);

        if (p0 == null) {
            return new NullData();
        }

        // Writes numbers as plain text with no exponent or trailing zeros, e.g. 21.60 becomes
        // 21.6.
        if (p0 instanceof Number) {
            p0 = Tools.toBigDecimal(p0).stripTrailingZeros().toPlainString(); //去掉多余的0
        }

        String needTransString = p0.toString();
        String unit = null;
        // The unit code is read only with exactly two arguments; a null second argument leaves
        // unit null and the value unscaled.
        if (params.size() == 2) {
            Object obj1 = params.get(1);
            Object p1 = unwrapValue(obj1);

            if (p1 != null) {
                unit = p1.toString();
            }
        }

        // Scaling runs on the signed text after commas are removed, so the minus sign is kept:
        // rmb(21.6, "w") becomes 216000 before formatting.
        needTransString = scaleByUnit(needTransString.replaceAll(",", ""), unit);
        boolean negative = needTransString.startsWith("-");
        if (negative) {
            needTransString = needTransString.substring(1);
        }
        String integer = null;
        String fraction = null;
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
        // Leading zeros are dropped and a zero integer part becomes empty, so 0.5 yields 伍角 with
        // no 圆. Non-digits or values past the long range throw NumberFormatException.
        if (!integer.equals("")) {
            integer = Long.toString(Long.parseLong(integer));
            if (integer.equals("0")) {
                integer = "";
            }
        }

        // A longer integer part has no unit to index, so it is rejected here.
        if (integer.length() > units.length) {
            throw new InfoException("数字【" + integer + "】超出rmb函数可处理的范围!");
        }

        int[] integerArray = toDigitArray(integer);

        int[] fractionArray = toDigitArray(fraction);

        boolean hasBeyondTenThousand = hasWanPart(integer);
        String result = formatIntegerPart(integerArray, hasBeyondTenThousand) + formatFractionPart(fractionArray);
        // 负 is added only to nonempty text, so -0 renders as an empty string.
        if (negative && !result.isEmpty()) {
            result = "负" + result;
        }

        return new ObjectData(result);
    }

    /**
     * Maps a case-insensitive unit code to a power of ten, from s = 10 up to wy = 10^12, and
     * multiplies exactly with BigDecimal; for example 5.2488 with "bw" gives 5248800. An empty
     * code, or one not listed, returns the value unchanged.
     */
    private String scaleByUnit(String value, String unit) {
        if (StringUtils.isEmpty(unit)) {
            return value;
        }

        long scalar = 0;

        String lowerUnit = unit.toLowerCase();

        if (lowerUnit.contentEquals("s")) {
            scalar = 10;
        } else if (lowerUnit.contentEquals("b")) {
            scalar = 100;
        } else if (lowerUnit.contentEquals("q")) {
            scalar = 1000;
        } else if (lowerUnit.contentEquals("w")) {
            scalar = 10000;
        } else if (lowerUnit.contentEquals("sw")) {
            scalar = 10_0000;
        } else if (lowerUnit.contentEquals("bw")) {
            scalar = 100_0000;
        } else if (lowerUnit.contentEquals("qw")) {
            scalar = 1000_0000;
        } else if (lowerUnit.contentEquals("y")) {
            scalar = 1_0000_0000;
        } else if (lowerUnit.contentEquals("sy")) {
            scalar = 10_0000_0000L;
        } else if (lowerUnit.contentEquals("by")) {
            scalar = 100_0000_0000L;
        } else if (lowerUnit.contentEquals("qy")) {
            scalar = 1000_0000_0000L;
        } else if (lowerUnit.contentEquals("wy")) {
            scalar = 1_0000_0000_0000L;
        }

        if (scalar == 0) {
            return value;
        }

        // The plain form keeps the product free of exponents: 12.8576 times 10^8 gives 1285760000,
        // not 1.28576E+9.
        return Tools.toBigDecimal(value).multiply(new BigDecimal(scalar)).stripTrailingZeros().toPlainString();
    }

    /**
     * Walks left to right with place = len - i. A nonzero digit writes the digit plus
     * units[place-1]. A zero writes only a group marker and one 零 before the next nonzero digit,
     * and a zero in the ones place writes 圆. Example 2100 gives 贰仟壹佰圆, and 1005 gives 壹仟零伍圆. There
     * is no shortcut for 10–19, so 15 gives 壹拾伍圆.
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
                stringBuilder.append(v);
                stringBuilder.append(u);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Pairs each of the first three fraction digits with 角, 分 or 厘 and skips zeros without writing
     * 零: [0,5] gives 伍分 and [1,2,3,4] gives 壹角贰分叁厘.
     */
    private String formatFractionPart(int[] digits1) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < digits1.length; i++) {
            if (i == 3) {
                break;
            }

            int word = digits1[i];
            if (word == 0) {
                continue;
            }
            String v = digits[word];
            String u = fractionUnits[i];

            stringBuilder.append(v);
            stringBuilder.append(u);
        }

        return stringBuilder.toString();
    }

    private int[] toDigitArray(String number) {
        int[] result = new int[number.length()];
        for (int i = 0; i < number.length(); i++) {
            result[i] = Integer.parseInt(number.substring(i, i + 1));
        }
        return result;
    }

    /**
     * True when the 万 group, the fifth to eighth digits from the right, has a nonzero digit. For
     * 100000000 it reads "0000", so 万 does not follow 亿.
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
        return "rmb";
    }

    @Override
    public String label() {
        return "将一段数字类型的文本转换成人民币大写样式";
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
        return "rmb函数用于将一段数字类型的文本转换成人民币大写样式。" +
                "<br>格式：rmb(number,unit)，number为具体的要转换的数字，也可以是字符类型的数字，unit为单位字符，可选值及其含义如下表所示：" +
                "<br><table style=\"border-collapse:collapse;\" border=\"1\"> <thead> <tr style=\"background:#eee\"><td>s</td><td>b</td><td>q</td> <td>w</td><td>sw</td> <td>bw</td> <td>qw</td> <td>y</td> <td>sy</td> <td>by</td> <td>qy</td> <td>wy</td></tr></thead><tbody><tr> <td>拾 </td> <td>   佰 </td> <td>   仟 </td> <td>   万 </td> <td>   拾万 </td> <td>   佰万 </td> <td>   仟万 </td> <td>   亿 </td> <td>   拾亿 </td> <td>   佰亿 </td> <td>   仟亿 </td> <td>   万亿 </td></tr></tbody> </table>" +
                "示例：<br>rmb(2100)：贰仟壹佰圆。" +
                "<br>rmb(21.6,\"w\")：贰拾壹万陆仟圆。" +
                "<br>rmb(5.2488,\"bw\")：伍佰贰拾肆万捌仟捌佰圆。" +
                "<br>rmb(12.8576,\"y\")：壹拾贰亿捌仟伍佰柒拾陆万圆。";
    }
}
