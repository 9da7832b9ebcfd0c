/*
 * Forwards configuration listing, updates and deletes to ConfigurationManager, adding no checks or
 * changes of its own.
 */
package com.dradador.report.core.database.serivce.impl;

import com.dradador.report.core.database.manager.configuration.ConfigurationManager;
import com.dradador.report.core.database.serivce.ConfigurationService;
import com.dradador.report.core.model.Configuration;

import java.util.List;

public class ConfigurationServiceImpl implements ConfigurationService {

    @Override
    public List<Configuration> list() {
        return ConfigurationManager.ins.list();
    }

    @Override
    public void update(Configuration configuration) {
        ConfigurationManager.ins.update(configuration);
    }

    @Override
    public void delete(Long id) {
        // delete maps to the manager's remove method, called with the same id.
        ConfigurationManager.ins.remove(id);
    }
}
