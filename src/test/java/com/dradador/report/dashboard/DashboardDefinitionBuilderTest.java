package com.dradador.report.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.console.dashboard.parser.DashboardDefinitionBuilder;
import com.dradador.report.core.definition.dashboard.DashboardDefinition;
import com.dradador.report.core.definition.dashboard.device.Item;
import com.dradador.report.core.definition.dashboard.object.ChartObject;
import com.dradador.report.core.definition.dashboard.object.FlopObject;
import com.dradador.report.core.definition.dashboard.object.TextObject;
import com.dradador.report.core.exception.BaskException;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The dashboard XML parsed into its definition. */
class DashboardDefinitionBuilderTest {

    static String sample() throws Exception {
        try (InputStream in = DashboardDefinitionBuilderTest.class.getResourceAsStream("/dashboards/sample.xml")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void parsesDevicesObjectsDatasetsAndParameters() throws Exception {
        DashboardDefinition d = DashboardDefinitionBuilder.ins.parse(sample());

        assertEquals("Sales by region", d.getTitle());
        assertTrue(d.isEnableMobile());
        assertEquals(30, d.getRefreshInterval());
        assertEquals("4", d.getBorder().getRadius().getTopLeft());
        assertEquals("8", d.getPadding().getLeft());

        assertEquals(2, d.getDevices().size());
        Item pc = d.getDevices().get(0).getStructure();
        assertEquals(3, pc.getChildren().size());
        Item chart = pc.getChildren().get(1);
        assertEquals("Monthly", chart.getTitle().getContent());
        assertEquals(2, chart.getBoxColor().length);
        assertEquals("#fafafa", pc.getChildren().get(2).getBackground().getColorValue());
        assertEquals("%", d.getDevices().get(0).getHeightUnit());

        assertEquals(3, d.getObjects().size());
        assertEquals("Sales by region", assertInstanceOf(TextObject.class, d.getObjects().get(0)).getText().trim());
        assertEquals(600, assertInstanceOf(ChartObject.class, d.getObjects().get(1)).getContent().getWidth());
        FlopObject flop = assertInstanceOf(FlopObject.class, d.getObjects().get(2));
        assertEquals("sales", flop.getDataset());
        assertEquals(30, flop.getStyle().getFontSize());

        assertEquals("db", d.getDatasources().get(0).getName());
        assertEquals("sales", d.getDatasets().get(0).getName());
        assertEquals("region", d.getParameters().get(0).getName());
    }

    @Test
    void aTitleWithoutColorsIsParsed() throws Exception {
        DashboardDefinition d = DashboardDefinitionBuilder.ins.parse(sample().replace(" colors=\"#333333;#666666\"", ""));

        assertEquals("Monthly", d.getDevices().get(0).getStructure().getChildren().get(1).getTitle().getContent());
    }

    @Test
    void malformedXmlFailsWithBaskException() {
        assertThrows(BaskException.class, () -> DashboardDefinitionBuilder.ins.parse("<dashboard><objects>"));
    }
}
