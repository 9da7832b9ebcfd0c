/*
 * Jackson serializer that writes LocalTime as a 24-hour HH:mm:ss string. A null value returns
 * early.
 */
package com.dradador.report.console;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public class LocalTimeJsonSerializer extends StdSerializer<LocalTime> {

    private static final long serialVersionUID = 8882003220303679059L;

    public LocalTimeJsonSerializer() {
        this(LocalTime.class);
    }

    public LocalTimeJsonSerializer(Class<LocalTime> t) {
        super(t);
    }

    @Override
    public void serialize(LocalTime value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        if (value == null)
            return;

        // Sub-second parts are dropped, so 14:05:09.750 is written as "14:05:09" and 14:05:09 as
        // the same text.
        jgen.writeString(value.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
    }
}
