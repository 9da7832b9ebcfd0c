package com.dradador.report.designer;

import com.dradador.report.core.model.dataset.BeanDataset;
import com.dradador.report.core.model.dataset.impl.BeanContext;
import com.dradador.report.core.model.dataset.impl.Field;
import com.dradador.report.core.model.dataset.impl.FieldType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The integrating application's bean dataset "products" (registered in META-INF/services): the products whose
 * price is at least the report parameter minPrice.
 */
public class ProductsDataset extends BeanDataset {

    @Override
    protected String name() {
        return "products";
    }

    @Override
    public List<?> getData(BeanContext context) {
        Object min = context.getReportParameter("minPrice");
        int minPrice = min == null ? 0 : Integer.parseInt(min.toString());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : List.of(Map.<String, Object>of("NAME", "pen", "PRICE", 2),
                Map.<String, Object>of("NAME", "ink", "PRICE", 5), Map.<String, Object>of("NAME", "pad", "PRICE", 9)))
            if ((Integer) row.get("PRICE") >= minPrice)
                rows.add(row);
        return rows;
    }

    @Override
    public List<Field> getFields() {
        return List.of(new Field("NAME", FieldType.String), new Field("PRICE", FieldType.Integer));
    }

    @Override
    public List<String> getDependCells() {
        return List.of();
    }
}
