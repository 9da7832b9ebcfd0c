/*
 * Keeps designer clipboard entries in the user's HTTP session, as one map stored under a fixed
 * attribute, so copied data is visible only within that session. set and get find the session
 * through RequestHolder.getRequest() and create the map on first use.
 */
package com.dradador.report.designer.clipboard;

import com.dradador.report.console.RequestHolder;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class HttpSessionClipboardStore implements ClipboardStore {
    private static final String COPY_DATA_KEY = "_BASKREPORT_DESIGNER_COPY_DATA";
    /**
     * Single instance, since the constructor is private; package access lets ClipboardUtils use it
     * as the default store.
     */
    protected static final HttpSessionClipboardStore ins = new HttpSessionClipboardStore();

    private HttpSessionClipboardStore() {

    }

    @Override
    public void set(String key, String draw) {
        Map<String, String> sessionMap = getSessionMap(RequestHolder.getRequest());
        sessionMap.put(key, draw);
    }

    @Override
    public String get(String id) {
        Map<String, String> sessionMap = getSessionMap(RequestHolder.getRequest());
        return sessionMap.get(id);
    }

    private Map<String, String> getSessionMap(HttpServletRequest request) {
        // getSession() creates a session when none exists, so even a get can start one.
        Object copyDatasObj = request.getSession().getAttribute(COPY_DATA_KEY);
        if (copyDatasObj == null) {
            // Created lazily and stored at once, so later calls in the same session see this same
            // map.
            copyDatasObj = new HashMap<String, String>();
            request.getSession().setAttribute(COPY_DATA_KEY, copyDatasObj);
        }

        // Unchecked cast that relies on the attribute holding the map created above.
        return (Map<String, String>) copyDatasObj;
    }
}
