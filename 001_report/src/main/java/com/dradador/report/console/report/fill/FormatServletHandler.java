/*
 * Formats one value on request. The formatType parameter chooses date or number handling,
 * formatPattern is applied through the Tools helpers, and the formatted string goes back as a JSON
 * object with a single result key.
 */
package com.dradador.report.console.report.fill;

import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.ReportServletHandler;
import com.dradador.report.core.definition.cell.FormatType;
import com.dradador.report.core.util.Tools;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormatServletHandler extends ReportServletHandler {
    public String url() {
        return URL;
    }

    public static final String URL = "/format";

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) {
        String formatType = request.getParameter("formatType");
        String formatPattern = request.getParameter("formatPattern");
        String value = request.getParameter("value");

        String result;
        // FormatType.valueOf throws IllegalArgumentException for a name that matches no constant.
        // Every constant other than date takes the number branch.
        if (FormatType.valueOf(formatType).equals(FormatType.date)) {
            // The raw text is first turned into a Date, so the pattern is applied to a date value
            // rather than to the string.
            Date date = Tools.toDate(value);
            result = Tools.formatDate(date, formatPattern);
        } else {
            result = Tools.formatNumber(value, formatPattern);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("result", result);

        JacksonUtils.writeObjectToJson(response, map);
    }
}
