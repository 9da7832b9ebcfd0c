/*
 * Builds a FillDefinition from a fill element by sorting its direct children into submit and
 * validate definitions; other children are ignored. A submit is either SQL or custom, chosen by
 * its type attribute. Both kinds share parseSubmitFields for field children and parseConditions
 * for the filter tree, which recurses through nested group-filter-condition elements. Validate
 * elements become a named rule with one expression per item child. The parser keeps no state, so
 * its single ins instance serves every call.
 */
package com.dradador.report.core.manager.parse;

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
import com.dradador.report.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * <define id="fill">
 *     <elements>
 *         <element type="fill">
 *             <elements>
 *                 <element type="submit"/>
 *                 <element type="validate"/>
 *             </elements>
 *         </element>
 *     </elements>
 * </define>
 *
 * <define id="submit">
 *     <elements>
 *         <element type="submit">
 *             <attributes>
 *                 <attribute name="name" desc="名称" type="string,!null"/>
 *                 <attribute name="type" desc="sql|custom" type="string"/>
 *                 <attribute name="datasource" desc="数据源(type=sql)" type="string"/>
 *             </attributes>
 *             <elements>
 *                 <element type="clean-sql">
 *                     <text/>
 *                 </element>
 *                 <element type="field">
 *                     <attributes>
 *                         <attribute name="name" desc="字段名称" type="string,!null"/>
 *                         <attribute name="value" desc="值" type="string,!null"/>
 *                         <attribute name="type" desc="string:字符串 number数字 expression表达式" type="string"/>
 *                         <attribute name="primary-key" desc="主键 boolean 可空 仅type==sql时有效" type="boolean"/>
 *                     </attributes>
 *                 </element>
 *                 <element type="filter-condition">
 *                     <attributes>
 *                         <attribute name="join" desc="and|or" type="string,!null"/>
 *                         <attribute name="left-field" desc="左侧字段名" type="string,!null"/>
 *                         <attribute name="op" desc="符号 =" type="string,!null"/>
 *                     </attributes>
 *                     <text/>
 *                 </element>
 *                 <element type="group-filter-condition">
 *                     <attributes>
 *                         <attribute name="join" desc="and|or" type="string,!null"/>
 *                     </attributes>
 *                     <elements>
 *                         <element type="filter-condition"/>
 *                         <element type="group-filter-condition" desc="可嵌套"/>
 *                     </elements>
 *                 </element>
 *             </elements>
 *         </element>
 *     </elements>
 * </define>
 *
 * <define id="validate">
 *     <elements>
 *         <element type="validate">
 *             <attributes>
 *                 <attribute name="name" desc="名称" type="string,!null"/>
 *                 <attribute name="force-submit" type="boolean,!null"/>
 *             </attributes>
 *             <element type="item">
 *                 <attributes>
 *                     <attribute name="name" desc="名称" type="string,!null"/>
 *                 </attributes>
 *                 <text/>
 *             </element>
 *         </element>
 *     </elements>
 * </define>
 */

public class FillDefinitionParser implements Parser<FillDefinition> {
    protected static final String NAME = "fill";

    protected static final FillDefinitionParser ins = new FillDefinitionParser();

    private FillDefinitionParser() {
    }

    @Override
    public FillDefinition parse(Element element) {
        FillDefinition fill = new FillDefinition();

        List<SubmitDefinition> submits = new ArrayList<>();
        List<ValidateDefinition> validates = new ArrayList<>();

        fill.setSubmits(submits);
        fill.setValidates(validates);

        // Submits and validates are appended in document order, so their list positions follow the
        // XML; an empty fill yields two empty lists rather than nulls.
        for (Object child : element.elements()) {
            if (child == null || !(child instanceof Element)) {
                continue;
            }

            Element el = (Element) child;
            String name = el.getName();
            // Names are compared exactly, so case matters: a child named Submit is skipped.
            if (name.contentEquals("submit")) {
                submits.add(parseSubmit(el));
            } else if (name.contentEquals("validate")) {
                validates.add(parseValidate(el));
            }
        }

        return fill;
    }

    /**
     * Builds one validate rule: the name goes to the constructor, and items are collected from
     * item children in document order.
     */
    private ValidateDefinition parseValidate(Element element) {
        ValidateDefinition validate = new ValidateDefinition(element.attributeValue("name"));
        // force-submit is read with Boolean.valueOf, so a missing attribute, or any value other
        // than "true" in any case, gives false.
        validate.setForceSubmit(Boolean.valueOf(element.attributeValue("force-submit")));

        List<ValidateItemDefinition> items = new ArrayList<>();
        validate.setItems(items);

        for (Object child : element.elements()) {
            if (child == null || !(child instanceof Element)) {
                continue;
            }

            Element el = (Element) child;
            String name = el.getName();
            // Only item children count. Each item's full text, untrimmed, becomes its expression,
            // and its name attribute is passed to the constructor.
            if (!name.contentEquals("item")) {
                continue;
            }

            ValidateItemDefinition item = new ValidateItemDefinition(el.attributeValue("name"));
            item.setExpr(el.getText());
            items.add(item);
        }

        return validate;
    }

