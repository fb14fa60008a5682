package alnolia;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.chrono.Chronology;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Locale;

public abstract class DateTimeHelper {
    public static ZonedDateTime toFirstOfMonth(ZonedDateTime zonedDateTime) {
        return zonedDateTime.withDayOfMonth(1);
    }

    public static LocalDate firstOfMonth(int i, int i2) {
        return LocalDate.of(i, i2, 1);
    }

    public static ZoneId systemUtcZone() {
        return ZoneId.of("UTC");
    }

    public static String localizedDatePattern(FormatStyle formatStyle, Chronology chronology, Locale locale) {
        return DateTimeFormatterBuilder.getLocalizedDateTimePattern(formatStyle, null, chronology, locale);
    }
}
