/*
 * Builds a box title from the attributes of a title element through one shared instance, copying
 * each attribute string as it stands.
 */
package com.dradador.report.console.dashboard.parser;

import com.dradador.report.core.definition.dashboard.device.BoxTitle;
import com.dradador.report.core.manager.parse.Parser;

import org.dom4j.Element;

/**
 * 仪表板标题解析类。
 */
public class TitleParser implements Parser<BoxTitle> {
	public static final TitleParser ins = new TitleParser();

	private TitleParser() {

	}

	@Override
	public BoxTitle parse(Element element) {
		BoxTitle title = new BoxTitle();
		title.setColor(element.attributeValue("color"));
		String colors = element.attributeValue("colors");
		// The colors attribute holds several values separated by semicolons, so red;blue gives two
		// entries; when the attribute is absent the colors are left unset.
		if (colors != null) {
			title.setColors(colors.split(";"));
		}
		title.setContent(element.attributeValue("content"));
		title.setFontFamily(element.attributeValue("font-family"));
		title.setFontSize(element.attributeValue("font-size"));
		title.setHeight(element.attributeValue("height"));
		title.setAlign(element.attributeValue("align"));
		// Boolean.valueOf is true only for the text true in any letter case, so a missing or
		// different value gives false.
		title.setItalic(Boolean.valueOf(element.attributeValue("italic")));
		title.setUnderline(Boolean.valueOf(element.attributeValue("underline")));
		title.setTop(element.attributeValue("top"));
		title.setType(element.attributeValue("type"));
		title.setWeight(element.attributeValue("weight"));
		return title;
	}

	public String supportElement() {
		return "title";
	}
}
