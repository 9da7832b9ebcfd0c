package com.dradador.report.engine;

import com.dradador.report.core.model.ChartData;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.RealCell;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ChartTest {

    @Test
    @SuppressWarnings("unchecked")
    void barChartSumsTheValueFieldPerCategory() throws Exception {
        ReportInstance instance = EngineTestSupport.build("chart.xml");

        RealCell cell = (RealCell) instance.getRows().first().getCells().getRowFirst();
        ChartData chart = (ChartData) cell.getValue();
        Map<String, Object> options = (Map<String, Object>) instance.getChartMap().get(chart.getKey());

        List<Map<String, Object>> xAxis = (List<Map<String, Object>>) options.get("xAxis");
        assertEquals(Arrays.asList("East", "North", "West"), xAxis.get(0).get("data"));

        List<Map<String, Object>> series = (List<Map<String, Object>>) options.get("series");
        assertEquals(1, series.size());
        assertEquals("Amount", series.get(0).get("name"));
        List<Map<String, Object>> data = (List<Map<String, Object>>) series.get(0).get("data");
        assertEquals(Arrays.asList("East", 60f), data.get(0).get("value"));
        assertEquals(Arrays.asList("West", 20f), data.get(2).get("value"));
    }
}
