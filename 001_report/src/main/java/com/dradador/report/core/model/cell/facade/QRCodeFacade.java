/*
 * Facade that renders either a QR code or another barcode, chosen by the format name; QR output
 * goes through BarcodeUtils.createQRCode with the error correction level and version, and other
 * formats go through createBarcode with the content position and bar type, both as jpg.
 */
package com.dradador.report.core.model.cell.facade;

import com.dradador.report.core.util.BarcodeUtils;
import com.google.zxing.BarcodeFormat;

public class QRCodeFacade extends AbstractBarcodeFacade {
    /**
     * Both stay null unless set and are passed on only when the format is QR_CODE.
     */
    private Integer errorCorrectionLevel;
    private Integer qrVersion;

    public void setQrVersion(Integer qrVersion) {
        this.qrVersion = qrVersion;
    }

    public Integer getErrorCorrectionLevel() {
        return errorCorrectionLevel;
    }

    public void setErrorCorrectionLevel(Integer errorCorrectionLevel) {
        this.errorCorrectionLevel = errorCorrectionLevel;
    }

    public Integer getQrVersion() {
        return qrVersion;
    }

    @Override
    protected String renderBarcode(String content, int width, int height) {
        String value = "";
        // format must exactly match a zxing BarcodeFormat constant name such as QR_CODE; any other
        // string makes valueOf throw IllegalArgumentException, and null throws
        // NullPointerException.
        if (BarcodeFormat.valueOf(getFormat()) == BarcodeFormat.QR_CODE) {
            value = BarcodeUtils.createQRCode(content, width, height, getFormat(), "jpg", errorCorrectionLevel, qrVersion);
        } else {
            value = BarcodeUtils.createBarcode(content, getContentPosition(), width, height, getFormat(), "jpg", getBarType());
        }
        return value;
    }
}
