/*
 * Checks the preference date and time formats. Each format type's getInstance maps a name to a
 * constant, ignoring case and surrounding blanks, and falls back to a type-specific default for
 * unknown names. PreferredFormat formats dates through the locale's DateFormat.
 */
package com.ralnoro.framework.personalization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class PreferenceFormatsTest {

    @Test
    void unknownValuesGiveTheDefaultAndKnownOnesIgnoreCaseAndBlanks() {
        // The defaults differ by type: SHORT for short dates and times, LONG for long dates and
        // MEDIUM for time-dates.
        assertSame(ShortDateFormat.SHORT, ShortDateFormat.getInstance("bogus"));
        assertSame(ShortDateFormat.FULL, ShortDateFormat.getInstance(" Full "));
        assertSame(LongDateFormat.LONG, LongDateFormat.getInstance("bogus"));
        assertSame(LongDateFormat.SHORT, LongDateFormat.getInstance("SHORT"));
        assertSame(TimeDateFormat.MEDIUM, TimeDateFormat.getInstance("bogus"));
        assertSame(TimeDateFormat.LONG, TimeDateFormat.getInstance("long "));
        assertSame(TimeFormat.SHORT, TimeFormat.getInstance("bogus"));
        assertSame(TimeFormat.FULL, TimeFormat.getInstance("full"));
    }

    @Test
    void patternsAndFormattedDatesComeFromTheLocale() {
        assertEquals("M/d/yy", ShortDateFormat.SHORT.getPattern(Locale.US));
        Date date = new Date(0L);
        // A null format falls back to a MEDIUM date with a MEDIUM time, the same as
        // TimeDateFormat's default.
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US).format(date),
            PreferredFormat.getTimeDate(null, date, Locale.US));
        // A null date gives an empty string rather than an exception.
        assertEquals("", PreferredFormat.getTimeDate(TimeDateFormat.SHORT, null, Locale.US));
    }
}