    private SubmitDefinition parseSubmit(Element element) {
        // type is required: Type.valueOf throws when it is missing or not an exact constant name,
        // so the final throw below is reached only for a Type constant other than sql and custom.
        Type type = Type.valueOf(element.attributeValue("type"));
        if (type.equals(Type.sql)) {
            SqlSubmitDefinition sql = new SqlSubmitDefinition(element.attributeValue("name"));

            sql.setDatasource(element.attributeValue("datasource"));
            // clean-type is optional and is set only when the StringUtils check passes, while
            // submit-type is mandatory and must match a SubmitType constant.
            String cleanType = element.attributeValue("clean-type");
            if (StringUtils.isNotBlank(cleanType)) {
                sql.setCleanType(CleanType.valueOf(cleanType));
            }
            sql.setTable(element.attributeValue("table"));
            sql.setSubmitType(SubmitType.valueOf(element.attributeValue("submit-type")));
            sql.setFields(parseSubmitFields(element));
            sql.setConditions(parseConditions(element));

            // A third pass over the same children picks up clean-sql, after the passes for fields
            // and conditions. The break means only the first clean-sql child is used, and its text
            // is kept untrimmed.
            for (Object child : element.elements()) {
                if (child == null || !(child instanceof Element)) {
                    continue;
                }

                Element el = (Element) child;
                String name = el.getName();
                if (name.contentEquals("clean-sql")) {
                    sql.setCleanSql(el.getText());
                    break;
                }
            }

            return sql;
        } else if (type.equals(Type.custom)) {

            // The custom branch requires submit-type and source, both converted with Enum.valueOf,
            // while entity and processor are copied as raw strings that may be null.
            CustomSubmitDefinition custom = new CustomSubmitDefinition(element.attributeValue("name"));
            custom.setSubmitType(SubmitType.valueOf(element.attributeValue("submit-type")));
            custom.setEntity(element.attributeValue("entity"));
            custom.setSource(CustomFieldSource.valueOf(element.attributeValue("source")));
            custom.setProcessor(element.attributeValue("processor"));
            custom.setFields(parseSubmitFields(element));
            custom.setConditions(parseConditions(element));

            return custom;
        }

        throw new FileParseException("Unknow type:" + type);
    }


    private List<FilterConditionDefinition> parseConditions(Element element) {

        // Builds the condition tree for one level. Each filter-condition becomes a single
        // condition, and each group-filter-condition becomes a group whose members come from
        // calling this method again on the group element. For example, a submit holding one
        // filter-condition and a group with two filter-conditions gives a list of two entries, the
        // second holding two. Depth is limited only by the XML nesting and the call stack.
        List<FilterConditionDefinition> conditions = new ArrayList<>();

        for (Object child : element.elements()) {
            if (child == null || !(child instanceof Element)) {
                continue;
            }

            Element el = (Element) child;
            String name = el.getName();
            if (name.contentEquals("filter-condition")) {

                SingleFilterConditionDefinition condition = new SingleFilterConditionDefinition();
                condition.setLeftField(el.attributeValue("left-field"));
                condition.setOp(el.attributeValue("op"));
                condition.setExpression(el.getText());
                // join is optional on both kinds and, when given, must be an exact Join constant
                // name; left-field, op and the text are copied without checks.
                String join = el.attributeValue("join");
                if (StringUtils.isNotBlank(join)) {
                    condition.setJoin(Join.valueOf(join));
                }
                conditions.add(condition);
            } else if (name.contentEquals("group-filter-condition")) {
                MultiFilterConditionDefinition condition = new MultiFilterConditionDefinition();
                String join = el.attributeValue("join");
                if (StringUtils.isNotBlank(join)) {
                    condition.setJoin(Join.valueOf(join));
                }

                condition.setConditions(parseConditions(el));
                conditions.add(condition);
            }
        }

        return conditions;
    }

    private List<SubmitFieldDefinition> parseSubmitFields(Element element) {

        List<SubmitFieldDefinition> fields = new ArrayList<>();

        for (Object child : element.elements()) {
            if (child == null || !(child instanceof Element)) {
                continue;
            }
            Element el = (Element) child;
            String name = el.getName();

            if (!name.contentEquals("field")) {
                continue;
            }

            // The field class depends only on whether primary-key is present, not on the submit
            // type. No primary-key gives a CustomSubmitFieldDefinition, while any primary-key
            // value, even "false", gives a SqlSubmitFieldDefinition.
            SubmitFieldDefinition field = null;
            String autoIncrement = el.attributeValue("auto-increment");
            String primaryKey = el.attributeValue("primary-key");
            if (primaryKey == null) {
                field = new CustomSubmitFieldDefinition(el.attributeValue("name"));
            } else {

                SqlSubmitFieldDefinition sqlField = new SqlSubmitFieldDefinition(el.attributeValue("name"));

                sqlField.setPrimaryKey(Boolean.valueOf(primaryKey));
                // auto-increment is read only for SQL fields and is ignored on a field without
                // primary-key. For example, primary-key="true" auto-increment="true" yields a SQL
                // field with both flags set.
                if (StringUtils.isNotBlank(autoIncrement)) {
                    sqlField.setAutoIncrement(Boolean.valueOf(autoIncrement));
                }

                field = sqlField;
            }

            field.setValue(el.attributeValue("value"));
            field.setType(el.attributeValue("type"));
            // value-type is required for every field; a missing or unknown value makes
            // ValueType.valueOf throw and aborts the whole fill parse.
            field.setValueType(ValueType.valueOf(el.attributeValue("value-type")));

            fields.add(field);
        }
        return fields;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
