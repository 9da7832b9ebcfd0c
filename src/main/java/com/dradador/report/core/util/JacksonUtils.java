package com.dradador.report.core.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.OutputStream;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

/**
 * JSON读写工具，与控制台处理器写出JSON的方式一致
 */
public class JacksonUtils {

    public static ObjectMapper getObjectMapper() {
        ObjectMapper mapper = JsonMapper.builder().build();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        return mapper;
    }

    @SneakyThrows
    public static void writeObjectToJson(HttpServletResponse response, Object obj) {
        response.setContentType("text/json");
        response.setCharacterEncoding("UTF-8");
        ObjectMapper mapper = getObjectMapper();
        OutputStream out = response.getOutputStream();
        try {
            mapper.writeValue(out, obj);
        } finally {
            out.flush();
            out.close();
        }
    }
}
