package com.dradador.report.engine;

import com.dradador.report.core.model.Page;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.row.Row;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * PageBuilder.paginate: pages by paper height, a page break after each row of a force-paging cell or after a row
 * whose paging render condition holds, with the header rows repeated.
 */
class PagingTest {

    @Test
    void rowsAreSplitByThePrintableHeightOfThePaper() throws Exception {
        // A4 portrait, 10 mm margins: 277 mm = 785 pt; rows of 20 pt give 39 rows a page
        ReportInstance instance = EngineTestSupport.build("paging.xml");

        List<Page> pages = instance.getPages();
        assertEquals(3, pages.size());
        assertEquals(39, pages.get(0).getTotalRows());
        assertEquals(22, pages.get(2).getTotalRows());
        assertEquals("2/3", pages.get(1).getPerPageHeaderFooter().getFooter().getCenter());
    }

    @Test
    void forcePagingCellStartsANewPageAfterEachOfItsRows() throws Exception {
        ReportInstance instance = EngineTestSupport.build("force-paging.xml");

        assertEquals(3, instance.getPages().size());
    }

    @Test
    void rowAndColAnswerTheCellsPlaceOnceThePagesAreBuilt() throws Exception {
        List<List<Object>> grid = EngineTestSupport.grid(EngineTestSupport.build("paging.xml"));

        assertEquals("1/2", grid.get(0).get(1));
        assertEquals("100/2", grid.get(99).get(1));
    }

    @Test
    void conditionalPagingBreaksAfterTheMatchingRowAndRepeatsTheHeaderRow() throws Exception {
        ReportInstance instance = EngineTestSupport.build("paging-rows.xml");

        List<Page> pages = instance.getPages();
        assertEquals(2, pages.size());
        assertEquals(Arrays.asList("Region", "East"), pageColumn(pages.get(0)));
        assertEquals(Arrays.asList("Region", "North", "West"), pageColumn(pages.get(1)));
    }

    private static List<Object> pageColumn(Page page) {
        List<Object> values = new ArrayList<>();
        for (Row row = page.getFirstRow(); row != null; row = row == page.getLastRow() ? null : row.pageNext()) {
            values.add(((RealCell) row.getCells().getRowFirst()).getValue());
        }
        return values;
    }
}
