/*
 * Jackson serializer that writes LocalDate as a yyyy-MM-dd string. Month and day are zero-padded
 * to two digits and the year to at least four. A null value returns early.
 */
package com.dradador.report.console;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class LocalDateJsonSerializer extends StdSerializer<LocalDate> {

    private static final long serialVersionUID = 8882003220303679059L;

    public LocalDateJsonSerializer() {
        this(LocalDate.class);
    }

    public LocalDateJsonSerializer(Class<LocalDate> t) {
        super(t);
    }

    @Override
    public void serialize(LocalDate value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        if (value == null)
            return;

        // A formatter is built on each call. yyyy is year-of-era, so years before year 1 print
        // without a sign.
        jgen.writeString(value.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
    }
}
