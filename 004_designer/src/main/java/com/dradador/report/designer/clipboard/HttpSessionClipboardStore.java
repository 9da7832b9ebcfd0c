/*
 * Keeps clipboard entries in a String map held in the current request's HTTP session under one
 * fixed attribute, so each session has its own clipboard. Both set and get go through getCopyData,
 * which creates the map the first time it is needed.
 */
package com.dradador.report.designer.clipboard;

import com.dradador.report.console.RequestHolder;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 基于HttpSession存储的剪贴板
 */
public class HttpSessionClipboardStore implements ClipboardStore {

	/**
	 * The constructor is private, so this instance, which ClipboardUtils uses by default, is the
	 * only one.
	 */
	protected final static HttpSessionClipboardStore INSTANCE = new HttpSessionClipboardStore();

	private static final String SESSION_KEY = "_BASKREPORT_DESIGNER_COPY_DATA";

	private HttpSessionClipboardStore() {
	}

	@Override
	public void set(String key, String data) {
		// RequestHolder.getRequest must supply the request being served for this call to reach the
		// right session.
		this.getCopyData(RequestHolder.getRequest()).put(key, data);
	}

	@Override
	public String get(String key) {
		return this.getCopyData(RequestHolder.getRequest()).get(key);
	}

	/**
	 * getSession() creates a session when none exists, so even a first get makes an empty map and
	 * stores it.
	 */
	private Map<String, String> getCopyData(HttpServletRequest request) {
		Object data = request.getSession().getAttribute(SESSION_KEY);
		if (data == null) {
			Map<String, String> map = new HashMap<String, String>();
			request.getSession().setAttribute(SESSION_KEY, map);
			return map;
		} else {
			return (Map<String, String>) data;
		}
	}
}
