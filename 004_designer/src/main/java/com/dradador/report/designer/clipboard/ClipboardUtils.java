/*
 * Chooses one clipboard store at class load, defaulting to the session-backed instance, and
 * returns that shared store from a static getter.
 */
package com.dradador.report.designer.clipboard;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * 剪切板工具类
 */
public class ClipboardUtils {

	private static ClipboardStore store;

	static {
		store = HttpSessionClipboardStore.INSTANCE;

		// 如果有ClipboardStore的实现类，那么使用实现类。
		ServiceLoader<ClipboardStore> loader = ServiceLoader.load(ClipboardStore.class);

		Iterator<ClipboardStore> it = loader.iterator();

		while (it.hasNext()) {
			store = it.next();
			// Only the first discovered provider is used, and any later ones are ignored.
			break;
		}
	}

	/**
	 * 获取剪切板存储器
	 */
	public static ClipboardStore getStore() {
		return store;
	}
}
