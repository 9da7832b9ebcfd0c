/*
 * Turns report text and floating report objects into wrapped lines and HTML markup. buildWordWrap
 * measures each character with an AWT FontMetrics, inserts carriage returns into a caller-supplied
 * builder and counts lines, keeping runs of ASCII letters together where it can. The three float
 * builders each walk their items and concatenate absolutely positioned HTML elements, passing text
 * and attribute values through escapeHtml. Each builder returns null when it has nothing to emit,
 * so callers must handle a null fragment.
 */
package com.dradador.report.core.util;

import com.dradador.report.core.util.ImageUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.style.Style;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.floating.FloatChart;
import com.dradador.report.core.model.floating.FloatImage;
import com.dradador.report.core.model.floating.FloatText;

import java.awt.FontMetrics;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class ReportUtils {

    /**
     * Copies src into result, inserting '\r' wherever the running width from fm.charWidth drops
     * below 1 within the width budget. It returns the line count: one for the start, plus one for
     * each existing or inserted break. Two builders track the current line and the current letter
     * run. A run that would overflow moves whole to a new line unless it already fills the line,
     * in which case it is split at the character. Example: with a budget of 35 and every character
     * 10 wide, "x ab" gives "x \rab" and returns 2.
     */
    public static final int buildWordWrap(String src, StringBuilder result, FontMetrics fm, double width) {
        double colWidth = width;
        int lineCount = 1;
        // Width of the current letter run; once the run moves to a fresh line, the budget restarts
        // at width minus this value.
        int prevModWidth = 0;
        StringBuilder curWord = new StringBuilder();
        StringBuilder curLine = new StringBuilder();

        for (int n = 0, max = src.length(); n < max; n++) {
            char ch = src.charAt(n);
            curLine.append(ch);
            // A space ends a letter run; it is still measured and appended below like any other
            // non-letter.
            if (ch == '\u0020') {
                prevModWidth = 0;
                if (curWord.length() > 0)
                    curWord = new StringBuilder();
            }
            // Breaks already in the text are copied through and restart the width budget and all
            // line and word tracking.
            if (ch == '\n' || ch == '\r') {
                result.append(ch);
                colWidth = width;
                if (curLine.length() > 0)
                    curLine = new StringBuilder();
                if (curWord.length() > 0)
                    curWord = new StringBuilder();
                lineCount++;
            } else {
                boolean runWord = true;
                // Digits, punctuation, spaces and non-ASCII characters end the run, so each of
                // them is a break point on its own.
                if (!isLetter(ch)) {
                    runWord = false;
                    prevModWidth = 0;
                    if (curWord.length() > 0)
                        curWord = new StringBuilder();
                }
                int modWidth = fm.charWidth(ch);
                colWidth -= modWidth;

                if (runWord) {
                    prevModWidth += modWidth;
                    curWord.append(ch);
                    // The current letter overflowed. Unless the run is the whole line, the run's
                    // earlier letters are removed from result and the whole run is re-emitted
                    // after a '\r'. The +1 is there because the current letter is in curWord but
                    // not yet in result.
                    if (colWidth < 1 && (curLine.toString().contentEquals(curWord.toString()) == false)) {
                        result.delete(result.length() - curWord.length() + 1, result.length());
                        result.append('\r');
                        result.append(curWord);
                        colWidth = width - prevModWidth;
                        curLine = new StringBuilder();
                        curLine.append(curWord);
                        lineCount++;
                        continue;
                    }
                    int ni = n + 1;
                    if (ni < max) {
                        char next = src.charAt(ni);
                        // Look-ahead: if the next letter would overflow, break before the run now
                        // while the current letter still fits, using the same rewrite as above.
                        if (isLetter(next) && (colWidth - fm.charWidth(next)) < 1 && (curLine.toString().contentEquals(curWord.toString()) == false)) {
                            result.delete(result.length() - curWord.length() + 1, result.length());
                            result.append('\r');
                            result.append(curWord);
                            colWidth = width - prevModWidth;
                            curLine = new StringBuilder();
                            curLine.append(curWord);
                            lineCount++;
                            continue;
                        }
                    }
                }
                // Character-level break, reached by non-letters and by a run that fills the whole
                // line; the break goes before ch. Example: with a budget of 25 and every character
                // 10 wide, "abc" gives "ab\rc" and 2 lines, because "ab" is the whole line and
                // cannot be moved.
                if (colWidth < 1) { // insert endline here
                    result.append('\r');
                    result.append(ch);
                    colWidth = width - modWidth;
                    curLine = new StringBuilder();
                    curLine.append(ch);
                    if (curWord.length() > 0)
                        curWord = new StringBuilder();
                    // A letter that starts the new line also starts the new run, so a later
                    // overflow can move it with the rest of its word.
                    if (runWord) {
                        curWord.append(ch);
                    }
                    lineCount++;
                } else {
                    result.append(ch);
                }
            }
        }
        return lineCount;
    }

    /**
     * Replaces the five HTML-special characters with entities so values can sit in element text
     * and in single- or double-quoted attributes; null passes through as null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Only ASCII A-Z and a-z count, so accented or CJK letters are treated as break points.
     */
    private static boolean isLetter(char ch) {
        if (ch >= 'A' && ch <= 'Z')
            return true;
        if (ch >= 'a' && ch <= 'z')
            return true;
        return false;
    }

    /**
     * Emits one absolutely positioned div per FloatText. Size is in pt, with auto for zero or
     * negative values, and position comes from the display coordinates in px. white-space:pre
     * keeps the text's own spaces and line breaks, and overflow:hidden clips whatever exceeds the
     * box.
     */
    public static String buildFloatTexts(List<FloatText> floatTexts) {
        if (floatTexts == null || floatTexts.size() == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (FloatText floatText : floatTexts) {
            sb.append("<div ");
            sb.append("style=\"position:absolute;");

            sb.append("width:" + (floatText.getWidth() > 0 ? (floatText.getWidth() + "pt") : "auto") + ";");

            sb.append("height:" + (floatText.getHeight() > 0 ? (floatText.getHeight() + "pt") : "auto") + ";");
            float left = floatText.getDisplayLeft();
            float top = floatText.getDisplayTop();

            sb.append("left:" + left + "px;");
            sb.append("top:" + top + "px;");
            // Style is dereferenced without a null check, so each FloatText passed here needs one.
            Style style = floatText.getStyle();
            sb.append("overflow:hidden;");
            sb.append("white-space:pre;");
            sb.append("font-family:" + escapeHtml(style.getFontFamily()) + ";");
            sb.append("font-size:" + style.getFontSize() + "pt;");
            // The Boolean flags may be null, and null counts as off.
            sb.append("font-weight:" + ((style.getBold() != null && style.getBold()) ? "bold " : "normal") + ";");
            sb.append("text-decoration:" + ((style.getUnderline() != null && style.getUnderline()) ? "underline " : "none") + ";");
            sb.append("font-style:" + ((style.getItalic() != null && style.getItalic()) ? "italic " : "normal") + ";");
            // Blank colours fall back to none.
            sb.append("background:" + (StringUtils.isNotBlank(style.getBgcolor()) ? escapeHtml(style.getBgcolor()) : "none") + ";");
            sb.append("color:" + (StringUtils.isNotBlank(style.getForecolor()) ? escapeHtml(style.getForecolor()) : "none") + ";");
            sb.append("\"");
            sb.append(">");
            sb.append(escapeHtml(floatText.getText()));
            sb.append("</div>");

        }

        return sb.toString();
    }

    /**
     * Emits one absolutely positioned img per FloatImage, with the same size and position rules as
     * buildFloatTexts. A src already starting with data:image is used as is. Raw base64 is decoded
     * only to detect the picture type through ImageUtils and is then prefixed into a data URI.
     * Blank data gives an empty src.
     */
    public static String buildFloatImages(List<FloatImage> floatImages) {
        if (floatImages == null || floatImages.size() == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (FloatImage floatImage : floatImages) {
            String imageData = floatImage.getBase64ImageData();
            if (StringUtils.isNotBlank(imageData)) {
                if (!imageData.startsWith("data:image")) {
                    InputStream in = ImageUtils.base64ToInputStream(imageData);
                    String picType = ImageUtils.getPicType(in);
                    imageData = "data:image/" + picType + ";base64," + imageData;
                }
            } else {
                imageData = "";
            }
            sb.append("<img src=\"" + escapeHtml(imageData) + "\" style=\"position:absolute;");

            sb.append("width:" + (floatImage.getWidth() > 0 ? (floatImage.getWidth() + "pt") : "auto") + ";");
            sb.append("height:" + (floatImage.getHeight() > 0 ? (floatImage.getHeight() + "pt") : "auto") + ";");
            float left = floatImage.getDisplayLeft();
            float top = floatImage.getDisplayTop();
            sb.append("left:" + left + "px;");
            sb.append("top:" + top + "px;");
            sb.append("\"");
            sb.append(">");
        }

        return sb.toString();
    }

    /**
     * Emits one empty absolutely positioned div per map entry, in keySet order, with the key as
     * its id. Unlike the other builders it reads the raw left/top rather than the display
     * coordinates, shifts them by fixed offsets and writes them in pt. Example: left 100 and top
     * 200 give left:49.0pt and top:85.0pt.
     */
    public static String buildFloatCharts(ReportInstance instance) {
        Map<String, FloatChart> floatCharts = instance.getFloatCharts();
        if (floatCharts == null || floatCharts.size() == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (String key : floatCharts.keySet()) {
            FloatChart floatChart = floatCharts.get(key);
            sb.append("<div id='" + escapeHtml(key) + "' ");
            sb.append("style=\"position:absolute;");

            sb.append("width:" + (floatChart.getWidth() > 0 ? (floatChart.getWidth() + "pt") : "auto") + ";");
            sb.append("height:" + (floatChart.getHeight() > 0 ? (floatChart.getHeight() + "pt") : "auto") + ";");
            float left = floatChart.getLeft() - 51.0F;
            float top = floatChart.getTop() - 157.0F + 42.0F;

            sb.append("left:" + left + "pt;");
            sb.append("top:" + top + "pt;");
            sb.append("\"");
            sb.append("/>");
        }

        return sb.toString();
    }
}
