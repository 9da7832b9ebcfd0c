/*
 * Turns a fill element into a FillDefinition holding its submit and validate blocks in document
 * order. parseFill routes each child by name: submit goes to parseSubmit and validate goes to
 * parseValidate. parseSubmit picks an SQL or custom definition from the type attribute and fills
 * it through the shared helpers parseSubmitFields and parseFilterConditions. Each helper rescans
 * the same submit element's children, so field and condition children may be interleaved with
 * other tags. Children with other names are ignored.
 */
package com.dradador.report.core.parse;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.fill.FillDefinition;
import com.dradador.report.core.definition.fill.submit.FilterConditionDefinition;
import com.dradador.report.core.definition.fill.submit.MultiFilterConditionDefinition;
import com.dradador.report.core.definition.fill.submit.SingleFilterConditionDefinition;
import com.dradador.report.core.definition.fill.submit.SubmitDefinition;
import com.dradador.report.core.definition.fill.submit.SubmitFieldDefinition;
import com.dradador.report.core.definition.fill.submit.Type;
import com.dradador.report.core.definition.fill.submit.ValueType;
import com.dradador.report.core.definition.fill.submit.custom.CustomFieldSource;
import com.dradador.report.core.definition.fill.submit.custom.CustomSubmitDefinition;
import com.dradador.report.core.definition.fill.submit.custom.CustomSubmitFieldDefinition;
import com.dradador.report.core.definition.fill.submit.sql.CleanType;
import com.dradador.report.core.definition.fill.submit.sql.SqlSubmitDefinition;
import com.dradador.report.core.definition.fill.submit.sql.SqlSubmitFieldDefinition;
import com.dradador.report.core.definition.fill.submit.sql.SubmitType;
import com.dradador.report.core.definition.fill.validate.ValidateDefinition;
import com.dradador.report.core.definition.fill.validate.ValidateItemDefinition;
import com.dradador.report.core.exception.FileParseException;
import com.dradador.report.core.expression.model.Join;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * Stateless singleton reached through INSTANCE; every call builds fresh lists.
 */
public class FillParser implements ElementParser {
    protected final static String FILL_TAG = "fill";
    protected final static FillParser INSTANCE = new FillParser();

    private FillParser() {

    }

    public FillDefinition parseFill(Element element) {
        FillDefinition fillDefinition = new FillDefinition();
        List<SubmitDefinition> submitDefinitions = new ArrayList<>();
        List<ValidateDefinition> validateDefinitions = new ArrayList<>();
        // The lists are attached before they are filled, so an element with no submit or validate
        // children still yields empty, non-null lists.
        fillDefinition.setSubmits(submitDefinitions);
        fillDefinition.setValidates(validateDefinitions);

        for (Object o : element.elements()) {
            if (o != null && o instanceof Element) {
                Element child = (Element) o;
                String nodeName = child.getName();
                // contentEquals compares the exact name, so case must match; unrecognized children
                // are skipped without error.
                if (nodeName.contentEquals("submit")) {
                    submitDefinitions.add(parseSubmit(child));

                } else if (nodeName.contentEquals("validate")) {
                    validateDefinitions.add(parseValidate(child));
                }
            }
        }

        return fillDefinition;
    }

    private ValidateDefinition parseValidate(Element element) {
        ValidateDefinition validateDefinition = new ValidateDefinition(element.attributeValue("name"));
        // Boolean.valueOf yields true only for the text true in any case, so an absent
        // force-submit gives false.
        validateDefinition.setForceSubmit(Boolean.valueOf(element.attributeValue("force-submit")));

        List<ValidateItemDefinition> items = new ArrayList<>();
        validateDefinition.setItems(items);

        for (Object o : element.elements()) {
            if (o != null && o instanceof Element) {
                Element c = (Element) o;
                // Only item children count; each item's name comes from its attribute and its
                // expression from the element's full text.
                if (!c.getName().contentEquals("item")) {
                    continue;
                }

                ValidateItemDefinition itemDefinition = new ValidateItemDefinition(c.attributeValue("name"));
                itemDefinition.setExpr(c.getText());
                items.add(itemDefinition);
            }
        }
        return validateDefinition;
    }

