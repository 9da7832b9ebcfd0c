/*
 * Tool with a fixed name, the type print and a fixed icon string, holding a main label and three
 * print modes, each with its own switch and label.
 */
package com.dradador.report.core.definition.setting.tool.impl;

import com.dradador.report.core.definition.setting.tool.BaseTool;

public class PrintTool extends BaseTool {

    private String label;

    /**
     * printPage and printAll start false while printWeb starts true, so a fresh instance has only
     * the web switch on.
     */
    private boolean printPage;

    private boolean printAll;

    private boolean printWeb = true;

    private String printPageLabel;

    private String printAllLabel;

    /**
     * Only printWebLabel has a default text; printPageLabel, printAllLabel and label all start
     * null.
     */
    private String printWebLabel = "网页打印";

    @Override
    public String getName() {
        return "打印";
    }

    @Override
    public String getIcon() {
        return "pv pv-print";
    }

    /**
     * Unlike the tools that take a label in their constructor, this label is set through setLabel
     * and can be changed later.
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isPrintPage() {
        return printPage;
    }

    public void setPrintPage(boolean printPage) {
        this.printPage = printPage;
    }

    public boolean isPrintAll() {
        return printAll;
    }

    public void setPrintAll(boolean printAll) {
        this.printAll = printAll;
    }

    public String getPrintPageLabel() {
        return printPageLabel;
    }

    public void setPrintPageLabel(String printPageLabel) {
        this.printPageLabel = printPageLabel;
    }

    public String getPrintAllLabel() {
        return printAllLabel;
    }

    public void setPrintAllLabel(String printAllLabel) {
        this.printAllLabel = printAllLabel;
    }

    public boolean isPrintWeb() {
        return printWeb;
    }

    public void setPrintWeb(boolean printWeb) {
        this.printWeb = printWeb;
    }

    public String getPrintWebLabel() {
        return printWebLabel;
    }

    public void setPrintWebLabel(String printWebLabel) {
        this.printWebLabel = printWebLabel;
    }

    @Override
    public String getType() {
        return "print";
    }
}
