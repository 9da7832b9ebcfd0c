/*
 * Base for datasets supplied by code: subclasses give the name, rows, fields and depended-on
 * cells. getName always routes to name(), because the constructor leaves the inherited name field
 * null.
 */
package com.dradador.report.core.model.dataset;

import com.dradador.report.core.model.dataset.impl.Field;
import com.dradador.report.core.model.dataset.impl.BeanContext;

import java.util.List;

public abstract class BeanDataset extends Dataset{

    protected abstract String name();

    public BeanDataset() {
        super(null, null);
    }

    public abstract List<?> getData(BeanContext context);

    public abstract List<Field> getFields();

    public abstract List<String> getDependCells();

    @Override
    public final String getName() {
        return name();
    }
}
