/*
 * Extends the barcode settings with two QR-specific values and overrides getType() to qrcode, so
 * code that dispatches on type sees it apart from plain barcodes.
 */
package com.dradador.report.core.definition.cell.facade;

/**
 * 二维码单元格设置定义
 */
public class QRCodeFacadeDefinition extends AbstractBarcodeFacadeDefinition {

    /**
     * Both values are boxed Integers, so null means not set, and no range is checked here.
     */
    private Integer errorCorrectionLevel;

    private Integer qrVersion;

    public Integer getErrorCorrectionLevel() {
        return errorCorrectionLevel;
    }

    public void setErrorCorrectionLevel(Integer errorCorrectionLevel) {
        this.errorCorrectionLevel = errorCorrectionLevel;
    }

    public Integer getQrVersion() {
        return qrVersion;
    }

    public void setQrVersion(Integer qrVersion) {
        this.qrVersion = qrVersion;
    }

    @Override
    public FacadeType getType() {
        return FacadeType.qrcode;
    }
}
