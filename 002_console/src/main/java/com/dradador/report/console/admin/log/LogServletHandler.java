/*
 * Serves paged JSON searches over login, operation and file logs at "/log", plus one file log's
 * details. Each search reads pageIndex and pageSize, adds filters from request parameters, parses
 * dates with the default-locale DateFormat, and writes the query's paging result. Apart from
 * login's userId and username, a filter is added only when its parameter is not blank.
 */
package com.dradador.report.console.admin.log;

import com.dradador.report.console.BaseServletHandler;
import com.dradador.report.core.database.manager.log.FileLogManager;
import com.dradador.report.core.database.manager.log.FileLogQuery;
import com.dradador.report.core.database.manager.log.LoginLogManager;
import com.dradador.report.core.database.manager.log.LoginLogQuery;
import com.dradador.report.core.database.manager.log.OperationLogManager;
import com.dradador.report.core.database.manager.log.OperationLogQuery;
import com.dradador.report.core.util.StringUtils;

import java.text.DateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LogServletHandler extends BaseServletHandler {

    public static final String URL = "/log";

    public void login(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String dateBegin = request.getParameter("dateBegin");
        String dateEnd = request.getParameter("dateEnd");
        String ip = request.getParameter("ip");

        // There are no defaults. A missing or non-numeric pageIndex or pageSize makes
        // Integer.valueOf throw NumberFormatException, and the handler produces no result.
        int pageIndex = Integer.valueOf(request.getParameter("pageIndex"));
        int pageSize = Integer.valueOf(request.getParameter("pageSize"));

        LoginLogQuery loginLogQuery = LoginLogManager.ins.newQuery();
        // These two are passed without a blank check, so null or empty values reach LoginLogQuery
        // as given.
        loginLogQuery.userIdLike(request.getParameter("userId"));
        loginLogQuery.username(request.getParameter("username"));

        if (StringUtils.isNotBlank(ip)) {
            loginLogQuery.ip(ip);
        }


        if (StringUtils.isNotBlank(dateBegin)) {
            // getDateInstance() uses the default locale's medium date style, so the accepted text
            // depends on the server locale. Unparseable text throws ParseException out of the
            // handler.
            loginLogQuery.loginDateBegin(DateFormat.getDateInstance().parse(dateBegin));
        }

        if (StringUtils.isNotBlank(dateEnd)) {
            loginLogQuery.loginDateEnd(DateFormat.getDateInstance().parse(dateEnd));
        }

        writeObjectToJson(response, loginLogQuery.paging(pageIndex, pageSize));
    }

    public void operation(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String dateBegin = request.getParameter("dateBegin");
        String dateEnd = request.getParameter("dateEnd");

        int pageIndex = Integer.valueOf(request.getParameter("pageIndex"));
        int pageSize = Integer.valueOf(request.getParameter("pageSize"));

        OperationLogQuery operationLogQuery = OperationLogManager.ins.newQuery();

        String userId = request.getParameter("userId");
        String username = request.getParameter("username");
        String category = request.getParameter("category");
        String ip = request.getParameter("ip");

        // Each filter is applied only when its parameter has non-whitespace text. Absent
        // parameters leave that field unfiltered.
        if (StringUtils.isNotBlank(userId)) {
            operationLogQuery.userIdLike(userId);
        }

        if (StringUtils.isNotBlank(ip)) {
            operationLogQuery.ip(ip);
        }

        if (StringUtils.isNotBlank(username)) {
            operationLogQuery.username(username);
        }

        if (StringUtils.isNotBlank(category)) {
            operationLogQuery.categoryLike(category);
        }

        if (StringUtils.isNotBlank(dateBegin)) {
            operationLogQuery.dateBegin(DateFormat.getDateInstance().parse(dateBegin));
        }

        if (StringUtils.isNotBlank(dateEnd)) {
            operationLogQuery.dateEnd(DateFormat.getDateInstance().parse(dateEnd));
        }

        writeObjectToJson(response, operationLogQuery.paging(pageIndex, pageSize));
    }


    public void file(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String dateBegin = request.getParameter("dateBegin");
        String dateEnd = request.getParameter("dateEnd");

        int pageIndex = Integer.valueOf(request.getParameter("pageIndex"));
        int pageSize = Integer.valueOf(request.getParameter("pageSize"));

        FileLogQuery fileLogQuery = FileLogManager.ins.newQuery();
        String userId = request.getParameter("userId");


        String ip = request.getParameter("ip");

        if (StringUtils.isNotBlank(userId)) {
            fileLogQuery.user(userId);
        }

        if (StringUtils.isNotBlank(ip)) {
            fileLogQuery.ip(ip);
        }

        String fileId = request.getParameter("fileId");
        if (StringUtils.isNotBlank(fileId)) {
            // fileId must be a decimal long; other text throws NumberFormatException.
            fileLogQuery.fileId(Long.parseLong(fileId));
        }
        String fileName = request.getParameter("fileName");

        if (StringUtils.isNotBlank(fileName)) {
            fileLogQuery.fileNameLike(fileName);
        }

        if (StringUtils.isNotBlank(dateBegin)) {
            fileLogQuery.dateBegin(DateFormat.getDateInstance().parse(dateBegin));
        }

        if (StringUtils.isNotBlank(dateEnd)) {
            fileLogQuery.dateEnd(DateFormat.getDateInstance().parse(dateEnd));
        }

        writeObjectToJson(response, fileLogQuery.paging(pageIndex, pageSize));
    }

    public void fileDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String id = request.getParameter("id");
        // A missing or blank id writes nothing to the response.
        if (StringUtils.isNotBlank(id)) {
            writeObjectToJson(response, FileLogManager.ins.newQuery().details(Long.parseLong(id)));
        }
    }

    @Override
    public String url() {
        return URL;
    }
}
