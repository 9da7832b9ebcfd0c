package com.dradador.report.core.definition.cell.facade;

/**
 * 外观类型
 */
public enum FacadeType {
    none,
    html,//html
    mapping,//值映射
    link,//内置超链接
    barcode,//条形码
    qrcode,//二维码
    image//图片
}
