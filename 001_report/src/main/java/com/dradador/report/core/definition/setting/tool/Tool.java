/*
 * Contract for a tool held in PreviewSetting: a fixed name, a type key and an icon.
 */
package com.dradador.report.core.definition.setting.tool;

public interface Tool {

    String getName();

    String getType();

    String getIcon();
}
