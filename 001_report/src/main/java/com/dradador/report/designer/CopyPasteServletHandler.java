/*
 * Gives the designer a clipboard keyed by a type parameter. copy stores a JSON string in the store
 * from ClipboardUtils.getStore(), paste writes back the string stored for that type, and canPaste
 * reports whether one is present. execute passes the request's method name to the inherited
 * invokeMethod, and skips the call when no name is found.
 */
package com.dradador.report.designer;

import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.ReportServletHandler;
import com.dradador.report.designer.clipboard.ClipboardUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CopyPasteServletHandler extends ReportServletHandler {
    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String methodName = retriveMethod(request);

        if (methodName != null) {
            // Any exception from the operation is printed and swallowed, so the client gets no
            // error status from this handler.
            try {
                invokeMethod(methodName, request, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void copy(HttpServletRequest request, HttpServletResponse response) {
        String type = request.getParameter("type");
        String json = request.getParameter("json");
        ClipboardUtils.getStore().set(type, json);
    }

    public void paste(HttpServletRequest request, HttpServletResponse response) {
        String type = request.getParameter("type");
        String data = ClipboardUtils.getStore().get(type);

        JacksonUtils.writeObjectToJson(response, data);
    }

    public void canPaste(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Boolean> map = new HashMap<>();
        String type = request.getParameter("type");
        String data = ClipboardUtils.getStore().get(type);
        // Any non-null stored value yields exist true, even an empty string.
        if (data != null) {
            map.put("exist", true);
        } else {
            map.put("exist", false);
        }

        JacksonUtils.writeObjectToJson(response, map);
    }

    @Override
    public String url() {
        return "/copypaste";
    }
}
