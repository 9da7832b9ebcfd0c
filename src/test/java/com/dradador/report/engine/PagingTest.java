package com.dradador.report.engine;

import com.dradador.report.core.model.Page;
import com.dradador.report.core.model.ReportInstance;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * PageBuilder.paginate: pages by paper height, and a page break after each row of a force-paging cell.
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
}
