/*
 * Linear barcode facade that renders through BarcodeUtils.createBarcode as a jpg, passing the
 * configured format, bar type and content position.
 */
package com.dradador.report.core.model.cell.facade;

import com.dradador.report.core.util.BarcodeUtils;

public class BarcodeFacade extends AbstractBarcodeFacade {
    @Override
    protected String renderBarcode(String content, int width, int height) {
        return BarcodeUtils.createBarcode(content, getContentPosition(), width, height, getFormat(), "jpg", getBarType());
    }
}
