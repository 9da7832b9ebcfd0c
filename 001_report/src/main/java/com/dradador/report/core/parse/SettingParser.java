/*
 * Turns a dom4j element for a report's setting block into a ReportSetting object graph by reading
 * child elements and attributes. parseSetting is the entry point, reached through parse. It takes
 * the first background child via parseBackground and the first watermaker child via
 * parseWatermaker, which uses parseTextStyle. It then reads one flag attribute and the first
 * preview child, whose tool children go through parseTools and, for export tools,
 * parseExportItems. The helpers keep no instance state and each call builds fresh objects from the
 * element passed in. Numeric and enum attributes that the helpers read unconditionally must be
 * present and well formed, or parsing stops with a runtime exception.
 */
package com.dradador.report.core.parse;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.TextStyle;
import com.dradador.report.core.definition.setting.PreviewSetting;
import com.dradador.report.core.definition.setting.ReportSetting;
import com.dradador.report.core.definition.setting.background.Background;
import com.dradador.report.core.definition.setting.background.BackgroundType;
import com.dradador.report.core.definition.setting.background.ColorBackground;
import com.dradador.report.core.definition.setting.background.ImageBackground;
import com.dradador.report.core.definition.setting.background.ImageLayout;
import com.dradador.report.core.definition.setting.background.ImageSize;
import com.dradador.report.core.definition.setting.tool.Tool;
import com.dradador.report.core.definition.setting.tool.impl.ChangePreviewTool;
import com.dradador.report.core.definition.setting.tool.impl.ChangeScrollTool;
import com.dradador.report.core.definition.setting.tool.impl.DeleteTemporaryStoreTool;
import com.dradador.report.core.definition.setting.tool.impl.DeleteTool;
import com.dradador.report.core.definition.setting.tool.impl.ExportTool;
import com.dradador.report.core.definition.setting.tool.impl.InsertTool;
import com.dradador.report.core.definition.setting.tool.impl.PagingTool;
import com.dradador.report.core.definition.setting.tool.impl.PrintTool;
import com.dradador.report.core.definition.setting.tool.impl.SaveTool;
import com.dradador.report.core.definition.setting.tool.impl.TemporaryStoreTool;
import com.dradador.report.core.definition.setting.tool.impl.ValidateTool;
import com.dradador.report.core.definition.setting.tool.impl.export.ExportItem;
import com.dradador.report.core.definition.setting.tool.impl.export.FileNameType;
import com.dradador.report.core.definition.setting.watermaker.WatermakerDefinition;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 报表配置定义解析器。
 */
public class SettingParser implements com.dradador.report.core.manager.parse.Parser<ReportSetting> {
    /**
     * Element name reported through supportElement.
     */
    protected static final String SETTING_ELEMENT = "setting";

    /**
     * Private so that callers go through the shared INSTANCE rather than creating their own
     * parsers.
     */
    private SettingParser() {

    }

