/*
 * Turns the children of an objects element into a list of dashboard objects. One shared instance
 * holds a table from child element name to the parser registered for it, filled once in the
 * private constructor. The parse method walks the children in document order. It hands each child
 * to the parser matching its name and collects the results.
 */
package com.dradador.report.console.dashboard.parser;

import com.dradador.report.console.dashboard.parser.object.ChartObjectParser;
import com.dradador.report.console.dashboard.parser.object.ContainerObjectParser;
import com.dradador.report.console.dashboard.parser.object.FlopObjectParser;
import com.dradador.report.console.dashboard.parser.object.ImageObjectParser;
import com.dradador.report.console.dashboard.parser.object.ParameterObjectParser;
import com.dradador.report.console.dashboard.parser.object.ProgressObjectParser;
import com.dradador.report.console.dashboard.parser.object.SlidetableObjectParser;
import com.dradador.report.console.dashboard.parser.object.TextObjectParser;
import com.dradador.report.console.dashboard.parser.object.WaterObjectParser;
import com.dradador.report.console.dashboard.parser.object.WebObjectParser;
import com.dradador.report.core.manager.parse.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 仪表板对象解析类。
 */
public class ObjectParser implements Parser<List<Object>> {
	public static final ObjectParser ins = new ObjectParser();
	/**
	 * Keys come from each parser's own supportElement, so if two parsers reported the same name,
	 * the later put would replace the earlier one.
	 */
	private Map<String, Parser<?>> parsers = new HashMap<String, Parser<?>>();

	private ObjectParser() {
		parsers.put(TextObjectParser.ins.supportElement(), TextObjectParser.ins);
		parsers.put(WebObjectParser.ins.supportElement(), WebObjectParser.ins);
		parsers.put(ImageObjectParser.ins.supportElement(), ImageObjectParser.ins);
		parsers.put(ContainerObjectParser.ins.supportElement(), ContainerObjectParser.ins);
		parsers.put(ChartObjectParser.ins.supportElement(), ChartObjectParser.ins);
		parsers.put(ParameterObjectParser.ins.supportElement(), ParameterObjectParser.ins);
		parsers.put(WaterObjectParser.ins.supportElement(), WaterObjectParser.ins);
		parsers.put(ProgressObjectParser.ins.supportElement(), ProgressObjectParser.ins);
		parsers.put(FlopObjectParser.ins.supportElement(), FlopObjectParser.ins);
		parsers.put(SlidetableObjectParser.ins.supportElement(), SlidetableObjectParser.ins);
	}

	@Override
	public List<Object> parse(Element element) {
		List<Object> list = new ArrayList<Object>();
		// Children with no registered parser are skipped, so the list can be shorter than the
		// child count; for example, three children where one has an unknown name give two entries.
		for (Object object : element.elements()) {
			if (object == null || !(object instanceof Element)) {
				continue;
			}

			Element e = (Element) object;

			Parser<?> parser = parsers.get(e.getName());
			if (parser == null) {
				continue;
			}
			
			// Whatever the matching parser returns is added as is, with its concrete type unknown
			// to the caller, which receives plain Objects.
			Object obj = parser.parse(e);
			list.add(obj);
		}
		return list;
	}

	/**
	 * Name of the element whose children this parser reads, following the same naming used to key
	 * the object parsers above.
	 */
	public String supportElement() {
		return "objects";
	}
}
