/*
 * Builds a link to another report. It reads the target file's id, type and name, how the report is
 * opened, whether and how parameters are sent, and whether a parameter dialog is shown. It then
 * adds the shared link attributes.
 */
package com.dradador.report.core.parse.cell.link;

import com.dradador.report.core.definition.cell.link.LinkDefinition;
import com.dradador.report.core.definition.cell.link.report.OpenType;
import com.dradador.report.core.definition.cell.link.report.ParamSendType;
import com.dradador.report.core.definition.cell.link.report.ReportLinkDefinition;

import org.dom4j.Element;

/**
 * 报表内部链接解析器
 *
 * 文件地址：ReportLinkParser.java
 */
public class ReportLinkParser extends LinkParser {
    protected static final ReportLinkParser INSTANCE = new ReportLinkParser();

    private ReportLinkParser() {
    }

    /**
     * 从XML Element获取报表内部链接属性解析
     *
     * @param el XML Element
     * @return 报表内部链接属性解析对象
     */
    public ReportLinkDefinition parseReportLink(Element el) {
        ReportLinkDefinition link = new ReportLinkDefinition();
        link.setFileId(el.attributeValue("file-id"));
        link.setFileType(el.attributeValue("file-type"));
        link.setFileName(el.attributeValue("file-name"));
        // open-type and param-send-type are required, since enum valueOf throws on a missing or
        // unknown value.
        link.setOpenType(OpenType.valueOf(el.attributeValue("open-type")));
        // Boolean.valueOf gives true only for "true" in any case; an absent or other value gives
        // false, which is the same for the dialog flag below.
        link.setSendParameters(Boolean.valueOf((el.attributeValue("send-parameters"))));
        link.setShowParametersDialog(Boolean.valueOf(el.attributeValue("show-parameters-dialog")));
        link.setParamSendType(ParamSendType.valueOf(el.attributeValue("param-send-type")));

        this.fillLinkDefinition(el, link);
        return link;
    }

    @Override
    public LinkDefinition parseLink(Element el) {
        return this.parseReportLink(el);
    }

}
