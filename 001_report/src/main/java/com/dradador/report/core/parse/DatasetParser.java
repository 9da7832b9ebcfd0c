/*
 * Builds a DatasetDefinition from a dataset element, choosing the concrete subclass by the type
 * attribute. Every branch collects field children through parseContent. Sql and server datasets
 * also take the sql child's text, and builtin datasets take the data child through parseData.
 * Virtual and server datasets keep a datasource id from the element and copy their datasource name
 * from the definition that DataSourceService loads for that id.
 */
package com.dradador.report.core.parse;

import com.dradador.report.core.database.serivce.datasource.DataSourceService;
import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.dataset.DatasetType;
import com.dradador.report.core.definition.dataset.FieldDefinition;
import com.dradador.report.core.definition.dataset.impl.BeanDatasetDefinition;
import com.dradador.report.core.definition.dataset.impl.BuiltinDatasetDefinition;
import com.dradador.report.core.definition.dataset.impl.ServerDatasetDefinition;
import com.dradador.report.core.definition.dataset.impl.SqlDatasetDefinition;
import com.dradador.report.core.definition.dataset.impl.VirtualDatasetDefinition;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class DatasetParser implements ElementParser {

    public static final String DATASET_ELEMENT = "dataset";
    public static final DatasetParser INSTANCE = new DatasetParser();

    private DatasetParser() {
    }

    public DatasetDefinition parseDataset(Element element) {
        // The type text must match a DatasetType constant exactly; valueOf throws for any other
        // value or a missing one.
        DatasetType type = DatasetType.valueOf(element.attributeValue("type"));

        DatasetDefinition definition = null;

        switch (type){
            case sql:
                SqlDatasetDefinition sqlDatasetDefinition = new SqlDatasetDefinition();
                sqlDatasetDefinition.setName(element.attributeValue("name"));
                sqlDatasetDefinition.setDatasource(element.attributeValue("datasource"));
                // The element's own text is set first and is then replaced by the sql child's
                // text, so a dataset without a sql child ends with a null sql.
                sqlDatasetDefinition.setSql(element.getText());
                DatasetContent2 contentSql = parseContent(element);
                sqlDatasetDefinition.setSql(contentSql.getSql());
                sqlDatasetDefinition.setFields(contentSql.getFields());
                definition = sqlDatasetDefinition;
                break;
            case builtin:
                BuiltinDatasetDefinition builtinDatasetDefinition = new BuiltinDatasetDefinition();
                builtinDatasetDefinition.setData(parseData(element));
                builtinDatasetDefinition.setFields(parseContent(element).getFields());
                builtinDatasetDefinition.setName(element.attributeValue("name"));
                definition = builtinDatasetDefinition;
                break;
            case virtual:
                VirtualDatasetDefinition virtualDatasetDefinition = new VirtualDatasetDefinition();
                virtualDatasetDefinition.setName(element.attributeValue("name"));
                virtualDatasetDefinition.setDatasourceId(element.attributeValue("datasource-id"));
                // Only the id comes from the element; the stored datasource name is taken from the
                // definition loaded for that id.
                DatasourceDefinition datasourceDefinition = DataSourceService.ins.loadDatasource(virtualDatasetDefinition.getDatasourceId());
                virtualDatasetDefinition.setDatasource(datasourceDefinition.getName());
                virtualDatasetDefinition.setDatasetId(element.attributeValue("dataset-id"));
                virtualDatasetDefinition.setFields(parseContent(element).getFields());
                definition = virtualDatasetDefinition;
                break;
            case server:
                ServerDatasetDefinition serverDatasetDefinition = new ServerDatasetDefinition();
                serverDatasetDefinition.setName(element.attributeValue("name"));
                serverDatasetDefinition.setDatasourceId(element.attributeValue("datasource-id"));
                datasourceDefinition = DataSourceService.ins.loadDatasource(serverDatasetDefinition.getDatasourceId());
                serverDatasetDefinition.setDatasource(datasourceDefinition.getName());
                DatasetContent2 serverSql = parseContent(element);
                serverDatasetDefinition.setFields(serverSql.getFields());
                serverDatasetDefinition.setSql(serverSql.getSql());
                definition = serverDatasetDefinition;
                break;
            case bean:
                BeanDatasetDefinition bean = new BeanDatasetDefinition();
                bean.setFields(parseContent(element).getFields());
                bean.setName(element.attributeValue("name"));
                definition = bean;
                break;
            // Any type not handled above leaves definition null, which is what the caller
            // receives.
            default:
                break;
        }

        return definition;
    }

    /**
     * Makes one pass over the child elements. Each field child adds a FieldDefinition in document
     * order, and each sql child overwrites the sql text, so with two sql children the last one
     * wins. Element names are compared case-sensitively.
     */
    private DatasetContent2 parseContent(Element element) {
        List<FieldDefinition> fields = new ArrayList<>();
        String sql = null;
        for (Object o : element.elements()) {
            if(!(o instanceof Element)){
                continue;
            }
            Element child = (Element) o;
            String xmlName = child.getName();
            if(xmlName.contentEquals("field")){
                fields.add(parseField(child));
            }else if(xmlName.contentEquals("sql")){
                sql = child.getText();
            }
        }

        return new DatasetContent2(fields,sql);
    }

    private FieldDefinition parseField(Element element){
        FieldDefinition definition = new FieldDefinition();
        definition.setName(element.attributeValue("name"));
        String label = element.attributeValue("label");
        // A blank or absent label falls back to the field name; for example, a field named amount
        // with no label gets the label amount.
        if(StringUtils.isBlank(label)){
            definition.setLabel(definition.getName());
        }else{
            definition.setLabel(label);
        }
        definition.setType(element.attributeValue("type"));

        String computed = element.attributeValue("computed");
        // The expression text is read only when computed is present. computed="false" still stores
        // the text but sets the flag to false, and a missing attribute stores neither.
        if(StringUtils.isNotBlank(computed)){
            definition.setComputed(Boolean.valueOf(computed));
            definition.setExpr(element.getText());
        }

        return definition;
    }

    /**
     * Returns the trimmed text of the first data child and ignores any later ones; returns null
     * when there is none.
     */
    private String parseData(Element element){
        for (Object o : element.elements()) {
            if(!(o instanceof Element)){
                continue;
            }

            Element child = (Element) o;
            if(!child.getName().equals("data")){
                continue;
            }

            return child.getTextTrim();
        }

        return null;
    }

    @Override
    public String supportElement() {
        return DATASET_ELEMENT;
    }

    @Override
    public Object parse(Element element) {
        return parseDataset(element);
    }
}
