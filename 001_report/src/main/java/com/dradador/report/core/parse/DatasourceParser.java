/*
 * Builds a DatasourceDefinition from a datasource element. A type attribute of server yields a
 * ServerDatasourceDefinition, which keeps only the id from the element and takes its name from the
 * definition that DataSourceService loads. Any other type is read in full from the element's
 * attributes, and the datasource-type attribute chooses between a JDBC, JNDI or custom definition.
 * The type string is copied onto every definition this method returns.
 */
package com.dradador.report.core.parse;

import com.dradador.report.core.database.serivce.datasource.DataSourceService;
import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.datasource.DatasourceType;
import com.dradador.report.core.definition.datasource.impl.CustomDatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.JdbcDatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.JndiDatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.ServerDatasourceDefinition;

import org.dom4j.Element;

public class DatasourceParser implements ElementParser {
    public static final String DATASOURCE_ELEMENT = "datasource";
    public static final DatasourceParser INSTANCE = new DatasourceParser();

    private DatasourceParser() {
    }

    public DatasourceDefinition parseDatasource(Element element) {
        String type = element.attributeValue("type");
        // datasource-type is parsed before the branch below, so it must name a DatasourceType
        // constant even when type is server; valueOf throws otherwise.
        DatasourceType datasourceType = DatasourceType.valueOf(element.attributeValue("datasource-type"));

        // type is required here and is compared exactly, so Server or SERVER takes the other path.
        if(type.contentEquals("server")){
            ServerDatasourceDefinition definition = new ServerDatasourceDefinition(element.attributeValue("id"));
            DatasourceDefinition datasourceDefinition = DataSourceService.ins.loadDatasource(definition.getId());
            definition.setName(datasourceDefinition.getName());
            definition.setDatasourceType(datasourceType);
            // The stored type is fixed to server, matching the attribute just tested.
            definition.setType("server");
            return definition;
        }else{
            switch (datasourceType) {
                // server and virtual datasources are read like jdbc ones
                case server:
                case jdbc:
                case virtual:
                    JdbcDatasourceDefinition jdbcDatasourceDefinition = new JdbcDatasourceDefinition("");

                    jdbcDatasourceDefinition.setType(type);
                    jdbcDatasourceDefinition.setName(element.attributeValue("name"));
                    // Driver, credentials, url and validation query are copied as given and are
                    // null when absent.
                    jdbcDatasourceDefinition.setDriver(element.attributeValue("driver"));
                    jdbcDatasourceDefinition.setPassword(element.attributeValue("password"));
                    jdbcDatasourceDefinition.setUsername(element.attributeValue("username"));
                    jdbcDatasourceDefinition.setUrl(element.attributeValue("url"));
                    String initialSize = element.attributeValue("initial-size");
                    // Pool settings are optional: a missing attribute keeps the definition's
                    // default, while a present one must be a whole number, since Integer.valueOf
                    // throws on text such as 10.5 or an empty value.
                    if (initialSize != null) {
                        jdbcDatasourceDefinition.setInitialSize(Integer.valueOf(initialSize));
                    }

                    String maxTotal = element.attributeValue("max-total");
                    if (maxTotal != null) {
                        jdbcDatasourceDefinition.setMaxTotal(Integer.valueOf(maxTotal));
                    }

                    String maxIdle = element.attributeValue("max-idle");
                    if (maxIdle != null) {
                        jdbcDatasourceDefinition.setMaxIdle(Integer.valueOf(maxIdle));
                    }

                    String minIdle = element.attributeValue("min-idle");
                    if (minIdle != null) {
                        jdbcDatasourceDefinition.setMinIdle(Integer.valueOf(minIdle));
                    }

                    jdbcDatasourceDefinition.setValidationQuery(element.attributeValue("validation-query"));

                    return jdbcDatasourceDefinition;
                case jndi:
                    // A JNDI definition keeps only the name, the validation query and the lookup
                    // name from the jndi attribute.
                    JndiDatasourceDefinition jndiDatasourceDefinition = new JndiDatasourceDefinition("");

                    jndiDatasourceDefinition.setType(type);
                    jndiDatasourceDefinition.setName(element.attributeValue("name"));
                    jndiDatasourceDefinition.setValidationQuery(element.attributeValue("validation-query"));
                    jndiDatasourceDefinition.setJndiName(element.attributeValue("jndi"));

                    return jndiDatasourceDefinition;
                case custom:
                    // A custom definition keeps the name, the validation query and the
                    // buildinDatasource attribute text unchanged.
                    CustomDatasourceDefinition customDatasourceDefinition = new CustomDatasourceDefinition("");

                    customDatasourceDefinition.setType(type);
                    customDatasourceDefinition.setName(element.attributeValue("name"));
                    customDatasourceDefinition.setValidationQuery(element.attributeValue("validation-query"));
                    customDatasourceDefinition.setBuildinDatasource(element.attributeValue("buildinDatasource"));

                    return customDatasourceDefinition;
                default:
                    break;
            }
        }

        // Reached only when datasource-type is a constant that none of the cases handle.
        return null;
    }


    @Override
    public String supportElement() {
        return DATASOURCE_ELEMENT;
    }

    @Override
    public Object parse(Element element) {
        // ElementParser entry point; returns the parsed definition or null.
        return parseDatasource(element);
    }
}
