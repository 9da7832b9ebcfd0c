/*
 * Builds a DatasourceDefinition from a datasource element, picking the JDBC, JNDI or custom
 * subclass from the datasource-type attribute. All three branches copy type, name and
 * validation-query. The JDBC branch adds connection settings and optional pool sizes, JNDI adds
 * the lookup name, and custom adds the name of the built-in datasource it maps to. Attributes are
 * read as raw strings, with no check beyond the numeric conversions.
 */
package com.dradador.report.core.manager.parse;

import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.datasource.DatasourceType;
import com.dradador.report.core.definition.datasource.impl.CustomDatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.JdbcDatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.JndiDatasourceDefinition;

import org.dom4j.Element;

/**
 * <define id="datasource">
 *     <elements>
 *         <element type="datasource">
 *             <attributes>
 *                 <attribute name="name" desc="数据源名称" type="string,!null"/>
 *                 <attribute name="datasource-type" desc="jdbc|jndi|custom" type="string,!null,jdbc,jndi,custom"/>
 *                 <attribute name="type" type="string"/>
 *                 <attribute name="driver" desc="驱动" type="string" cond="jdbc"/>
 *                 <attribute name="url" desc="连接地址" type="string" cond="jdbc"/>
 *                 <attribute name="username" desc="登录用户名" type="string" cond="jdbc"/>
 *                 <attribute name="password" desc="密码" type="string" cond="jdbc"/>
 *
 *                 <attribute name="initial-size" desc="初始化连接数" type="string" cond="jdbc"/>
 *                 <attribute name="max-total" desc="最大连接数" type="string" cond="jdbc"/>
 *                 <attribute name="max-idle" desc="最大空闲数" type="string" cond="jdbc"/>
 *                 <attribute name="min-idle" desc="最小空闲数" type="string" cond="jdbc"/>
 *                 <attribute name="validation-query" desc="校验sql" type="string"/>
 *
 *
 *                 <attribute name="jndi" desc="jndi类" type="string" cond="jndi"/>
 *
 *                 <attribute name="buildinDatasource" desc="对应的内置数据源" type="string" cond="custom"/>
 *             </attributes>
 *         </element>
 *     </elements>
 * </define>
 */

public class DatasourceDefinitionParser implements Parser<DatasourceDefinition> {
    public static final String NAME = "datasource";

    /**
     * The constructor is private, so ins is the only instance; parse keeps no state between calls,
     * so one instance serves every call.
     */
    public static final DatasourceDefinitionParser ins = new DatasourceDefinitionParser();

    private DatasourceDefinitionParser() {
    }

    @Override
    public DatasourceDefinition parse(Element element) {
        // The datasource-type attribute, not type, selects the branch. It must match a
        // DatasourceType constant name exactly, or Enum.valueOf throws: NullPointerException when
        // absent, IllegalArgumentException otherwise.
        DatasourceType type = DatasourceType.valueOf(element.attributeValue("datasource-type"));

        switch (type) {
            case jdbc: {
                JdbcDatasourceDefinition jdbc = new JdbcDatasourceDefinition();

                // The plain type attribute is stored as a string and plays no part in choosing the
                // subclass.
                jdbc.setType(element.attributeValue("type"));
                jdbc.setName(element.attributeValue("name"));
                jdbc.setDriver(element.attributeValue("driver"));
                jdbc.setPassword(element.attributeValue("password"));
                jdbc.setUsername(element.attributeValue("username"));
                jdbc.setUrl(element.attributeValue("url"));

                // Pool sizes are set only when the attribute exists, leaving the definition's own
                // defaults otherwise. A present but non-integer value, including an empty string,
                // makes Integer.valueOf throw NumberFormatException; for example initial-size="5"
                // sets 5, while initial-size="" fails.
                String initialSize = element.attributeValue("initial-size");
                if ((initialSize) != null) {
                    jdbc.setInitialSize(Integer.valueOf(initialSize));
                }
                String maxTotal = element.attributeValue("max-total");
                if ((maxTotal) != null) {
                    jdbc.setMaxTotal(Integer.valueOf(maxTotal));
                }
                String maxIdle = element.attributeValue("max-idle");
                if ((maxIdle) != null) {
                    jdbc.setMaxIdle(Integer.valueOf(maxIdle));
                }
                String minIdle = element.attributeValue("min-idle");
                if ((minIdle) != null) {
                    jdbc.setMinIdle(Integer.valueOf(minIdle));
                }

                // validation-query is copied as given and may be null.
                jdbc.setValidationQuery(element.attributeValue("validation-query"));

                return jdbc;
            }
            case jndi: {
                JndiDatasourceDefinition jndi = new JndiDatasourceDefinition();
                jndi.setType(element.attributeValue("type"));
                jndi.setName(element.attributeValue("name"));
                jndi.setValidationQuery(element.attributeValue("validation-query"));
                // The JNDI lookup name is read from the attribute called jndi, not jndi-name.
                jndi.setJndiName(element.attributeValue("jndi"));

                return jndi;
            }
            case custom: {
                CustomDatasourceDefinition custom = new CustomDatasourceDefinition();

                custom.setType(element.attributeValue("type"));
                custom.setName(element.attributeValue("name"));
                custom.setValidationQuery(element.attributeValue("validation-query"));
                // The attribute name buildinDatasource is case-sensitive and must be spelled
                // exactly this way in the XML.
                custom.setBuildinDatasource(element.attributeValue("buildinDatasource"));

                return custom;
            }
        }

        return null;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
