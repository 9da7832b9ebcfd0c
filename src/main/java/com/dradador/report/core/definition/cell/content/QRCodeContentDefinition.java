package com.dradador.report.core.definition.cell.content;

/**
 * 二维码内容定义
 */
public class QRCodeContentDefinition extends BarcodeContentDefinition {
    private Integer errorCorrectionLevel;
    private Integer qrVersion;

    @Override
    public ContentType getType() {
        return ContentType.qrcode;
    }

    public Integer getErrorCorrectionLevel() {
        return this.errorCorrectionLevel;
    }

    public Integer getQrVersion() {
        return this.qrVersion;
    }

    public void setErrorCorrectionLevel(final Integer errorCorrectionLevel) {
        this.errorCorrectionLevel = errorCorrectionLevel;
    }

    public void setQrVersion(final Integer qrVersion) {
        this.qrVersion = qrVersion;
    }
}
