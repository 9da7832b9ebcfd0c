package com.dradador.report.console.security;

import com.dradador.report.core.database.model.Authority;

import java.util.List;
import java.util.Map;

/**
 * 在当前请求线程中缓存权限表，请求结束时由BaskReportFilter清除
 */
public class AuthoritysHolder {

    private static final ThreadLocal<Map<String, List<Authority>>> holder = new ThreadLocal<>();

    public static Map<String, List<Authority>> get() {
        return holder.get();
    }

    public static void set(Map<String, List<Authority>> authoritys) {
        holder.set(authoritys);
    }

    public static void clean() {
        holder.remove();
    }
}
