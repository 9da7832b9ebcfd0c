/*
 * Top-level report settings holding the background, the watermark definition, the empty-cell style
 * switch and the preview settings. Only preview is created up front; background and watermark stay
 * null until their setters run.
 */
package com.dradador.report.core.definition.setting;

import com.dradador.report.core.definition.setting.background.Background;
import com.dradador.report.core.definition.setting.watermaker.WatermakerDefinition;

public class ReportSetting {

    /**
     * Holds any Background subclass, such as ColorBackground or ImageBackground, and its getType
     * tells which kind it is.
     */
    private Background background;

    private WatermakerDefinition watermaker;

    /**
     * 空白单元格也显示样式，默认显示
     */
    private boolean showEmptyCellStyle = true;

    /**
     * Created eagerly, so getPreview returns a usable object unless setPreview is later given
     * null.
     */
    private PreviewSetting preview = new PreviewSetting();

    public boolean isShowEmptyCellStyle() {
        return showEmptyCellStyle;
    }

    public void setShowEmptyCellStyle(boolean showEmptyCellStyle) {
        this.showEmptyCellStyle = showEmptyCellStyle;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public WatermakerDefinition getWatermaker() {
        return watermaker;
    }

    public void setWatermaker(WatermakerDefinition watermaker) {
        this.watermaker = watermaker;
    }

    public PreviewSetting getPreview() {
        return preview;
    }

    public void setPreview(PreviewSetting preview) {
        this.preview = preview;
    }
}
