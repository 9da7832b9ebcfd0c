package com.dradador.report.engine;

import com.dradador.report.core.exception.LicenseException;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.runtime.build.ReportBuilder;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Without a licence file the build runs during the trial LicenseState allows and is refused after it.
 */
class TrialTest {

    @Test
    void unlicensedBuildRunsDuringTheTrialAndFailsAfterIt() throws Exception {
        EngineTestSupport.fillDatabase();
        Report report = EngineTestSupport.compile("force-paging.xml");
        assertFalse(ReportBuilder.instance.build(report, new HashMap<>(), 0L).getPages().isEmpty());

        Object state = ReportBuilder.instance.getLicenseState();
        Field limit = state.getClass().getDeclaredField("limitTime");
        limit.setAccessible(true);
        long trialEnd = limit.getLong(state);
        try {
            // the trial is over
            limit.setLong(state, System.currentTimeMillis() - 1000L);
            assertThrows(LicenseException.class, () -> ReportBuilder.instance.build(report, new HashMap<>(), 0L));
        } finally {
            limit.setLong(state, trialEnd);
        }
    }
}
