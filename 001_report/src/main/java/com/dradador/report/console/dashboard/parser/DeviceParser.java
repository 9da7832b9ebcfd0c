/*
 * Parses a device element into a DeviceDefinition whose layout is a tree of Item nodes. parse
 * reads the device attributes, then hands the first item child to parseItem, which fills one node
 * from its attributes and styling children and recurses into its children element. Styling
 * children reuse the border, margin, padding and title parsers, while backgrounds are read
 * locally.
 */
package com.dradador.report.console.dashboard.parser;

import com.dradador.report.core.definition.dashboard.device.DeviceDefinition;
import com.dradador.report.core.definition.dashboard.device.Item;
import com.dradador.report.core.model.dashboard.Background;
import com.dradador.report.core.parse.ElementParser;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class DeviceParser implements ElementParser<DeviceDefinition> {

    public static final DeviceParser ins = new DeviceParser();

    private DeviceParser() {

    }

    @Override
    public DeviceDefinition parse(Element element) {
        DeviceDefinition definition = new DeviceDefinition();
        definition.setName(element.attributeValue("name"));
        definition.setLabel(element.attributeValue("label"));
        // The height must be an integer string; a missing or non-numeric value makes parseInt
        // throw NumberFormatException.
        definition.setHeight(Integer.parseInt(element.attributeValue("height")));
        definition.setHeightUnit(element.attributeValue("height-unit"));
        Element itemElement = element.element("item");
        Item item = parseItem(itemElement);
        definition.setStructure(item);
        return definition;
    }

    private Item parseItem(Element element) {

        // The null result lets the children loop drop any child that is not an item.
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

        // Optional attributes are copied only when present, so otherwise the Item keeps whatever
        // value it already holds.
        String boxReverse = element.attributeValue("box-reverse");
        if (boxReverse != null) {
            item.setBoxReverse(Boolean.valueOf(boxReverse));
        }

        String boxFontColor = element.attributeValue("box-background-color");
        if (boxFontColor != null) {
            item.setBoxBackgroundColor(boxFontColor);
        }

        String boxColor = element.attributeValue("box-color");
        if (boxColor != null) {
            // Semicolon-separated colors become an array; for example, "red;blue" gives two
            // entries.
            item.setBoxColor(boxColor.split(";"));
        }

        // Direct children are matched by name. A repeated styling child overwrites the earlier
        // one, and other names such as children are ignored here.
        List<?> list = element.elements();
        for (Object o : list) {
            if (o == null || !(o instanceof Element)) {
                continue;
            }

            Element el = (Element) o;
            if (el.getName().contentEquals(BorderParser.ins.supportElement())) {
                item.setBorder(BorderParser.ins.parse(el));
            } else if (el.getName().contentEquals(MarginParser.ins.supportElement())) {
                item.setMargin(MarginParser.ins.parse(el));
            } else if (el.getName().contentEquals(PaddingParser.ins.supportElement())) {
                item.setPadding(PaddingParser.ins.parse(el));
            } else if (el.getName().contentEquals(TitleParser.ins.supportElement())) {
                item.setTitle(TitleParser.ins.parse(el));
            } else if (el.getName().contentEquals("background")) {
                item.setBackground(parseBackground(el));
            }
        }

        Element childrenEl = element.element("children");

        // Recursion follows children elements to any depth and keeps item order; the list is set
        // only when at least one item child was found.
        if (childrenEl != null) {
            List<Item> children = new ArrayList<>();
            List<?> childNodes = childrenEl.elements();
            for (Object o : childNodes) {
                if (o == null || !(o instanceof Element)) {
                    continue;
                }

                Element el = (Element) o;

                Item childItem = parseItem(el);
                if (childItem == null) {
                    continue;
                }

                children.add(childItem);
            }

            if (children.size() > 0) {
                item.setChildren(children);
            }
        }

        return item;
    }

    private Background parseBackground(Element element) {
        Background background = new Background();
        background.setType(element.attributeValue("type"));
        background.setColorValue(element.attributeValue("color-value"));
        background.setImageType(element.attributeValue("image-type"));
        // image-value is read as the text of a child element, not as an attribute, and is null
        // when that child is absent.
        background.setImageValue(element.elementText("image-value"));
        return background;
    }

    @Override
    public String supportElement() {
        return "device";
    }
}
