/*
 * Declares listing, updating and deleting configuration entries. The shared instance ins is a
 * ConfigurationServiceImpl.
 */
package com.dradador.report.core.database.serivce;

import com.dradador.report.core.database.serivce.impl.ConfigurationServiceImpl;
import com.dradador.report.core.model.Configuration;

import java.util.List;

public interface ConfigurationService {

    ConfigurationService ins = new ConfigurationServiceImpl();

    List<Configuration> list();

    void update(Configuration configuration);

    void delete(Long id);
}
