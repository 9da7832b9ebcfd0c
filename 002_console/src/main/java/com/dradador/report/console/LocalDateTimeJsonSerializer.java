/*
 * Jackson serializer that writes LocalDateTime as a yyyy-MM-dd HH:mm:ss string, with a 24-hour
 * clock and a space between the date and the time.
 */
package com.dradador.report.console;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class LocalDateTimeJsonSerializer extends StdSerializer<LocalDateTime> {

    private static final long serialVersionUID = 8882003220303679059L;

    public LocalDateTimeJsonSerializer() {
        this(LocalDateTime.class);
    }

    public LocalDateTimeJsonSerializer(Class<LocalDateTime> t) {
        super(t);
    }

    @Override
    public void serialize(LocalDateTime value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        if (value == null)
            return;

        // Fractions of a second are not printed, so two values that differ only below one second
        // produce the same text.
        jgen.writeString(value.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
    }
}
