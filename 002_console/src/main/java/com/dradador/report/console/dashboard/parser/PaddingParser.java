/*
 * Reads a padding element's left, right, top and bottom attributes as raw strings into a Padding;
 * absent attributes stay null.
 */
package com.dradador.report.console.dashboard.parser;

import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.model.dashboard.Padding;

import org.dom4j.Element;

/**
 * 仪表板内边距解析类。
 */
public class PaddingParser implements Parser<Padding> {
	public static final PaddingParser ins = new PaddingParser();

	private PaddingParser() {

	}

	@Override
	public Padding parse(Element element) {
		Padding padding = new Padding();
		padding.setLeft(element.attributeValue("left"));
		padding.setRight(element.attributeValue("right"));
		padding.setTop(element.attributeValue("top"));
		padding.setBottom(element.attributeValue("bottom"));
		return padding;
	}

	/**
	 * Element name under which this parser is registered.
	 */
	public String supportElement() {
		return "padding";
	}
}
