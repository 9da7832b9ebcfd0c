/*
 * Chooses the DatasourceProvider that builds a data source for a given definition type, through
 * the shared instance ins. JDBC definitions go to the first DatasourceProvider found by
 * ServiceLoader, or to the DBCP2 provider if none is registered. JNDI and server definitions go to
 * fixed singletons. Custom definitions name a built-in provider, which is either the embedded
 * provider or one of the BuildinDatasourceProvider implementations found by ServiceLoader.
 */
package com.dradador.report.core.model.datasource;

import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.CustomDatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.JdbcDatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.JndiDatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.ServerDatasourceDefinition;
import com.dradador.report.core.database.serivce.datasource.ServerDatasourceProvider;
import com.dradador.report.core.exception.InfoException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * 数据源创建器提供者
 *
 */
public class DatasourceBuilder {

    private DatasourceProvider defaultProvider = DBCP2DatasourceProvider.ins;
    private DatasourceProvider jndiProvider = JndiDatasourceProvider.ins;
    /**
     * Filled once by the static block; each provider is stored twice, under its simple and its
     * fully qualified class name, so either form resolves.
     */
    private static Map<String, BuildinDatasourceProvider> buildinProviders = new HashMap<String, BuildinDatasourceProvider>();
    private EmbedDatasourceProvider embedProvider = new EmbedDatasourceProvider();

    /**
     * Created before the static block below runs, which works because the constructor never reads
     * buildinProviders.
     */
    public static final DatasourceBuilder ins = new DatasourceBuilder();

    static { // 获取所有的实现
        for (BuildinDatasourceProvider provider : ServiceLoader.load(BuildinDatasourceProvider.class)) {
            String name1 = provider.getClass().getSimpleName();
            String name2 = provider.getClass().getName();
            buildinProviders.put(name1, provider);
            buildinProviders.put(name2, provider);
        }
    }

    private DatasourceBuilder() {
        // Only the first registered provider is taken; any further ones are ignored.
        Iterator<DatasourceProvider> iterator = ServiceLoader.load(DatasourceProvider.class).iterator();
        if (iterator.hasNext()) {
            defaultProvider = iterator.next();
        }
    }

    public DatasourceProvider getDatasourceProvider(DatasourceDefinition def) {
        if (def instanceof JdbcDatasourceDefinition) {
            return defaultProvider;
        } else if (def instanceof JndiDatasourceDefinition) {
            return jndiProvider;
        } else if (def instanceof CustomDatasourceDefinition) {

            CustomDatasourceDefinition customDef = (CustomDatasourceDefinition) def;
            return findBuildinProvider(customDef.getBuildinDatasource());

        } else if (def instanceof ServerDatasourceDefinition) {
            return ServerDatasourceProvider.ins;
        }
        // Reached for any definition subclass not listed above.
        throw new InfoException("Unknow DatasourceDefinition : " + def.getClass().getName());
    }

    public Map<String, BuildinDatasourceProvider> getBuildinDatasourceProvidersMap() {
        return buildinProviders;
    }

    private BuildinDatasourceProvider findBuildinProvider(String customFullClassName) {
        // The embedded provider is matched by name before the map is consulted, so this builder's
        // own instance is returned even if ServiceLoader also registered one; an unknown or null
        // name raises InfoException.
        if (EmbedDatasourceProvider.class.getSimpleName().equals(customFullClassName)
                || EmbedDatasourceProvider.class.getName().equals(customFullClassName)) {
            return embedProvider;
        } else {
            BuildinDatasourceProvider provider = buildinProviders.get(customFullClassName);
            if (provider == null) {
                throw new InfoException("BuildinDatasourceProvider [" + customFullClassName + "] not define.");
            }
            return provider;
        }

    }

}
