/*
 * Builds a runtime Dashboard from a stored dashboard source, reusing a cached one when the cache
 * rules allow. build loads the source from the editable file or from a numbered version, parses
 * it, and copies page-level settings into a DashboardTemplate. It turns the first device, and the
 * second when mobile is enabled, into a tree of StructureItems whose objects are matched by name
 * to object definitions and converted by type. Datasources are then built and registered, datasets
 * are built against them while the parse position is set to Dataset, and the finished dashboard is
 * cached under its file identity.
 */
package com.dradador.report.console.dashboard.build;

import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.manager.file.VersionFileManager;
import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.ServerDatasourceDefinition;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.datasource.DatasourceBuilder;
import com.dradador.report.core.model.datasource.DatasourceWrapper;
import com.dradador.report.console.dashboard.build.convert.ChartObjectConvert;
import com.dradador.report.console.dashboard.build.convert.ContainerObjectConvert;
import com.dradador.report.console.dashboard.build.convert.FlopObjectConvert;
import com.dradador.report.console.dashboard.build.convert.ImageObjectConvert;
import com.dradador.report.console.dashboard.build.convert.ObjectConvert;
import com.dradador.report.console.dashboard.build.convert.ParameterObjectConvert;
import com.dradador.report.console.dashboard.build.convert.ProgressObjectConvert;
import com.dradador.report.console.dashboard.build.convert.SlidetableObjectConvert;
import com.dradador.report.console.dashboard.build.convert.TextObjectConvert;
import com.dradador.report.console.dashboard.build.convert.WaterObjectConvert;
import com.dradador.report.console.dashboard.build.convert.WebObjectConvert;
import com.dradador.report.console.dashboard.cache.DashboardCache;
import com.dradador.report.console.dashboard.parser.DashboardDefinitionBuilder;
import com.dradador.report.core.definition.dashboard.DashboardDefinition;
import com.dradador.report.core.definition.dashboard.device.DeviceDefinition;
import com.dradador.report.core.definition.dashboard.device.Item;
import com.dradador.report.core.definition.dashboard.object.ObjectDefinition;
import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.database.manager.file.FileDefinitionManager;
import com.dradador.report.core.model.dashboard.Dashboard;
import com.dradador.report.core.model.dashboard.DashboardTemplate;
import com.dradador.report.core.model.dashboard.Device;
import com.dradador.report.core.model.dashboard.Margin;
import com.dradador.report.core.model.dashboard.Padding;
import com.dradador.report.core.model.dashboard.StructureItem;
import com.dradador.report.core.model.dashboard.object.ContainerItemObject;
import com.dradador.report.core.model.dataset.Dataset;
import com.dradador.report.core.model.dataset.DatasetBuilder;
import com.dradador.report.core.runtime.preprocess.ParsePosition;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class DashboardBuilder {
	/**
	 * Maps an object type string to the converter for that object; "horizontal" and "vertical"
	 * share the container converter.
	 */
	private Map<String, ObjectConvert<?>> converters = new HashMap<>();

	/**
	 * Filled once here, since the only instance is the static ins.
	 */
	private DashboardBuilder() {
		converters.put("image", ImageObjectConvert.ins);
		converters.put("text", TextObjectConvert.ins);
		converters.put("horizontal", ContainerObjectConvert.ins);
		converters.put("vertical", ContainerObjectConvert.ins);
		converters.put("chart", ChartObjectConvert.ins);
		converters.put("web", WebObjectConvert.ins);
		converters.put("water", WaterObjectConvert.ins);
		converters.put("parameter", ParameterObjectConvert.ins);
		converters.put("flop", FlopObjectConvert.ins);
		converters.put("slidetable", SlidetableObjectConvert.ins);
		converters.put("progress", ProgressObjectConvert.ins);
	}

	/**
	 * Published versions are always served from cache once cached; editable files are served from
	 * cache only while their modify time matches the stored timestamp, otherwise the stale
	 * dashboard is destroyed and rebuilt.
	 */
	public Dashboard build(FileIdentity fi) {
		// Set during the cache check for editable files so the file does not have to be loaded a
		// second time just for its date.
		Date date = null;

		Dashboard dashboard = DashboardCache.ins.get(fi);
		if (dashboard != null) {
			// 发布版，从缓存读取
			if (fi.getVersion() != null) {
				return dashboard;
			}

			// 修改版文件没有修改，从缓存读取
			date = fi.getBaskFile().getModifyDate();
			// Compared in milliseconds: a cached timestamp of 1000 with a file modify time of 1000
			// returns the cache, while a modify time of 2000 falls through to a rebuild.
			if (date.getTime() == dashboard.getTimestamp()) {
				return dashboard;
			}
			// 否则清理缓存
			dashboard.destroy();
		}

		String content = null;

		// Editable files take their timestamp from the modify date; a version takes it from that
		// version's create date.
		if (fi.getVersion() == null) {
			content = FileDefinitionManager.getManager().loadSource(fi.getId());
			// Only null when there was no cached entry to check.
			if (date == null) {
				date = FileManager.ins.loadFile(fi.getId()).getModifyDate();
			}
		} else {
			content = VersionFileManager.ins.loadFileContent(fi.getId(), fi.getVersion());
			date = VersionFileManager.ins.loadFile(fi.getId(), fi.getVersion()).getCreateDate();
		}

		// Everything below reads from this parsed definition.
		DashboardDefinition dashboardDefinition = DashboardDefinitionBuilder.ins.parse(content);

		DashboardTemplate template = new DashboardTemplate();

		template.setRefreshInterval(dashboardDefinition.getRefreshInterval());
		template.setParameters(dashboardDefinition.getParameters());

		template.setBorder(dashboardDefinition.getBorder());
		template.setEnableMobile(dashboardDefinition.isEnableMobile());
		template.setMargin(dashboardDefinition.getMargin());
		template.setPadding(dashboardDefinition.getPadding());
		template.setTitle(dashboardDefinition.getTitle());
		template.setBackground(dashboardDefinition.getBackground());

		// Lets structure items find their object definition by item name.
		Map<String, ObjectDefinition> objectDefinitionMap = indexObjectsByName(dashboardDefinition.getObjects());

		// The first device is always treated as the PC layout, so the definition needs at least
		// one device.
		template.setPc(buildDevice(dashboardDefinition.getDevices().get(0), objectDefinitionMap));

		// Mobile is left unset unless mobile is enabled and a second device exists.
		if (dashboardDefinition.isEnableMobile() && dashboardDefinition.getDevices().size() > 1) {
			template.setMobile(buildDevice(dashboardDefinition.getDevices().get(1), objectDefinitionMap));
		}

		// This timestamp is what the next call compares against the file's modify date.
		dashboard = new Dashboard(template, date.getTime());

		for (DatasourceDefinition ds : dashboardDefinition.getDatasources()) {
			// Each datasource definition picks its own provider, which builds the DataSource.
			DataSource druidDataSource = DatasourceBuilder.ins.getDatasourceProvider(ds).buildDatasource(ds);

			// system管理的数据源
			if (ds instanceof ServerDatasourceDefinition) {
				// Server datasources are keyed by id and all others by name; datasets resolve
				// datasources through this map, and a repeated key replaces the earlier entry.
				dashboard.getDatasourceMap().put(ds.getId(), new DatasourceWrapper(ds, druidDataSource));
			} else {
				dashboard.getDatasourceMap().put(ds.getName(), new DatasourceWrapper(ds, druidDataSource));
			}
		}

		// Marks dataset context for everything built in the loop below, and is cleared right after
		// it.
		ReportHolder.setParsePosition(ParsePosition.Dataset);

		for (DatasetDefinition ds : dashboardDefinition.getDatasets()) {
			Dataset dataset = DatasetBuilder.ins.buildDataset(ds, dashboard.getDatasourceMap());
			// Datasets the builder returns as null are left out of the map.
			if (dataset != null) {
				dashboard.getDatasetMap().put(ds.getName(), dataset);
			}
		}

		ReportHolder.cleanParsePosition();

		// 放入缓存
		DashboardCache.ins.set(fi, dashboard);

		return dashboard;
	}

	/**
	 * Builds the root of the layout tree, which is always marked root, sized 100% by 100%, and
	 * given a synthesized horizontal container instead of a converted object definition.
	 */
	private Device buildDevice(DeviceDefinition dd, Map<String, ObjectDefinition> objectDefinitionMap) {
		Device device = new Device();
		// Joins the number and unit, for example 800 and "px" give "800px".
		device.setHeight(dd.getHeight() + dd.getHeightUnit());

		device.setName(dd.getName());

		Item item = dd.getStructure();

		StructureItem structureItem = new StructureItem();

		structureItem.setName(item.getName());
		structureItem.setRoot(true);

		structureItem.setWidth("100%");
		structureItem.setHeight("100%");

		structureItem.setBackground(item.getBackground());
		structureItem.setBorder(item.getBorder());

		// Missing root margin or padding defaults to zero on all four sides.
		if (item.getMargin() == null) {
			Margin margin = new Margin();
			margin.setLeft("0");
			margin.setRight("0");
			margin.setTop("0");
			margin.setBottom("0");
			structureItem.setMargin(margin);
		} else {
			structureItem.setMargin(item.getMargin());
		}

		if (item.getPadding() == null) {
			Padding padding = new Padding();
			padding.setLeft("0");
			padding.setRight("0");
			padding.setTop("0");
			padding.setBottom("0");
			structureItem.setPadding(padding);
		} else {
			structureItem.setPadding(item.getPadding());
		}

		ContainerItemObject containerItemObject = new ContainerItemObject();
		containerItemObject.setType("horizontal");
		containerItemObject.setName(item.getName());
		structureItem.setObject(containerItemObject);

		// The root always gets a list, empty when there are no children.
		List<StructureItem> si = new ArrayList<>();

		if (item.getChildren() != null) {
			for (Item i : item.getChildren()) {
				si.add(buildStructureItem(i, objectDefinitionMap));
			}
		}

		structureItem.setChildren(si);

		device.setStructure(structureItem);

		return device;
	}

	/**
	 * Copies an item's layout and box settings as they are, with no zero defaults for margin or
	 * padding, then recurses into its children.
	 */
	private StructureItem buildStructureItem(Item item, Map<String, ObjectDefinition> objectDefinitionMap) {
		StructureItem structureItem = new StructureItem();
		structureItem.setBackground(item.getBackground());
		structureItem.setBorder(item.getBorder());
		structureItem.setHeight(item.getHeight());
		structureItem.setWidth(item.getWidth());
		structureItem.setName(item.getName());
		structureItem.setPadding(item.getPadding());
		structureItem.setMargin(item.getMargin());

		structureItem.setBoxBackgroundColor(item.getBoxBackgroundColor());
		structureItem.setBoxColor(item.getBoxColor());
		structureItem.setBoxReverse(item.isBoxReverse());
		structureItem.setBoxTitle(item.getBoxTitle());
		structureItem.setBoxTitleWidth(item.getBoxTitleWidth());
		structureItem.setBoxType(item.getBoxType());

		structureItem.setTitle(item.getTitle());

		// Each item's name must match an object definition.
		ObjectDefinition od = objectDefinitionMap.get(item.getName());

		// The object definition's type selects the converter that produces this item's object.
		structureItem.setObject(converters.get(od.getType()).convert(od));

		if (item.getChildren() != null) {
			// Created only when there is at least one child, so a non-null but empty children list
			// still leaves children null.
			List<StructureItem> si = null;
			for (Item i : item.getChildren()) {
				if (si == null) {
					si = new ArrayList<>();
				}
				si.add(buildStructureItem(i, objectDefinitionMap));
			}
			structureItem.setChildren(si);
		}

		return structureItem;
	}

	/**
	 * Indexes object definitions by name; a later definition with the same name replaces an
	 * earlier one.
	 */
	private Map<String, ObjectDefinition> indexObjectsByName(List<ObjectDefinition> definitions) {
		Map<String, ObjectDefinition> result = new HashMap<>();

		for (ObjectDefinition definition : definitions) {
			result.put(definition.getName(), definition);
		}

		return result;
	}

	/**
	 * Shared instance through which all dashboards are built.
	 */
	public static final DashboardBuilder ins = new DashboardBuilder();
}
