package com.dradador.report.core.definition.dashboard.object;

import lombok.Getter;
import lombok.Setter;

/**
 * 仪表板对象定义，name 对应设备布局中的项，type 决定其组件类型。
 */
@Getter
@Setter
public abstract class ObjectDefinition {

    private String name;

    private String type;
}
