/*
 * Builds a DashboardDefinition from dashboard XML text. The root's attributes give the title,
 * background, mobile flag and refresh interval. Each direct child is then passed to the parser
 * registered under its element name, and the result is sorted into the definition by its type.
 * Children with no registered parser are skipped, and any failure is rethrown as BaskException.
 */
package com.dradador.report.console.dashboard.parser;

import com.dradador.report.core.definition.ParameterDefinition;
import com.dradador.report.core.definition.dashboard.DashboardDefinition;
import com.dradador.report.core.definition.dashboard.device.DeviceDefinition;
import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.manager.ReportSAXReader;
import com.dradador.report.core.manager.parse.DatasetDefinitionParser;
import com.dradador.report.core.manager.parse.DatasourceDefinitionParser;
import com.dradador.report.core.manager.parse.ParameterParser;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.model.dashboard.Border;
import com.dradador.report.core.model.dashboard.Margin;
import com.dradador.report.core.model.dashboard.Padding;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

/**
 * 仪表板定义解析类。
 */
public class DashboardDefinitionBuilder {
	/**
	 * Maps an element name to its parser; filled once in the constructor and only read afterwards.
	 */
	private Map<String, Parser<?>> parsers = new HashMap<String, Parser<?>>();
	
	public static final DashboardDefinitionBuilder ins = new DashboardDefinitionBuilder();

	private DashboardDefinitionBuilder() {
		// Each parser is keyed by its own supportElement name, e.g. border, device or objects; a
		// duplicate name would overwrite the earlier entry.
		parsers.put(BorderParser.ins.supportElement(), BorderParser.ins);
		parsers.put(MarginParser.ins.supportElement(), MarginParser.ins);
		parsers.put(PaddingParser.ins.supportElement(), PaddingParser.ins);
		parsers.put(DeviceParser.ins.supportElement(), DeviceParser.ins);
		parsers.put(ObjectParser.ins.supportElement(), ObjectParser.ins);
		parsers.put(ParameterParser.ins.supportElement(), ParameterParser.ins);
		parsers.put(DatasourceDefinitionParser.ins.supportElement(), DatasourceDefinitionParser.ins);
		parsers.put(DatasetDefinitionParser.ins.supportElement(), DatasetDefinitionParser.ins);
	}

	public DashboardDefinition parse(String xml) {
		try {
			SAXReader reader = new ReportSAXReader();
			String encoding = "utf-8";
			InputSource is = new InputSource(new StringReader(xml));
			is.setEncoding(encoding);
			Document doc = reader.read(is);

			// When the text carries no declared encoding, the document is tagged utf-8.
			if (doc.getXMLEncoding() == null) {
				doc.setXMLEncoding(encoding);
			}

			Element root = doc.getRootElement();

			DashboardDefinition dd = new DashboardDefinition();
			dd.setTitle(root.attributeValue("title"));
			dd.setBackground(root.attributeValue("background"));
			// Boolean.valueOf is true only for "true" in any letter case, so a missing attribute
			// gives false.
			dd.setEnableMobile(Boolean.valueOf(root.attributeValue("enable-mobile")));
			
			String ri = root.attributeValue("refresh-interval");
			// The refresh interval is set only when present; a non-integer value throws and ends
			// up as BaskException.
			if(ri != null) {
				dd.setRefreshInterval(Integer.valueOf(ri));
			}

			// The four lists are attached before parsing, so they are non-null even when the XML
			// has none of their children, and they fill in document order.
			List<DeviceDefinition> devices = new ArrayList<DeviceDefinition>();
			dd.setDevices(devices);
			
			List<DatasourceDefinition> datasources = new ArrayList<DatasourceDefinition>();
			dd.setDatasources(datasources);
			
			List<DatasetDefinition> datasets = new ArrayList<DatasetDefinition>();
			dd.setDatasets(datasets);
			
			List<ParameterDefinition> parameters = new ArrayList<ParameterDefinition>();
			dd.setParameters(parameters);

			for (Object object : root.elements()) {
				if (object == null || !(object instanceof Element)) {
					continue;
				}

				Element e = (Element) object;
				String element = e.getName();
				Parser<?> parser = this.parsers.get(element);
				if (parser == null) {
					continue;
				}

				Object obj = parser.parse(e);
				// Border, margin and padding are single values, so a repeated element replaces the
				// earlier one.
				if (obj instanceof Border) {
					dd.setBorder((Border) obj);
				} else if (obj instanceof Margin) {
					dd.setMargin((Margin) obj);
				} else if (obj instanceof Padding) {
					dd.setPadding((Padding) obj);
				} else if (e.getName().contentEquals(ObjectParser.ins.supportElement())){
					dd.setObjects((List<Object>) obj);
				} else if(obj instanceof DeviceDefinition) {
					devices.add((DeviceDefinition) obj);
				} else if(obj instanceof DatasourceDefinition) {
					datasources.add((DatasourceDefinition) obj);
				} else if(obj instanceof DatasetDefinition) {
					datasets.add((DatasetDefinition) obj);
				} else if(obj instanceof ParameterDefinition) {
					parameters.add((ParameterDefinition) obj);
				}
			}

			return dd;
		} catch (Exception ex) {
			throw new BaskException(ex);
		}
	}
}
