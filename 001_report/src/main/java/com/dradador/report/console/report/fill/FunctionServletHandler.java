/*
 * Runs a named expression function with arguments sent by the client. The parameters value is
 * URL-decoded as UTF-8 and read by Jackson as a JSON array into a list. That list goes with the
 * name to FunctionBuilder.execute, and whatever it returns is written back as JSON under a result
 * key.
 */
package com.dradador.report.console.report.fill;

import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.ReportServletHandler;
import com.dradador.report.core.expression.function.FunctionBuilder;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

public class FunctionServletHandler extends ReportServletHandler {
    public String url() {
        return URL;
    }

    public static final String URL = "/function";

    /**
     * SneakyThrows lets the checked exceptions from URL decoding and JSON parsing leave execute
     * without being declared.
     */
    @SneakyThrows
    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) {
        String name = request.getParameter("name");
        String parameters = request.getParameter("parameters");
        parameters = URLDecoder.decode(parameters, "UTF-8");
        // Reading into the raw ArrayList type uses Jackson's untyped mapping, so elements arrive
        // as plain values such as String, Integer, LinkedHashMap or ArrayList.
        List<Object> params = JacksonUtils.getObjectMapper().readValue(parameters, ArrayList.class);

        Object result = FunctionBuilder.execute(name, params);

        Map<String, Object> map = new HashMap<>();
        map.put("result", result);

        JacksonUtils.writeObjectToJson(response, map);
    }
}
