package com.dradador.report.core.definition.dashboard.object;

/**
 * 容器对象定义（横向、纵向布局）。
 */
public class ContainerObject extends ObjectDefinition {

}
