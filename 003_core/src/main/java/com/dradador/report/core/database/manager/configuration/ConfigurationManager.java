/*
 * Declares the settings store: list all entries, look one up by numeric id or by key, remove,
 * update, and read a value as text, boolean or integer with a caller-supplied fallback. Callers
 * reach it through the shared ins instance.
 */
package com.dradador.report.core.database.manager.configuration;

import com.dradador.report.core.model.Configuration;

import java.util.List;

public interface ConfigurationManager {
    static ConfigurationManager ins = new ConfigurationManagerImpl();

    List<Configuration> list();

    Configuration get(long id);

    Configuration get(String key);

    void remove(long id);

    void update(Configuration configuration);

    String getStringValue(String key, String defaultValue);

    Boolean getBooleanValue(String key, Boolean defaultValue);

    Integer getIntegerValue(String key, Integer defaultValue);
}
