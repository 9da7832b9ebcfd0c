/*
 * Turns a border element into a Border. Each of the four side children becomes a BorderStyle with
 * type, size and color, and the radius child supplies the four corner values. All attribute values
 * are kept as raw strings.
 */
package com.dradador.report.console.dashboard.parser;

import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.model.dashboard.Border;
import com.dradador.report.core.model.dashboard.BorderRadius;
import com.dradador.report.core.model.dashboard.BorderStyle;

import org.dom4j.Element;

/**
 * 仪表板边框解析类。
 */
public class BorderParser implements Parser<Border> {

	/**
	 * Shared stateless instance; the constructor is private.
	 */
	public static final BorderParser ins = new BorderParser();

	private BorderParser() {

	}

	@Override
	public Border parse(Element element) {
		Border border = new Border();
		// Each side child and the radius child are dereferenced directly, so the element is
		// expected to contain all five.
		Element left = element.element("left");
		Element right = element.element("right");
		Element top = element.element("top");
		Element bottom = element.element("bottom");
		border.setLeft(parseStyle(left));
		border.setRight(parseStyle(right));
		border.setTop(parseStyle(top));
		border.setBottom(parseStyle(bottom));

		Element radius = element.element("radius");
		BorderRadius borderRadius = new BorderRadius();
		borderRadius.setTopLeft(radius.attributeValue("top-left"));
		borderRadius.setTopRight(radius.attributeValue("top-right"));
		borderRadius.setBottomLeft(radius.attributeValue("bottom-left"));
		borderRadius.setBottomRight(radius.attributeValue("bottom-right"));

		border.setRadius(borderRadius);
		return border;
	}

	private BorderStyle parseStyle(Element element) {
		BorderStyle style = new BorderStyle();
		style.setType(element.attributeValue("type"));
		style.setSize(element.attributeValue("size"));
		style.setColor(element.attributeValue("color"));
		return style;
	}

	/**
	 * Name of the element this parser handles, used as its registry key.
	 */
	public String supportElement() {
		return "border";
	}
}