    private SubmitDefinition parseSubmit(Element element) {
        // Type.valueOf needs the exact constant name: a missing type throws NullPointerException
        // and an unknown one throws IllegalArgumentException, before either branch below runs.
        Type type = Type.valueOf(element.attributeValue("type"));
        if (type.equals(Type.sql)) {
            SqlSubmitDefinition definition = new SqlSubmitDefinition(element.attributeValue("name"));

            definition.setDatasource(element.attributeValue("datasource"));
            definition.setDatasourceId(element.attributeValue("datasource-id"));
            String cleanType = element.attributeValue("clean-type");
            // clean-type is optional; a blank value leaves the definition's default, while a
            // non-blank value must name a CleanType constant.
            if (StringUtils.isNotBlank(cleanType)) {
                definition.setCleanType(CleanType.valueOf(cleanType));
            }

            definition.setTable(element.attributeValue("table"));
            // submit-type is required, because valueOf throws on a missing name.
            definition.setSubmitType(SubmitType.valueOf(element.attributeValue("submit-type")));
            definition.setFields(parseSubmitFields(element));
            definition.setConditions(parseFilterConditions(element));

            // Only the text of the first clean-sql child is taken; the break stops at it, so later
            // clean-sql elements are ignored.
            for (Object o : element.elements()) {
                if (o != null && o instanceof Element) {
                    Element c = (Element) o;
                    if (c.getName().contentEquals("clean-sql")) {
                        definition.setCleanSql(c.getText());
                        break;
                    }
                }
            }

            return definition;
        }

        if (type.equals(Type.custom)) {
            CustomSubmitDefinition definition = new CustomSubmitDefinition(element.attributeValue("name"));

            definition.setSubmitType(SubmitType.valueOf(element.attributeValue("submit-type")));
            definition.setEntity(element.attributeValue("entity"));
            // source must name a CustomFieldSource constant; entity and processor are stored as
            // given and may be null.
            definition.setSource(CustomFieldSource.valueOf(element.attributeValue("source")));
            definition.setProcessor(element.attributeValue("processor"));
            definition.setFields(parseSubmitFields(element));
            definition.setConditions(parseFilterConditions(element));

            return definition;
        }

        // Reached only for a Type constant other than sql and custom, since unknown names have
        // already failed in valueOf.
        throw new FileParseException("Unknow type:" + type);
    }

    /**
     * Collects condition children recursively. A filter-condition becomes a single condition with
     * a left field, an operator, a text expression and an optional join. A group-filter-condition
     * becomes a group whose own children are parsed by this same method, so nesting depth follows
     * the XML. For example, a group holding two filter-condition children yields one group entry
     * with a two-item list.
     */
    private List<FilterConditionDefinition> parseFilterConditions(Element element) {
        List<FilterConditionDefinition> conditions = new ArrayList<>();
        for (Object o : element.elements()) {
            if (o != null && o instanceof Element) {
                Element child = (Element) o;
                String name = child.getName();
                if (name.contentEquals("filter-condition")) {
                    SingleFilterConditionDefinition definition = new SingleFilterConditionDefinition();
                    definition.setLeftField(child.attributeValue("left-field"));
                    definition.setOp(child.attributeValue("op"));
                    definition.setExpression(child.getText());
                    String join = child.attributeValue("join");
                    // join is optional; when present it must name a Join constant exactly.
                    if (StringUtils.isNotBlank(join)) {
                        definition.setJoin(Join.valueOf(join));
                    }
                    conditions.add(definition);

                } else if (name.contentEquals("group-filter-condition")) {
                    MultiFilterConditionDefinition definition1 = new MultiFilterConditionDefinition();
                    String join = child.attributeValue("join");
                    if (StringUtils.isNotBlank(join)) {
                        definition1.setJoin(Join.valueOf(join));
                    }
                    // The recursion reads only condition children inside the group; any other tags
                    // there are ignored.
                    definition1.setConditions(parseFilterConditions(child));
                    conditions.add(definition1);
                }

            }
        }

        return conditions;
    }

    /**
     * Reads every field child of a submit element. The presence of primary-key, not the submit
     * type, decides the class: if it is absent the field is a custom field, and if it is present
     * the field is an SQL field. For example, primary-key="false" still yields an SQL field with
     * primaryKey false.
     */
    private List<SubmitFieldDefinition> parseSubmitFields(Element element) {
        List<SubmitFieldDefinition> fields = new ArrayList<>();
        for (Object o : element.elements()) {
            if (o != null && o instanceof Element) {
                Element child = (Element) o;
                if (!child.getName().contentEquals("field")) {
                    continue;
                }

                SubmitFieldDefinition definition = null;
                String autoIncrement = child.attributeValue("auto-increment");
                String sPrimaryKey = child.attributeValue("primary-key");
                if (sPrimaryKey == null) {
                    definition = new CustomSubmitFieldDefinition(child.attributeValue("name"));
                } else {
                    SqlSubmitFieldDefinition definition1 = new SqlSubmitFieldDefinition(child.attributeValue("name"));
                    Boolean primaryKey = Boolean.valueOf(sPrimaryKey);
                    definition1.setPrimaryKey(primaryKey);
                    // auto-increment is read only for SQL fields and only when non-blank;
                    // otherwise the field's default stays.
                    if (StringUtils.isNotBlank(autoIncrement)) {
                        definition1.setAutoIncrement(Boolean.valueOf(autoIncrement));
                    }
                    definition = definition1;
                }

                definition.setValue(child.attributeValue("value"));
                definition.setType(child.attributeValue("type"));
                // value-type is required; value and type may be null and are stored as given.
                definition.setValueType(ValueType.valueOf(child.attributeValue("value-type")));
                fields.add(definition);
            }
        }

        return fields;
    }

    @Override
    public String supportElement() {
        return FILL_TAG;
    }

    @Override
    public Object parse(Element element) {
        return parseFill(element);
    }
}