    /**
     * Builds the setting in a fixed order: background, watermark, the show-empty-cell-style flag,
     * then preview. Background and watermark stay null when their child elements are absent, and
     * preview is left unset when no preview child exists. Only the first matching child of each
     * kind is used, so later duplicates are ignored.
     */
    public ReportSetting parseSetting(Element element) {
        ReportSetting setting = new ReportSetting();

        Background background = parseBackground(element);
        setting.setBackground(background);

        WatermakerDefinition definition = parseWatermaker(element);
        setting.setWatermaker(definition);

        // Boolean.valueOf yields true only for "true" in any letter case; a missing attribute or
        // any other text gives false.
        setting.setShowEmptyCellStyle(Boolean.valueOf(element.attributeValue("show-empty-cell-style")));

        List<Element> children = element.elements();
        // The break at the end of the body stops after the first preview element, so a second
        // preview child has no effect.
        for (Object object : children) {
            if (object == null && !(object instanceof Element)) {
                continue;
            }

            Element child = (Element) object;
            if (!child.getName().contentEquals("preview")) {
                continue;
            }

            /* 预览*/
            PreviewSetting previewSetting = new PreviewSetting();

            // Each preview attribute is applied only when present, so an absent attribute leaves
            // whatever value PreviewSetting already holds instead of overwriting it with false or
            // zero.
            String pageAlign = child.attributeValue("page-align");
            if (pageAlign != null) {
                previewSetting.setPageAlign(pageAlign);
            }

            String pageMargin = child.attributeValue("page-margin");
            if (pageMargin != null) {
                // A present but non-numeric value, such as "10px", makes Integer.valueOf throw
                // NumberFormatException.
                previewSetting.setPageMargin(Integer.valueOf(pageMargin));
            }

            String enableRefresh = child.attributeValue("enable-refresh");
            if (enableRefresh != null) {
                previewSetting.setEnableRefresh(Boolean.valueOf(enableRefresh));
            }

            String refreshInterval = child.attributeValue("refresh-interval");
            if (refreshInterval != null) {
                previewSetting.setRefreshInterval(Integer.valueOf(refreshInterval));
            }

            String enableTitle = child.attributeValue("enable-title");
            if (enableTitle != null) {
                previewSetting.setEnableTitle(Boolean.valueOf(enableTitle));
            }

            String cacheEnable = child.attributeValue("cache-enable");
            if (cacheEnable != null) {
                previewSetting.setCacheEnable(Boolean.valueOf(cacheEnable));
            }

            // This check has to follow the enable-title assignment above. The title text is read
            // only when the flag ends up true, so with enable-title="false" any title child is
            // ignored. Only the first title child is taken.
            if (previewSetting.isEnableTitle()) {
                for (Object object1 : child.elements()) {
                    if (object1 == null && !(object1 instanceof Element)) {
                        continue;
                    }

                    Element e1 = (Element) object1;
                    if (!e1.getName().contentEquals("title")) {
                        continue;
                    }

                    previewSetting.setTitle(e1.getText());
                    break;
                }
            }

            // When the preview has no tool children this still yields an empty list rather than
            // null.
            List<Tool> tools = parseTools(child);
            previewSetting.setTools(tools);

            setting.setPreview(previewSetting);
            break;
        }

        return setting;
    }

    /**
     * Returns the first watermaker child converted to a definition, or null if there is none. The
     * element text becomes the watermark text. left, top and rotate are required: each is parsed
     * with Short.valueOf, so a missing attribute or a value outside -32768 to 32767 throws
     * NumberFormatException. For example, rotate="45" stores 45.
     */
    private WatermakerDefinition parseWatermaker(Element element) {
        for (Object object : element.elements()) {
            if (object == null && !(object instanceof Element)) {
                continue;
            }

            Element watermaker = (Element) object;
            if (!watermaker.getName().contentEquals("watermaker")) {
                continue;
            }

            WatermakerDefinition definition = new WatermakerDefinition();
            definition.setText(watermaker.getText());
            definition.setLeft(Short.valueOf(watermaker.attributeValue("left")));
            definition.setTop(Short.valueOf(watermaker.attributeValue("top")));
            definition.setRotate(Short.valueOf(watermaker.attributeValue("rotate")));
            definition.setStyle(parseTextStyle(watermaker));
            return definition;
        }

        return null;
    }

    /**
     * Reads font attributes from the element it is given, here the watermaker element itself. The
     * three style flags are false when absent, and font-family and forecolor may stay null.
     * font-size is required, because Integer.valueOf throws on a missing or non-integer value.
     */
    private TextStyle parseTextStyle(Element element) {
        TextStyle style;
        style = new TextStyle();

        style.setBold(Boolean.valueOf(element.attributeValue("bold")));
        style.setItalic(Boolean.valueOf(element.attributeValue("italic")));
        style.setUnderline(Boolean.valueOf(element.attributeValue("underline")));
        style.setFontSize(Integer.valueOf(element.attributeValue("font-size")));
        style.setFontFamily(element.attributeValue("font-family"));
        style.setForecolor(element.attributeValue("forecolor"));
        return style;
    }

