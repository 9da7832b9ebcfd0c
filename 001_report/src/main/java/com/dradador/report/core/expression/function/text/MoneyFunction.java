/*
 * Spells a non-negative number as an English money phrase in capitals for the "money" expression
 * function. execute converts the argument to BigDecimal and hands its plain string to toWords.
 * toWords splits it at the decimal point and reverses and pads the integer part into three-digit
 * groups. It spells each group through hundredsWords and twoDigitWords, adds a scale word from
 * scaleName, then appends up to two cents digits. Negative numbers short-circuit to a fixed
 * phrase.
 */
package com.dradador.report.core.expression.function.text;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.util.List;

/**
 * <p>
 * 内置的money函数
 */
public class MoneyFunction extends Function {

    /**
     * ONES, TEENS and TENS are indexed by digit value: ONES by the digit itself, TEENS by the
     * value minus 10, TENS by the tens digit minus 1.
     */
    private static final String[] ONES = {"", "ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT", "NINE"};
    private static final String[] TEENS = {"TEN", "ELEVEN", "TWELVE", "THIRTEEN", "FOURTEEN", "FIFTEEN", "SIXTEEN", "SEVENTEEN", "EIGHTEEN", "NINETEEN"};
    private static final String[] TENS = {"TEN", "TWENTY", "THIRTY", "FORTY", "FIFTY", "SIXTY", "SEVENTY", "EIGHTY", "NINETY"};

    @Override
    public String name() {
        return "money";
    }

    @Override
    public String label() {
        return "将一段数字类型的文本转换成英文金额";
    }

    @Override
    public String category() {
        return "文本函数";
    }

    @Override
    public String desc() {
        return "money函数用于将一个数字类型的文本转换成由大写字母构成的英文单词形式，该函数只有一个参数，"
                + "示例：<br>money(2131.12)：TWO THOUSAND,ONE HUNDRED AND THIRTY-ONE AND CENTS TWELVE";
    }

    @Override
    public String parametersCount() {
        return "=1";
    }

    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        if (parameters.size() < 1) {
            throw new InfoException("money函数要有一个参数");
        }

        Object p1 = unwrapValue(parameters.get(0));

        BigDecimal bd = Tools.toBigDecimal(p1);

        // A null from Tools.toBigDecimal is treated as a non-numeric argument and reported as an
        // error.
        if (bd == null) {
            throw new InfoException("money函数的参数必须是一个数字类型");
        }

        if (bd.doubleValue() < 0) {
            return new ObjectData("CENTS ZERO");
        }

