package com.dradador.report.core.definition.dashboard.object;


import lombok.Getter;
import lombok.Setter;

/**
 * 容器对象定义（横向、纵向布局）。
 */
@Getter
@Setter
public class ContainerObject extends ObjectDefinition {
}
