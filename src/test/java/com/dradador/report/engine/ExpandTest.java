package com.dradador.report.engine;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.runtime.build.ReportBuilder;
import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Expansion down and right, with the grouping, summing and detail aggregators.
 */
class ExpandTest {

    @Test
    void groupExpandsDownAndChildSumsPerGroupWithSqlParameter() throws Exception {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("minAmount", "10");
        ReportInstance instance = EngineTestSupport.build("group-sum.xml", parameters);

        assertEquals(Arrays.asList(
                Arrays.asList("Region", "Amount"),
                Arrays.asList("East", "60"),
                Arrays.asList("West", "15"),
                Arrays.asList("Total", "75")), EngineTestSupport.grid(instance));
    }

    @Test
    void parentsThatCycleThroughLeftAndTopAreRefused() {
        // A1's left parent is B1, B1's top parent C1, C1's left parent A1
        InfoException error = assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> assertThrows(InfoException.class, () -> EngineTestSupport.compile("cycle.xml")));
        assertTrue(error.getMessage().contains("循环依赖"), error.getMessage());
    }

    @Test
    void aCompiledReportBuildsTheSameGroupsAgain() throws Exception {
        EngineTestSupport.fillDatabase();
        Report report = EngineTestSupport.compile("cross.xml");
        List<List<Object>> first = EngineTestSupport.grid(ReportBuilder.instance.build(report, new HashMap<>(), 0L));

        assertEquals(first, EngineTestSupport.grid(ReportBuilder.instance.build(report, new HashMap<>(), 0L)));
    }

    @Test
    void crossCellTakesTheIntersectionOfItsLeftAndTopGroups() throws Exception {
        ReportInstance instance = EngineTestSupport.build("cross.xml");

        assertEquals(Arrays.asList(
                Arrays.asList("Region", "1", "2"),
                Arrays.asList("East", "30", "30"),
                Arrays.asList("North", "7", null),
                Arrays.asList("West", "5", "15")), EngineTestSupport.grid(instance));
    }

    @Test
    void extractorsSummariseAndSelectListsDetailRows() throws Exception {
        List<List<Object>> grid = EngineTestSupport.grid(EngineTestSupport.build("aggregates.xml"));

        // countd counts distinct records: the 6 rows of "products" hold 3 distinct ones
        assertEquals(Arrays.asList("6", "3", "30", "5", "14.5"), grid.get(0));
        assertEquals(8, grid.size());
        // detail rows: product and amount copied with the expanding cell, the unrelated texts left blank
        assertEquals(Arrays.asList("A", "5", "x", "", ""), grid.get(1));
        assertEquals(Arrays.asList("C", "7", null, null, null), grid.get(2));
        assertEquals(Arrays.asList("A", "30", null, null, null), grid.get(6));
        // amounts 5 7 10 15 20 30, mean 14.5: population variance 437.5 / 6 (8 places), std its root;
        // percentile 50 falls between the 3rd and 4th value (10, 15), percentile 25 on the 2nd (1.5 rounded up)
        List<Object> spread = grid.get(7);
        assertEquals("72.91666667", spread.get(0));
        assertEquals(Math.sqrt(437.5 / 6), Double.parseDouble((String) spread.get(1)), 1e-7);
        assertEquals(Arrays.asList("12.5", "7", ""), spread.subList(2, 5));
    }

    @Test
    void expressionAndConditionGroupsCollectRowsUnderTheirKeys() throws Exception {
        List<List<Object>> grid = EngineTestSupport.grid(EngineTestSupport.build("classify.xml"));

        // rows by amount: West 5, North 7, East 10, West 15, East 20, East 30
        // A1 groups by "# >= 10 ? 'large' : 'small'"; A2 puts each row in the first condition group it meets, in order of first meeting
        assertEquals(Arrays.asList(
                Arrays.asList("small", "12"),
                Arrays.asList("large", "75"),
                Arrays.asList("West or North", "27"),
                Arrays.asList("East", "10"),
                Arrays.asList("Big", "50")), grid);
    }

    @Test
    void datasetExpressionsGroupAndSumUnderAMergedTitleAndRenderConditionsApply() throws Exception {
        ReportInstance instance = EngineTestSupport.build("expressions.xml");

        // A1 spans the hidden B1; A2 = sales.group(REGION, desc), B2 = sales.sum(AMOUNT)
        assertEquals(Arrays.asList(
                Arrays.asList("Sales", "^"),
                Arrays.asList("West", "20"),
                Arrays.asList("North", "7"),
                Arrays.asList("East", "60")), EngineTestSupport.grid(instance));
        // B2's render item shows 'big' where B2 > 50
        Row west = instance.getRows().first().next();
        assertNotEquals("big", ((RealCell) west.getCells().getRowFirst().nextRowCell).getDisplayValue());
        assertEquals("big", ((RealCell) west.next().next().getCells().getRowFirst().nextRowCell).getDisplayValue());
    }
}
