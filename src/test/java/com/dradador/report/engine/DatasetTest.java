package com.dradador.report.engine;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DatasetTest {

    @Test
    void sqlErrorIsReportedWithTheDatabaseMessage() {
        Exception error = assertThrows(Exception.class, () -> EngineTestSupport.build("sql-error.xml"));

        assertTrue(String.valueOf(error.getMessage()).contains("NO_SUCH_TABLE"), error.getMessage());
    }

    @Test
    void sqlTextKeepsItsBracketsAndListParametersExpandInPlace() throws Exception {
        // A2: two list parameters, each followed by more of the query: East's amounts of months 1 and 2
        assertEquals(Arrays.asList(Arrays.asList("[a]"), Arrays.asList("60")),
                EngineTestSupport.grid(EngineTestSupport.build("sql-text.xml")));
    }

    @Test
    void builtinBeanAndSqlExpressionDatasetsDeliverTheirRecords() throws Exception {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("minPrice", "5");

        // regions: built-in JSON; products: the bean dataset registered in META-INF/services (price >= minPrice);
        // picked: SQL given as one expression with the parameter region (default West), summed
        assertEquals(Arrays.asList(
                Arrays.asList("East"), Arrays.asList("West"),
                Arrays.asList("ink"), Arrays.asList("pad"),
                Arrays.asList("20")), EngineTestSupport.grid(EngineTestSupport.build("datasets.xml", parameters)));
    }
}
