/*
 * Parses a device element into a DeviceDefinition whose structure is a tree of Item nodes.
 * parseItem reads an item's box attributes, then its border, margin, padding, title and background
 * children through the other parsers. It then recurses into the item elements under children.
 */
package com.dradador.report.console.dashboard.parser;

import com.dradador.report.core.definition.dashboard.device.DeviceDefinition;
import com.dradador.report.core.definition.dashboard.device.Item;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.model.dashboard.Background;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 仪表板设备解析类。
 */
public class DeviceParser implements Parser<DeviceDefinition> {
	public static final DeviceParser ins = new DeviceParser();

	private DeviceParser() {

	}

	@Override
	public DeviceDefinition parse(Element element) {
		DeviceDefinition device = new DeviceDefinition();
		device.setName(element.attributeValue("name"));
		device.setLabel(element.attributeValue("label"));
		// height must be an integer; a missing or non-numeric value makes parseInt throw.
		device.setHeight(Integer.parseInt(element.attributeValue("height")));
		device.setHeightUnit(element.attributeValue("height-unit"));
		// Only the first item child becomes the root of the layout tree.
		device.setStructure(parseItem(element.element("item")));
		return device;
	}

	private Item parseItem(Element element) {
		// Non-item elements yield null, which the children loop below skips.
		if (!element.getName().contentEquals("item")) {
			return null;
		}
		Item item = new Item();
		item.setSizeType(element.attributeValue("size-type"));
		item.setHeight(element.attributeValue("height"));
		item.setName(element.attributeValue("name"));
		item.setWidth(element.attributeValue("width"));
		item.setBoxType(element.attributeValue("box-type"));
		item.setBoxTitle(element.attributeValue("box-title"));
		item.setBoxTitleWidth(element.attributeValue("box-title-width"));

		String reverse = element.attributeValue("box-reverse");
		// box-reverse is set only when present, so the Item otherwise keeps its own default.
		if (reverse != null) {
			item.setBoxReverse(Boolean.valueOf(reverse));
		}

		String boxBackgroundColor = element.attributeValue("box-background-color");
		if (boxBackgroundColor != null) {
			item.setBoxBackgroundColor(boxBackgroundColor);
		}

		String boxColor = element.attributeValue("box-color");

		if (boxColor != null) {
			// Semicolon-separated list, e.g. "red;blue" becomes [red, blue].
			String[] bcs = boxColor.split(";");
			item.setBoxColor(bcs);
		}

		// Handles the direct child decorations. A repeated border, margin, padding, title or
		// background overwrites the earlier one, and children is left to the block below.
		for (Object object : element.elements()) {
			if (object == null || !(object instanceof Element)) {
				continue;
			}
			Element e = (Element) object;

			if (e.getName().contentEquals(BorderParser.ins.supportElement())) {
				item.setBorder(BorderParser.ins.parse(e));
			} else if (e.getName().contentEquals(MarginParser.ins.supportElement())) {
				item.setMargin(MarginParser.ins.parse(e));
			} else if (e.getName().contentEquals(PaddingParser.ins.supportElement())) {
				item.setPadding(PaddingParser.ins.parse(e));
			} else if (e.getName().contentEquals(TitleParser.ins.supportElement())) {
				item.setTitle(TitleParser.ins.parse(e));
			} else if (e.getName().contentEquals("background")) {
				item.setBackground(parseBackground(e));
			} 
		}

		Element children = element.element("children");
		if (children != null) {
			List<Item> list = new ArrayList<Item>();
			for (Object object : children.elements()) {
				if (object == null || !(object instanceof Element)) {
					continue;
				}
				Item childrenItem = parseItem((Element) object);

				if (childrenItem == null) {
					continue;
				}
				list.add(childrenItem);
			}
			// An empty children element, or one with no item elements, leaves children unset
			// rather than setting an empty list.
			if (list.size() > 0) {
				item.setChildren(list);
			}
		}

		return item;
	}

	/**
	 * Copies the background's type, color and image attributes as raw strings.
	 */
	private Background parseBackground(Element element) {
		Background background = new Background();
		background.setType(element.attributeValue("type"));
		background.setColorValue(element.attributeValue("color-value"));
		background.setImageType(element.attributeValue("image-type"));
		background.setImageValue(element.attributeValue("image-value"));
		return background;
	}

	public String supportElement() {
		return "device";
	}
}