    /**
     * Uses the first background child only. Its type attribute picks the subclass through
     * BackgroundType.valueOf, so it must match an enum constant name exactly. A missing type
     * throws NullPointerException and an unknown name throws IllegalArgumentException. If the type
     * is some other constant than color or image, the loop breaks and null is returned, just as
     * when no background child exists.
     */
    private Background parseBackground(Element element) {
        for (Object object : element.elements()) {
            if (object == null && !(object instanceof Element)) {
                continue;
            }

            Element backgroundElement = (Element) object;
            if (!backgroundElement.getName().contentEquals("background")) {
                continue;
            }

            String enablePreview = backgroundElement.attributeValue("enable-preview");

            // enable-print goes to the constructor and is false when absent. enable-preview is
            // kept as a raw string so it is applied only when non-blank, leaving the subclass's
            // own default otherwise.
            Boolean enablePrint = Boolean.valueOf(backgroundElement.attributeValue("enable-print"));
            BackgroundType type = BackgroundType.valueOf(backgroundElement.attributeValue("type"));

            if (type.equals(BackgroundType.color)) {
                ColorBackground background = new ColorBackground(enablePrint);
                background.setColor(backgroundElement.attributeValue("color"));
                // Color opacity is required: Float.valueOf throws on a missing attribute, while
                // "0.5" becomes 0.5f.
                background.setOpacity(Float.valueOf(backgroundElement.attributeValue("opacity")));
                if (StringUtils.isNotBlank(enablePreview)) {
                    background.setEnablePreview(Boolean.valueOf(enablePreview));
                }
                return background;
            } else if (type.equals(BackgroundType.image)) {
                ImageBackground background = new ImageBackground(enablePrint);
                // The trimmed element text is stored as the image data. width, height,
                // image-layout and image-size are all required, the last two as exact enum
                // constant names.
                background.setImageData(backgroundElement.getTextTrim());
                background.setWidth(Integer.valueOf(backgroundElement.attributeValue("width")));
                background.setHeight(Integer.valueOf(backgroundElement.attributeValue("height")));
                background.setImageLayout(ImageLayout.valueOf(backgroundElement.attributeValue("image-layout")));
                background.setImageSize(ImageSize.valueOf(backgroundElement.attributeValue("image-size")));

                // Unlike the color branch, image opacity is optional and is passed on as the raw
                // string.
                String opacity = backgroundElement.attributeValue("opacity");
                if (opacity != null) {
                    background.setOpacity(opacity);
                }

                if (StringUtils.isNotBlank(enablePreview)) {
                    background.setEnablePreview(Boolean.valueOf(enablePreview));
                }

                return background;
            }

            break;

        }

        return null;
    }

