/*
 * Keeps per-user drafts of a filled report. save stores URL-decoded content with a page index for
 * the current file and the logged-in user's name. load fills a TemporaryStoreData for the same
 * file, user and page from TemporaryStoreService and writes it back as JSON. delete removes the
 * draft for the file and user. Each method throws InfoException when no user is logged in, and
 * save and delete are marked Transactional.
 */
package com.dradador.report.console.report.fill;

import com.dradador.report.core.ContextHolder;
import com.dradador.report.console.Transactional;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.console.security.entity.User;
import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.ReportServletHandler;
import com.dradador.report.console.temporarystore.TemporaryStoreData;
import com.dradador.report.console.temporarystore.TemporaryStoreService;

import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

public class TemporaryStoreServletHandler extends ReportServletHandler {

    public String url() {
        return "/temporarystore";
    }

    @SneakyThrows
    @Transactional
    public void save(HttpServletRequest request, HttpServletResponse response) {
        FileIdentity file = ContextHolder.getFile();
        String pageIndex = request.getParameter("pageIndex");
        String content = request.getParameter("content");
        content = URLDecoder.decode(content, "UTF-8");

        // A missing or blank pageIndex means page 0. A non-numeric value throws
        // NumberFormatException.
        int index = 0;
        if (StringUtils.isNotBlank(pageIndex)) {
            index = Integer.parseInt(pageIndex);
        }

        User user = SecurityUtils.getLoginUser(request);
        if (user == null) {
            throw new InfoException("无法获取当前登录用户，不能使用暂存功能.");
        }

        // The draft is tied to the file and the user name, so different users keep separate drafts
        // of the same report.
        TemporaryStoreData data = new TemporaryStoreData(file, user.getName());
        data.setContent(content);
        data.setPage(index);

        TemporaryStoreService.instance.store(data);
    }

    @Transactional
    public void delete(HttpServletRequest request, HttpServletResponse response) {
        FileIdentity file = ContextHolder.getFile();

        User user = SecurityUtils.getLoginUser(request);
        if (user == null) {
            throw new InfoException("无法获取当前登录用户，不能使用暂存功能.");
        }
        // No page is passed here, so the draft is targeted by file and user alone.
        TemporaryStoreService.instance.delete(file, user.getName());
    }

    public void load(HttpServletRequest request, HttpServletResponse response) {
        FileIdentity file = ContextHolder.getFile();

        String pageIndex = request.getParameter("pageIndex");
        int index = 0;
        if (StringUtils.isNotBlank(pageIndex)) {
            index = Integer.parseInt(pageIndex);
        }

        User user = SecurityUtils.getLoginUser(request);
        if (user == null) {
            throw new InfoException("无法获取当前登录用户，不能使用暂存功能.");
        }

        TemporaryStoreData data = new TemporaryStoreData(file, user.getName());
        data.setPage(index);
        // loadStore is handed the data object itself, and that same object is what gets serialized
        // to the response.
        TemporaryStoreService.instance.loadStore(data);

        JacksonUtils.writeObjectToJson(response, data);
    }
}
