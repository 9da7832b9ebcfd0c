/*
 * Jackson serializer that writes BigDecimal values as JSON strings in plain notation with trailing
 * zeros removed.
 */
package com.dradador.report.console;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.math.BigDecimal;

public class BigDecimalJsonSerializer extends StdSerializer<BigDecimal> {

    private static final long serialVersionUID = 8882003220303679059L;

    public BigDecimalJsonSerializer() {
        this(BigDecimal.class);
    }

    public BigDecimalJsonSerializer(Class<BigDecimal> t) {
        super(t);
    }

    @Override
    public void serialize(BigDecimal value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        if (value == null)
            return;
        // Example: 1.500 becomes "1.5". 1000 strips to 1E+3, which toPlainString turns back into
        // "1000", so no exponent form is ever written.
        jgen.writeString(value.stripTrailingZeros().toPlainString());
    }
}
