package com.dradador.report.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.dradador.report.core.definition.AggregateType;
import com.dradador.report.core.definition.cell.content.Order;
import com.dradador.report.core.definition.setting.PreviewSetting;
import com.dradador.report.core.definition.setting.ReportSetting;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.CellValueExpression;
import com.dradador.report.core.expression.model.CompositeExpression;
import com.dradador.report.core.expression.model.ComputedExpression;
import com.dradador.report.core.expression.model.DatasetExpression;
import com.dradador.report.core.expression.model.cell.PageCellExpression;
import com.dradador.report.core.expression.model.coordinate.CellCoordinateExpression;
import com.dradador.report.core.expression.model.coordinate.RelativeCellExpression;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.runtime.preprocess.ReportHolder;
import com.dradador.report.core.util.PureLinkedList;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The expression tree that ExpressionUtils builds for dataset expressions and for the cell references
 * that ExpressionReportTest does not evaluate.
 */
class ExpressionParseTest {

    @AfterEach
    void clean() {
        ReportHolder.setReport(null);
    }

    @Test
    void datasetExpressions() {
        DatasetExpression select = (DatasetExpression) ExpressionUtils.parseExpr("ds.select(name, region == 'east', desc)");
        assertEquals("ds", select.getDataset());
        assertEquals(AggregateType.select, select.getAggregateType());
        assertEquals("name", select.getProperty());
        assertEquals(Order.desc, select.getOrder());

        DatasetExpression sum = (DatasetExpression) ExpressionUtils.parseExpr("ds.sum(amount, 10 < amount)");
        assertEquals(AggregateType.sum, sum.getAggregateType());
        assertEquals(Order.none, sum.getOrder());
    }

    @Test
    void cellReferencesParse() {
        ReportSetting setting = new ReportSetting();
        setting.setPreview(new PreviewSetting());
        new Report(Collections.emptyList(), Collections.emptyList(), setting, new PureLinkedList<>(), new PureLinkedList<>());

        assertInstanceOf(RelativeCellExpression.class, ExpressionUtils.parseExpr("$A1"));
        assertInstanceOf(PageCellExpression.class, ExpressionUtils.parseExpr("page.A1"));
        assertInstanceOf(CellValueExpression.class, ExpressionUtils.parseExpr("#.name"));
        assertInstanceOf(ComputedExpression.class, ExpressionUtils.parseExpr("[price]"));
        assertInstanceOf(CellCoordinateExpression.class, ExpressionUtils.parseExpr("A1[B1:-1, C1:2; D1:+1]{A1 > 2 or #.x == 1}"));

        CompositeExpression sum = (CompositeExpression) ExpressionUtils.parseExpr("A1 + B1{B1 > 0} * 2");
        List<?> parts = sum.getExprs();
        assertEquals(5, parts.size());
        assertInstanceOf(CellCoordinateExpression.class, parts.get(2));
    }
}