    /**
     * Collects one Tool per tool child, in document order. The type attribute selects the class by
     * exact, case-sensitive match. A tool without a type throws NullPointerException at the first
     * comparison, and an unrecognised type is skipped without error. Duplicate types are all kept,
     * so two print tools produce two PrintTool entries.
     */
    private List<Tool> parseTools(Element element) {
        List<Tool> tools = new ArrayList<>();

        for (Object object : element.elements()) {
            if (object == null && !(object instanceof Element)) {
                continue;
            }

            Element toolE = (Element) object;
            if (!toolE.getName().contentEquals("tool")) {
                continue;
            }

            // Each branch below reads only the attributes for its own tool. Absent boolean
            // attributes become false and absent labels stay null.
            String type = toolE.attributeValue("type");

            if (type.contentEquals("changepreview")) {
                ChangePreviewTool tool = new ChangePreviewTool();
                tool.setFullDataLabel(toolE.attributeValue("full-data-label"));
                tool.setPageDataLabel(toolE.attributeValue("page-data-label"));
                tools.add(tool);
                continue;
            } else if (type.contentEquals("export")) {
                ExportTool tool = new ExportTool();
                tool.setLabel(toolE.attributeValue("label"));
                List<ExportItem> exportItems = parseExportItems(toolE);
                tool.setItems(exportItems);
                tools.add(tool);
                continue;
            } else if (type.contentEquals("print")) {
                PrintTool tool = new PrintTool();
                tool.setLabel(toolE.attributeValue("label"));
                tool.setPrintPage(Boolean.valueOf(toolE.attributeValue("print-page")));
                tool.setPrintAll(Boolean.valueOf(toolE.attributeValue("print-all")));
                tool.setPrintPageLabel(toolE.attributeValue("print-page-label"));
                tool.setPrintAllLabel(toolE.attributeValue("print-all-label"));

                // The web-print flag and label are applied only when non-blank, so absent values
                // leave PrintTool's own defaults in place.
                String printWeb = toolE.attributeValue("print-web");
                if (StringUtils.isNotBlank(printWeb)) {
                    tool.setPrintWeb(Boolean.valueOf(printWeb));
                }

                String printWebLabel = toolE.attributeValue("print-web-label");
                if (StringUtils.isNotBlank(printWebLabel)) {
                    tool.setPrintWebLabel(printWebLabel);
                }

                tools.add(tool);
                continue;
            } else if (type.contentEquals("paging")) {
                PagingTool tool = new PagingTool();
                tool.setCustomPageLabel(toolE.attributeValue("custom-page-label"));
                tool.setFirstPageLabel(toolE.attributeValue("first-page-label"));
                tool.setLastPageLabel(toolE.attributeValue("last-page-label"));
                tool.setNextPageLabel(toolE.attributeValue("next-page-label"));
                tool.setPrevPageLabel(toolE.attributeValue("prev-page-label"));
                tool.setShowCustomPageTool(Boolean.valueOf(toolE.attributeValue("show-custom-page-tool")));
                tool.setShowFirstPageTool(Boolean.valueOf(toolE.attributeValue("show-first-page-tool")));
                tool.setShowPrevPageTool(Boolean.valueOf(toolE.attributeValue("show-prev-page-tool")));
                tool.setShowNextPageTool(Boolean.valueOf(toolE.attributeValue("show-next-page-tool")));
                tool.setShowLastPageTool(Boolean.valueOf(toolE.attributeValue("show-last-page-tool")));
                tools.add(tool);
                continue;
            } else if (type.contentEquals("save")) {
                // The save, insert, delete, validate, temporarystore, deletetemporarystore and
                // changescroll tools take their label through the constructor rather than a
                // setter.
                SaveTool tool = new SaveTool(toolE.attributeValue("label"));
                tool.setEnableHotkey(Boolean.valueOf(toolE.attributeValue("enable-hotkey")));
                tool.setShowLabel(Boolean.valueOf(toolE.attributeValue("show-label")));
                tool.setShowIcon(Boolean.valueOf(toolE.attributeValue("show-icon")));
                tool.setTip(Boolean.valueOf(toolE.attributeValue("tip")));
                tool.setTipMsg(toolE.attributeValue("tip-msg"));
                tools.add(tool);
                continue;
            } else if (type.contentEquals("insert")) {
                InsertTool tool = new InsertTool(toolE.attributeValue("label"));
                tool.setEnableHotkey(Boolean.valueOf(toolE.attributeValue("enable-hotkey")));
                tool.setShowLabel(Boolean.valueOf(toolE.attributeValue("show-label")));
                tool.setShowIcon(Boolean.valueOf(toolE.attributeValue("show-icon")));
                tools.add(tool);
                continue;
            } else if (type.contentEquals("delete")) {
                DeleteTool tool = new DeleteTool(toolE.attributeValue("label"));
                tool.setEnableHotkey(Boolean.valueOf(toolE.attributeValue("enable-hotkey")));
                tool.setShowLabel(Boolean.valueOf(toolE.attributeValue("show-label")));
                tool.setShowIcon(Boolean.valueOf(toolE.attributeValue("show-icon")));
                tool.setDeleteConfirm(Boolean.valueOf(toolE.attributeValue("delete-confirm")));
                tool.setDeleteConfirmMsg(toolE.attributeValue("delete-confirm-msg"));
                tools.add(tool);
                continue;
            } else if (type.contentEquals("validate")) {
                ValidateTool tool = new ValidateTool(toolE.attributeValue("label"));
                tool.setEnableHotkey(Boolean.valueOf(toolE.attributeValue("enable-hotkey")));
                tool.setShowLabel(Boolean.valueOf(toolE.attributeValue("show-label")));
                tool.setShowIcon(Boolean.valueOf(toolE.attributeValue("show-icon")));
                tools.add(tool);
                continue;
            } else if (type.contentEquals("temporarystore")) {
                TemporaryStoreTool tool = new TemporaryStoreTool(toolE.attributeValue("label"));
                tool.setShowLabel(Boolean.valueOf(toolE.attributeValue("show-label")));
                tool.setShowIcon(Boolean.valueOf(toolE.attributeValue("show-icon")));
                tool.setAutoStore(Boolean.valueOf(toolE.attributeValue("auto-store")));
                // store-duration is required for this tool type: Integer.valueOf throws
                // NumberFormatException when it is missing or not an integer.
                tool.setStoreDuration(Integer.valueOf(toolE.attributeValue("store-duration")));
                tool.setTip(Boolean.valueOf(toolE.attributeValue("tip")));
                tool.setTipMsg(toolE.attributeValue("tip-msg"));
                tools.add(tool);
                continue;
            } else if (type.contentEquals("deletetemporarystore")) {
                DeleteTemporaryStoreTool tool = new DeleteTemporaryStoreTool(toolE.attributeValue("label"));
                tool.setShowLabel(Boolean.valueOf(toolE.attributeValue("show-label")));
                tool.setShowIcon(Boolean.valueOf(toolE.attributeValue("show-icon")));
                tool.setDeleteConfirm(Boolean.valueOf(toolE.attributeValue("delete-confirm")));
                tool.setDeleteConfirmMsg(toolE.attributeValue("delete-confirm-msg"));
                tool.setTip(Boolean.valueOf(toolE.attributeValue("tip")));
                tool.setTipMsg(toolE.attributeValue("tip-msg"));
                tools.add(tool);
                continue;
            } else if (type.contentEquals("changescroll")) {
                ChangeScrollTool tool = new ChangeScrollTool(toolE.attributeValue("label"));
                tool.setShowLabel(Boolean.valueOf(toolE.attributeValue("show-label")));
                tool.setShowIcon(Boolean.valueOf(toolE.attributeValue("show-icon")));
                tools.add(tool);
                continue;
            }
        }

        return tools;
    }