        // toPlainString keeps the digits in positional form, since toString could produce exponent
        // notation such as 1E+3 that toWords cannot split into groups.
        String result = toWords(bd.toPlainString());
        return new ObjectData(result);
    }

    /**
     * 将金额文本转换为英文单词
     */
    private String toWords(Object con) {
        String con_tmp = con.toString();
        int index = con_tmp.indexOf("."); // 小数点位置
        String String_dollar = null;
        String string_cents = "";

        if (index > -1) {
            String_dollar = con_tmp.substring(0, index); // 美元
            // Only the first two fraction digits are kept, so 5.129 gives cents "12"; a single
            // digit such as 5.1 stays "1" and twoDigitWords later pads it to "10".
            string_cents = con_tmp.substring(index + 1, Math.min(index + 3, con_tmp.length())); // 美分
        } else {
            String_dollar = con_tmp; // 美元
        }

        // Reversing lets groups be cut from the least significant end, and the zeros appended to
        // the reversed string make its length a multiple of three. For example, 2131 reverses to
        // "1312", gains "00" to become "131200", and splits into "131" and "200", which reverse
        // back to "131" and "002".
        StringBuffer sb = new StringBuffer(String_dollar);
        sb = sb.reverse();
        String_dollar = sb.toString();

        switch (String_dollar.length() % 3) {
            case 1:
                String_dollar += "00";
                break;
            case 2:
                String_dollar += "0";
                break;
            default:
                break;
        }
        String dollars_string[] = new String[5]; // 分组，每组三位数。
        String dollars_str = "";

        for (int i = 0; i < String_dollar.length() / 3; i++) {
            dollars_string[i] = new StringBuffer(String_dollar.substring(i * 3, i * 3 + 3)).reverse().toString(); // 解析成三位一组

            // Each nonzero group above the lowest is placed in front of what is already built,
            // followed by its scale word and a comma. For 2131, group 1 "002" gives "TWO
            // THOUSAND," before "ONE HUNDRED AND THIRTY-ONE".
            if (!dollars_string[i].contentEquals("000")) { // 判断是否为000
                if (i != 0) {
                    dollars_str = hundredsWords(dollars_string[i]) + " " + scaleName("" + i) + "," + dollars_str;
                } else {
                    dollars_str = hundredsWords(dollars_string[i]);
                }

            } else {
                dollars_str += hundredsWords(dollars_string[i]);
            }
        }

        String cents_str = "";
        if (index > -1) {

            // For cents "12" this gives TWELVE, so 2131.12 ends with "AND CENTS TWELVE".
            String cents_string = twoDigitWords(string_cents);

            if ((cents_string != null) && !"".equals(cents_string)) {
                cents_str = "AND CENTS " + cents_string;
            } else {
                cents_str = "";
            }
        }

        return dollars_str.trim() + " " + cents_str;
    }

    /**
     * 将十位和个位组成的数字转换为英文表示
     */
    private String twoDigitWords(String string) {
        String string_return = "";

        // The input is forced to exactly two characters: longer text is cut, and a single digit
        // gets a trailing zero, so "5" means fifty.
        if (string.length() > 2) {
            string = string.substring(0, 2);
        } else if (string.length() < 2) {
            string += "0";
        }

        // Branches on the tens digit: "05" gives FIVE, "13" gives THIRTEEN, "40" gives FORTY and
        // "45" gives FORTY-FIVE.
        if (string.startsWith("0")) { // 个位数
            string_return = onesWord(string);
        } else if (string.startsWith("1")) { // =10-19
            string_return = teenWord(string);
        } else if (string.endsWith("0")) { // =20,30,...,90
            string_return = tensWord(string);
        } else { // =21-99
            string_return = tensWord(string) + "-" + onesWord(string);
        }

        return string_return;
    }

    /**
     * 返回三位一组的数量级单词（千、百万、十亿）
     */
    private String scaleName(String string) {
        // The group index picks the word: 1 is THOUSAND, 2 is MILLION and 3 is BILLION.
        String scales[] = {"", "THOUSAND", "MILLION", "BILLION"};
        int bb = Integer.parseInt(string);
        return scales[bb];
    }

    /**
     * 将百位、十位和个位组成的数字转换为英文表示
     */
    private String hundredsWords(String string) {
        String string_return = "";

        // "300" gives THREE HUNDRED, "013" drops the leading zero and gives THIRTEEN, and "213"
        // gives TWO HUNDRED AND THIRTEEN.
        if (string.startsWith("0")) { // =?0?
            string_return = twoDigitWords(string.substring(1));
        } else if (string.substring(1).equals("00")) {
            string_return = onesWord(string.substring(0, 1)) + " HUNDRED"; // 3--three hundred
        } else { // =?13
            string_return = onesWord(string.substring(0, 1)) + " HUNDRED AND " + twoDigitWords(string.substring(1));
        }

        return string_return;
    }

    private String onesWord(String string) {
        // Only the last character is read, so both "5" and "05" map to FIVE.
        int i = Integer.parseInt(string.substring(string.length() - 1)); // 取最后一位值
        return ONES[i];
    }

    /**
     * 返回10-19的英文单词
     */
    private String teenWord(String string) {
        // Expects "10" to "19"; "12" reads TEENS[2], which is TWELVE.
        int i = Integer.parseInt(string);

        return TEENS[i - 10];
    }

    /**
     * 返回十位数对应的英文单词
     */
    private String tensWord(String string) {
        // Reads only the first digit: "45" gives TENS[3], which is FORTY.
        int i = Integer.parseInt(string.substring(0, 1));

        return TENS[i - 1];
    }

    /**
     * Prints the words for a sample amount to standard output when the class is run directly.
     */
    public static void main(String[] args) {
        MoneyFunction f = new MoneyFunction();

        String str = f.toWords("2134568790.99");
        System.out.println(str);
    }

}
