package com.dradador.report.engine;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DatasetTest {

    @Test
    void sqlErrorIsReportedWithTheDatabaseMessage() {
        Exception error = assertThrows(Exception.class, () -> EngineTestSupport.build("sql-error.xml"));

        assertTrue(String.valueOf(error.getMessage()).contains("NO_SUCH_TABLE"), error.getMessage());
    }
}
