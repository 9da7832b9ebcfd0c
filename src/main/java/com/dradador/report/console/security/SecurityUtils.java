package com.dradador.report.console.security;

import com.dradador.report.console.security.entity.User;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.Authority;
import com.dradador.report.core.database.model.BaskFile;
import com.dradador.report.core.database.model.File;
import com.dradador.report.console.security.provider.DefaultSecurityProvider;
import com.dradador.report.console.security.provider.SecurityProvider;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import javax.servlet.http.HttpServletRequest;

/**
 * 安全入口：持有SecurityProvider（通过SPI配置，否则为DefaultSecurityProvider）
 */
public class SecurityUtils {

    private static SecurityProvider provider;

    public static synchronized SecurityProvider getSecurityProvider() {
        if (provider == null) {
            Iterator<SecurityProvider> it = ServiceLoader.load(SecurityProvider.class).iterator();
            provider = it.hasNext() ? it.next() : new DefaultSecurityProvider();
        }
        return provider;
    }

    public static User getLoginUser(HttpServletRequest request) {
        return getSecurityProvider().getLoginUser(request);
    }

    public static String getLoginUsername(HttpServletRequest request) {
        User user = getLoginUser(request);
        return user == null ? null : user.getName();
    }

    public static boolean isAdmin(HttpServletRequest request) {
        User user = getLoginUser(request);
        return user != null && user.isAdmin();
    }

    /**
     * 判定用户对文件的操作（view、update、print、导出类型），不允许时抛出AccessDeniedException：
     * 管理员与文件创建者允许一切操作，其他用户按文件的发布授权判定，且不能修改
     */
    public static void decide(User user, BaskFile file, String action) {
        if (user == null)
            throw new UserNotLoginException("请先登录!");
        if (user.isAdmin())
            return;
        File f = FileManager.ins.loadFile(file.getId());
        if (f != null && user.getName().equals(f.getCreateUser()))
            return;
        List<Authority> authorities = AuthenticationManager.getAuthoritys(String.valueOf(file.getId()),
                AuthenticationManager.getAuthoritys());
        if (authorities != null) {
            String lowerAction = action == null ? "" : action.toLowerCase();
            for (Authority authority : authorities) {
                if (!AuthenticationManager.granted(user, authority))
                    continue;
                if (lowerAction.equals("view") || (lowerAction.equals("print") && authority.isPrint())
                        || (lowerAction.contains("pdf") && authority.isExportPdf()) || (lowerAction.contains("excel") && authority.isExportExcel())
                        || (lowerAction.contains("word") && authority.isExportWord()) || (lowerAction.contains("csv") && authority.isExportCsv())
                        || (lowerAction.equals("exportres") && (authority.isExportPdf() || authority.isExportExcel()
                        || authority.isExportWord() || authority.isExportCsv())))
                    return;
            }
        }
        throw new AccessDeniedException("用户[" + user.getName() + "]没有文件[" + file.getId() + "]的" + action + "权限!");
    }
}
