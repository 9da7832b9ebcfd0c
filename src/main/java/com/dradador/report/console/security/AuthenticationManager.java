package com.dradador.report.console.security;

import com.dradador.report.console.security.entity.User;
import com.dradador.report.core.database.model.Authority;
import com.dradador.report.core.database.model.Menu;
import com.dradador.report.core.database.model.UserType;
import com.dradador.report.core.database.serivce.AuthorityService;

import java.util.List;
import java.util.Map;

/**
 * 权限判定：菜单/URL的授权按资源路径归类（AuthorityService.list），发布文件的授权以文件ID为资源路径
 */
public class AuthenticationManager {

    /**
     * 取得全部权限，按资源路径（小写）归类，在当前请求中缓存
     */
    public static Map<String, List<Authority>> getAuthoritys() {
        Map<String, List<Authority>> map = AuthoritysHolder.get();
        if (map == null) {
            map = AuthorityService.ins.list();
            AuthoritysHolder.set(map);
        }
        return map;
    }

    /**
     * 取得一个资源路径的权限，路径可带或不带开头的"/"
     */
    public static List<Authority> getAuthoritys(String path, Map<String, List<Authority>> map) {
        if (path == null || map == null)
            return null;
        String key = path.toLowerCase();
        List<Authority> list = map.get(key);
        if (list == null && key.startsWith("/"))
            list = map.get(key.substring(1));
        return list;
    }

    public static boolean decideUrl(User user, String url, List<Authority> authorities) {
        if (user == null)
            return false;
        if (user.isAdmin())
            return true;
        if (authorities == null)
            return false;
        for (Authority authority : authorities) {
            if (granted(user, authority))
                return true;
        }
        return false;
    }

    public static boolean decideUrl(long roleId, String url, List<Authority> authorities) {
        if (authorities == null)
            return false;
        for (Authority authority : authorities) {
            if (authority.getRoleId() != null && authority.getRoleId() == roleId)
                return true;
        }
        return false;
    }

    public static boolean decideMenu(User user, Menu menu, List<Authority> authorities) {
        return decideUrl(user, menu.getPath(), authorities);
    }

    /**
     * 判定对一个文件请求（如 /baskreport/preview?file=12:1）的权限：管理员通过，否则按该文件的发布授权判定；
     * 打印（print=true）还需要打印权限
     */
    public static boolean decideServletPath(User user, String servletPath, String queryString) {
        if (user == null)
            return false;
        if (user.isAdmin())
            return true;
        String fileId = null;
        boolean print = false;
        if (queryString != null) {
            for (String pair : queryString.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq > -1 ? pair.substring(0, eq) : pair;
                String value = eq > -1 ? pair.substring(eq + 1) : "";
                if ("file".equals(name))
                    fileId = value.split(":|%3A|%3a")[0];
                else if ("print".equals(name))
                    print = "true".equalsIgnoreCase(value);
            }
        }
        List<Authority> authorities = fileId == null ? getAuthoritys(servletPath, getAuthoritys())
                : getAuthoritys(fileId, getAuthoritys());
        if (authorities == null)
            return false;
        for (Authority authority : authorities) {
            if (granted(user, authority) && (!print || authority.isPrint()))
                return true;
        }
        return false;
    }

    static boolean granted(User user, Authority authority) {
        if (authority.getUserType() == UserType.user)
            return user.getName() != null && user.getName().equalsIgnoreCase(authority.getUserId());
        return authority.getRoleId() != null && user.getRoles() != null && user.getRoles().contains(authority.getRoleId());
    }
}
