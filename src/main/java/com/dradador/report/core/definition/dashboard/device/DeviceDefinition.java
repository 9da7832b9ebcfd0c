package com.dradador.report.core.definition.dashboard.device;

import lombok.Getter;
import lombok.Setter;

/**
 * 仪表板设备（电脑端、手机端）定义。
 */
@Getter
@Setter
public class DeviceDefinition {

    private String name;

    private String label;

    private int height;

    private String heightUnit;

    private Item structure;
}
