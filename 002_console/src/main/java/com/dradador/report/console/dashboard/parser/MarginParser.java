/*
 * Reads a margin element's left, right, top and bottom attributes as raw strings into a Margin;
 * absent attributes stay null.
 */
package com.dradador.report.console.dashboard.parser;

import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.model.dashboard.Margin;

import org.dom4j.Element;

/**
 * 仪表板外边距解析类。
 */
public class MarginParser implements Parser<Margin> {
	public static final MarginParser ins = new MarginParser();

	private MarginParser() {

	}

	@Override
	public Margin parse(Element element) {
		Margin margin = new Margin();
		margin.setLeft(element.attributeValue("left"));
		margin.setRight(element.attributeValue("right"));
		margin.setTop(element.attributeValue("top"));
		margin.setBottom(element.attributeValue("bottom"));
		return margin;
	}

	/**
	 * Element name under which this parser is registered.
	 */
	public String supportElement() {
		return "margin";
	}
}
