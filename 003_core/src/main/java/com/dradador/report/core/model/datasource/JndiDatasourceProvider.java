/*
 * Looks up a container-managed DataSource through JNDI rather than building a pool, as a single
 * shared instance ins.
 */
package com.dradador.report.core.model.datasource;

import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.JndiDatasourceDefinition;
import com.dradador.report.core.util.StringUtils;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * 数据源创建器提供者
 *
 */
public class JndiDatasourceProvider implements DatasourceProvider {

    public static final JndiDatasourceProvider ins = new JndiDatasourceProvider();

    private JndiDatasourceProvider() {

    }

    @Override
    public DataSource buildDatasource(DatasourceDefinition definition) {
        JndiDatasourceDefinition def = (JndiDatasourceDefinition) definition;
        Context context;
        try {
            context = new InitialContext();
            String jndiName = def.getJndiName();
            // A non-empty name without the java:comp/env/ prefix gets it added, so both poolName
            // and java:comp/env/poolName resolve the same entry; an empty or null name is looked
            // up unchanged.
            if (StringUtils.isNotEmpty(jndiName)) {
                if (!jndiName.startsWith("java:comp/env/")) {
                    jndiName = "java:comp/env/" + jndiName;
                }
            }
            return (DataSource) context.lookup(jndiName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void destroyDatasource(DatasourceWrapper datasourceWrapper) {

    }
}
