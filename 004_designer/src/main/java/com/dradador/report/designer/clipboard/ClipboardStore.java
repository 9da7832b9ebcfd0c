package com.dradador.report.designer.clipboard;

/**
 * 设计器存储剪贴板的接口，是一个抽象接口。如果不实现该接口，默认情况下有一个基于HttpSession的实现。
 */
public interface ClipboardStore {

	/**
	 * 设置剪切板内容
	 *
	 * @param key  剪切板对应的key
	 * @param data 剪贴板内容
	 */
	void set(String key, String data);

	/**
	 * 获取剪切板内容
	 *
	 * @param key 剪切板的key
	 * @return 剪切板内容。
	 */
	String get(String key);
}
