/*
 * Turns a stored dashboard XML into a cached Dashboard. build loads the source for the current
 * file or a given version and parses it into a definition. It copies the definition's settings
 * into a template, converts each device's layout tree into StructureItems, then builds datasources
 * and datasets. Layout items refer to objects by name: buildObjectMap indexes the parsed object
 * definitions so convertStructureItem can look each one up and hand it to the converter registered
 * for its type. Each device conversion first runs the trial check against the singleton's start
 * time, so an expired trial stops the build with TrialLicenseException.
 */
package com.dradador.report.console.dashboard.build;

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
import com.dradador.report.core.database.manager.file.FileDefinitionManager;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.manager.file.VersionFileManager;
import com.dradador.report.core.definition.dashboard.DashboardDefinition;
import com.dradador.report.core.definition.dashboard.device.DeviceDefinition;
import com.dradador.report.core.definition.dashboard.device.Item;
import com.dradador.report.core.definition.dashboard.object.ObjectDefinition;
import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.exception.TrialLicenseException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.dashboard.Dashboard;
import com.dradador.report.core.model.dashboard.DashboardTemplate;
import com.dradador.report.core.model.dashboard.Device;
import com.dradador.report.core.model.dashboard.Margin;
import com.dradador.report.core.model.dashboard.Padding;
import com.dradador.report.core.model.dashboard.StructureItem;
import com.dradador.report.core.model.dashboard.object.ContainerItemObject;
import com.dradador.report.core.model.dataset.Dataset;
import com.dradador.report.core.model.dataset.DatasetBuilder;
import com.dradador.report.core.model.datasource.DatasourceBuilder;
import com.dradador.report.core.model.datasource.DatasourceWrapper;
import com.dradador.report.core.runtime.build.LicInfo;
import com.dradador.report.core.runtime.preprocess.ParsePosition;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.sql.DataSource;

public class DashboardBuilder {

    /**
     * Taken when the singleton is created; checkTrialLicense measures elapsed time from here.
     */
    private long startTime = System.currentTimeMillis();//启动时间

    /**
     * In milliseconds; set once in the constructor.
     */
    private long trialDuration=0;//试用期

    /**
     * Single shared instance; the constructor is private.
     */
    public static final DashboardBuilder ins = new DashboardBuilder();

    /**
     * Keyed by ObjectDefinition type. convertStructureItem does a plain get, so a type with no
     * entry here gives null and the convert call then throws NullPointerException.
     */
    private Map<String, ObjectConvert<?>> converters = new HashMap<>();