    /**
     * Builds one ExportItem per item child, in document order, each constructed from its type and
     * label attributes, which stay null when absent. file-name-type is required and must name a
     * FileNameType constant exactly. A missing value throws NullPointerException and an unknown
     * one throws IllegalArgumentException. The three boolean flags are false unless they read
     * "true".
     */
    private List<ExportItem> parseExportItems(Element element) {
        List<ExportItem> items = new ArrayList<>();

        for (Object object : element.elements()) {
            if (object == null && !(object instanceof Element)) {
                continue;
            }

            Element item = (Element) object;
            if (!item.getName().contentEquals("item")) {
                continue;
            }

            String type = item.attributeValue("type");
            String label = item.attributeValue("label");
            ExportItem exportItem = new ExportItem(type, label);

            exportItem.setIcon(item.attributeValue("icon"));
            exportItem.setEnable(Boolean.valueOf(item.attributeValue("enable")));
            exportItem.setExportAll(Boolean.valueOf(item.attributeValue("export-all")));
            exportItem.setPassword(item.attributeValue("password"));
            exportItem.setExportPage(Boolean.valueOf(item.attributeValue("export-page")));
            exportItem.setFileNameType(FileNameType.valueOf(item.attributeValue("file-name-type")));
            exportItem.setExportFileName(item.attributeValue("export-file-name"));
            items.add(exportItem);
        }

        return items;
    }

    /**
     * Shared instance created when the class loads. Because the parser keeps no per-call state,
     * one instance can serve every parse call.
     */
    public static SettingParser INSTANCE = new SettingParser();

    /**
     * Names "setting" as the element this parser handles.
     */
    @Override
    public String supportElement() {
        return SETTING_ELEMENT;
    }

    /**
     * Parser entry point, which hands the element to parseSetting without further checks.
     */
    @Override
    public ReportSetting parse(Element element) {
        return parseSetting(element);
    }
}
