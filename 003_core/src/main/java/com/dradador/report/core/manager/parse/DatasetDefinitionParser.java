/*
 * Builds a DatasetDefinition from a dataset element, choosing the concrete subclass from the type
 * attribute. Each branch sets the name, and parseChildren supplies the field list for all three
 * kinds. The sql kind also takes its query and datasource, while the builtin kind takes inline
 * data through parseData. Child elements are matched by name, and anything unrecognised is
 * skipped.
 */
package com.dradador.report.core.manager.parse;

import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.dataset.DatasetType;
import com.dradador.report.core.definition.dataset.FieldDefinition;
import com.dradador.report.core.definition.dataset.impl.BeanDatasetDefinition;
import com.dradador.report.core.definition.dataset.impl.BuiltinDatasetDefinition;
import com.dradador.report.core.definition.dataset.impl.SqlDatasetDefinition;
import com.dradador.report.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 *
 * <define id="dataset">
 *     <elements>
 *         <element type="dataset">
 *             <attributes>
 *                 <attribute name="name" desc="名称" type="string,!null"/>
 *                 <attribute name="type" desc="类型(bean、builtin、sql)" type="string,!null"/>
 *                 <attribute name="datasource" desc="数据源" type="string"/>
 *             </attributes>
 *             <elements>
 *                 <element type="sql"/>
 *                 <element type="field"/>
 *                 <element type="data"/>
 *             </elements>
 *         </element>
 *     </elements>
 * </define>
 */
public class DatasetDefinitionParser implements Parser<DatasetDefinition> {
    public static final String NAME = "dataset";

    public static final DatasetDefinitionParser ins = new DatasetDefinitionParser();

    private DatasetDefinitionParser() {
    }

    @Override
    public DatasetDefinition parse(Element element) {
        // type must be exactly one of the DatasetType constant names, such as sql, builtin or
        // bean; Enum.valueOf throws NullPointerException when the attribute is missing and
        // IllegalArgumentException on any other spelling.
        DatasetType type = DatasetType.valueOf(element.attributeValue("type"));

        switch (type) {
            case sql: {
                SqlDatasetDefinition sql = new SqlDatasetDefinition();
                sql.setName(element.attributeValue("name"));
                sql.setDatasource(element.attributeValue("datasource"));

                sql.setSql(element.getText());

                // The sql text set here comes from the sql child element gathered by
                // parseChildren, and is null when the dataset has no sql child.
                DatasetChildResponse response = parseChildren(element);
                sql.setSql(response.getSql());
                sql.setFields(response.getFields());
                return sql;
            }
            case builtin: {
                BuiltinDatasetDefinition builtin = new BuiltinDatasetDefinition();
                // Builtin datasets carry their rows as the trimmed text of the first data child;
                // the value is null when there is none.
                builtin.setData(parseData(element));
                DatasetChildResponse response = parseChildren(element);
                builtin.setFields(response.getFields());
                builtin.setName(element.attributeValue("name"));
                return builtin;
            }
            case bean: {
                BeanDatasetDefinition bean = new BeanDatasetDefinition();
                DatasetChildResponse response = parseChildren(element);
                bean.setFields(response.getFields());
                bean.setName(element.attributeValue("name"));
                return bean;
            }
        }
        return null;
    }

    private DatasetChildResponse parseChildren(Element element) {
        String sql = null;
        List<FieldDefinition> fields = new ArrayList<>();
        // Walks the direct child elements once, in document order. Each field child adds one
        // FieldDefinition, so field order is kept, while for sql children a later one replaces an
        // earlier one's text.
        for (Object child : element.elements()) {
            if (!(child instanceof Element)) {
                continue;
            }

            Element el = (Element) child;
            String name = el.getName();
            if (name.contentEquals("field")) {
                fields.add(parseField(el));
            } else if (name.contentEquals("sql")) {
                sql = el.getText();
            }
        }

        return new DatasetChildResponse(fields, sql);
    }

    private FieldDefinition parseField(Element element) {
        FieldDefinition field = new FieldDefinition();
        field.setName(element.attributeValue("name"));
        field.setType(element.attributeValue("type"));

        // computed is optional; only when it is present does the element text become the field's
        // expression, so text inside a non-computed field is ignored.
        String computed = element.attributeValue("computed");
        if (StringUtils.isNotBlank(computed)) {
            field.setComputed(Boolean.valueOf(computed));
            field.setExpr(element.getText());
        }
        return field;
    }


    private String parseData(Element element) {
        // Returns on the first data child, so any further data children are not read.
        for (Object child : element.elements()) {
            if (!(child instanceof Element)) {
                continue;
            }

            Element el = (Element) child;
            String name = el.getName();
            if (name.equals("data")) {
                return el.getTextTrim();
            }
        }

        return null;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