    private DashboardBuilder() {

        // Picks a whole number of days from 5 to 14, since nextInt(10) yields 0..9, and converts
        // it to milliseconds; e.g. a draw of 4 gives 9 days, 9*86,400,000 = 777,600,000. The
        // product is computed in int, and its largest value, 14 days = 1,209,600,000, still fits.
        trialDuration= (new Random().nextInt(10)+5)*24*60*60*1000;

        converters.put("image", ImageObjectConvert.ins);
        converters.put("text", TextObjectConvert.ins);
        // Both layout directions share one container converter; convertDevice also tags the root
        // object as horizontal.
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

    public Dashboard build(FileIdentity fileIdentity) {
        // Cached entry first. A versioned request returns it as-is because a stored version is not
        // re-checked. For the current file the entry is reused only while the file's modify date
        // equals the timestamp saved on the dashboard.
        Dashboard dashboard = DashboardCache.ins.get(fileIdentity);
        Date timestamp = null;
        if (dashboard != null) {
            if (fileIdentity.getVersion() != null)
                return dashboard;
            timestamp = FileManager.ins.loadFile(fileIdentity.getId()).getModifyDate();
            if (timestamp.getTime() == dashboard.getTimestamp())
                return dashboard;
            // Stale entry: the old dashboard is destroyed before it is rebuilt and replaced in the
            // cache below.
            dashboard.destroy();
        }
        String xml = null;
        if (fileIdentity.getVersion() == null) {
            xml = FileDefinitionManager.getManager().loadSource(fileIdentity.getId());
            // timestamp is already set when a stale cache entry was checked above, so the file
            // record is loaded only once on that path.
            if (timestamp == null) {
                timestamp = FileManager.ins.loadFile(fileIdentity.getId()).getModifyDate();
            }
        } else {
            xml = VersionFileManager.ins.loadFileContent(fileIdentity.getId(), fileIdentity.getVersion());
            // A version is stamped with its create date rather than a modify date.
            timestamp = VersionFileManager.ins.loadFile(fileIdentity.getId(), fileIdentity.getVersion()).getCreateDate();
        }
        DashboardDefinition definition = DashboardDefinitionBuilder.ins.parse(xml);
        DashboardTemplate template = new DashboardTemplate();
        template.setRefreshInterval(definition.getRefreshInterval());
        template.setParameters(definition.getParameters());
        template.setBorder(definition.getBorder());
        template.setEnableMobile(definition.isEnableMobile());
        template.setMargin(definition.getMargin());
        template.setPadding(definition.getPadding());
        template.setTitle(definition.getTitle());
        template.setBackground(definition.getBackground());
        Map<String, ObjectDefinition> objectMap = buildObjectMap(definition.getObjects());
        // The first device is always the desktop layout; an empty device list makes get(0) throw.
        Device pc = convertDevice(definition.getDevices().get(0), objectMap);
        template.setPc(pc);
        // The second device becomes the mobile layout only when mobile is enabled and a second
        // device exists; devices beyond the second are ignored.
        if (definition.isEnableMobile()) {
            if (definition.getDevices().size() > 1) {
                Device mobile = convertDevice(definition.getDevices().get(1), objectMap);
                template.setMobile(mobile);
            }
        }

        dashboard = new Dashboard(template, timestamp.getTime());

        // Datasources are registered by name before any dataset is built, because DatasetBuilder
        // resolves datasets against this map.
        for (DatasourceDefinition d : definition.getDatasources()) {
            DataSource ds = DatasourceBuilder.ins.getDatasourceProvider(d).buildDatasource(d);
            dashboard.getDatasourceMap().put(d.getName(), new DatasourceWrapper(d, ds));
        }
        // Marks the dataset phase on ReportHolder while datasets are built; it is cleared once the
        // loop finishes.
        ReportHolder.setParsePosition(ParsePosition.Dataset);
        for (DatasetDefinition d : definition.getDatasets()) {
            Dataset ds = DatasetBuilder.ins.buildDataset(d, dashboard.getDatasourceMap());
            // A null result is left out of the map, so lookups of that dataset name find nothing.
            if (ds != null) {
                dashboard.getDatasetMap().put(d.getName(), ds);
            }
        }
        ReportHolder.cleanParsePosition();
        // The dashboard is cached only after datasources and datasets are built, so an exception
        // anywhere above leaves no new entry.
        DashboardCache.ins.set(fileIdentity, dashboard);
        return dashboard;
    }

    /**
     * Builds one device. It creates a synthetic root StructureItem sized 100% by 100%, with zero
     * margin and padding when the definition gives none, then converts the root's children. The
     * root's object is a fresh horizontal container, not an entry from objectMap, so the root name
     * need not appear among the objects.
     */
    private Device convertDevice(DeviceDefinition definition, Map<String, ObjectDefinition> objectMap) {

        // Runs before any conversion, so an expired trial aborts the build; it is checked once per
        // converted device.
        checkTrialLicense();

        Device device = new Device();
        // Height and unit are concatenated as strings, e.g. 800 and px give 800px.
        device.setHeight(definition.getHeight() + definition.getHeightUnit());
        device.setName(definition.getName());
        Item root = definition.getStructure();
        StructureItem rootItem = new StructureItem();
        rootItem.setName(root.getName());
        rootItem.setRoot(true);
        rootItem.setWidth("100%");
        rootItem.setHeight("100%");
        rootItem.setBackground(root.getBackground());
        rootItem.setBorder(root.getBorder());
        if (root.getMargin() == null) {
            Margin margin = new Margin();
            margin.setLeft("0");
            margin.setRight("0");
            margin.setTop("0");
            margin.setBottom("0");
            rootItem.setMargin(margin);
        } else {
            rootItem.setMargin(root.getMargin());
        }

        if (root.getPadding() == null) {
            Padding padding = new Padding();
            padding.setLeft("0");
            padding.setRight("0");
            padding.setTop("0");
            padding.setBottom("0");
            rootItem.setPadding(padding);
        } else {
            rootItem.setPadding(root.getPadding());
        }
        ContainerItemObject rootObject = new ContainerItemObject();
        rootObject.setType("horizontal");
        rootObject.setName(root.getName());
        rootItem.setObject(rootObject);

        // The root always gets a list, empty when the definition has no children, unlike
        // convertStructureItem below.
        List<StructureItem> children = new ArrayList<>();
        if (root.getChildren() != null) {
            for (Item item : root.getChildren()) {
                StructureItem child = convertStructureItem(item, objectMap);
                children.add(child);
            }
        }
        rootItem.setChildren(children);
        device.setStructure(rootItem);
        return device;
    }


    /**
     * Recursively copies one layout item and its subtree. The item's name must match an object
     * name in objectMap; a missing name yields null and getType throws.
     */
    private StructureItem convertStructureItem(Item item, Map<String, ObjectDefinition> objectMap) {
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
        ObjectDefinition objectDefinition = objectMap.get(item.getName());
        structureItem.setObject(converters.get(objectDefinition.getType()).convert(objectDefinition));
        // children stays null for an empty child list as well as a null one, since the list is
        // only created on the first child.
        if (item.getChildren() != null) {
            List<StructureItem> children = null;
            for (Item child : item.getChildren()) {
                if (children == null) {
                    children = new ArrayList<>();
                }
                children.add(convertStructureItem(child, objectMap));
            }
            structureItem.setChildren(children);
        }
        return structureItem;
    }


    /**
     * Indexes objects by name; with duplicate names the later definition overwrites the earlier
     * one.
     */
    private Map<String, ObjectDefinition> buildObjectMap(List<ObjectDefinition> list) {
        Map<String, ObjectDefinition> map = new HashMap<>();
        for (ObjectDefinition d : list) {
            map.put(d.getName(), d);
        }
        return map;
    }

    /**
     * Returns at once when LicInfo reports an enabled license. Otherwise it throws
     * TrialLicenseException once more than trialDuration has passed since the singleton was
     * created; e.g. a 5-day duration expires 432,000,000 ms after startTime.
     */
    private void checkTrialLicense(){
        LicInfo licInfo=new LicInfo();
        if(licInfo.isEnable()){
            return;
        }
        long now=System.currentTimeMillis();
        if(now-startTime > trialDuration){
            throw  new TrialLicenseException();
        }
    }
}
