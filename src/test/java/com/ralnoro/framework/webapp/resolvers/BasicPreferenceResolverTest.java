/*
 * Tests BasicPreferenceResolver, which looks a name up in the session first and then in the
 * Properties stored on the context under "_sas_ApplicationSettings". The resolver's methods take
 * no request; before each test the settings are stored and the request is bound to RequestHolder.
 * Every test gets a new context, request, settings and resolver. The tests cover strings, lists,
 * help settings, numbers, booleans and the four date and time formats with their defaults.
 */
package com.ralnoro.framework.webapp.resolvers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.framework.personalization.HelpSetting;
import com.ralnoro.framework.personalization.LongDateFormat;
import com.ralnoro.framework.personalization.ShortDateFormat;
import com.ralnoro.framework.personalization.TimeDateFormat;
import com.ralnoro.framework.personalization.TimeFormat;
import com.ralnoro.framework.webapp.holders.RequestHolder;

import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

class BasicPreferenceResolverTest {

    private final MockServletContext context = new MockServletContext();

    private final MockHttpServletRequest request = new MockHttpServletRequest(context);

    /**
     * This same object is stored on the context, so setProperty during a test is seen without
     * storing it again.
     */
    private final Properties settings = new Properties();

    private final BasicPreferenceResolver resolver = new BasicPreferenceResolver();

    @BeforeEach
    void bind() {
        context.setAttribute("_sas_ApplicationSettings", settings);
        RequestHolder.setRequest(request);
    }

    @AfterEach
    void clear() {
        RequestHolder.clear();
    }

    /**
     * Puts a value in the session, where it takes precedence over the application setting.
     */
    private void session(final String name, final Object value) {
        request.getSession().setAttribute(name, value);
    }

    @Test
    void aSessionValueWinsOverTheApplicationSetting() {
        // The application value "app" is used until setPreference stores "mine", which then wins;
        // an unknown name gives null.
        settings.setProperty("Default.Theme", "app");
        assertEquals("app", resolver.getStringPreference("Default.Theme"));
        resolver.setPreference("Default.Theme", "mine");
        assertEquals("mine", resolver.getStringPreference("Default.Theme"));
        assertNull(resolver.getStringPreference("none"));

        // A single application value comes back wrapped in a one-item list, and a list in the
        // session is returned with its content as it is.
        settings.setProperty("Calendar.StartDay", "0");
        assertEquals(List.of("0"), resolver.getPreferences("Calendar.StartDay"));
        session("Calendar.StartDay", List.of("1", "2"));
        assertEquals(List.of("1", "2"), resolver.getPreferences("Calendar.StartDay"));
        assertNull(resolver.getPreferences("none"));

        // Once the settings attribute is removed, even a defined property is not found.
        settings.setProperty("Only", "v");
        context.removeAttribute("_sas_ApplicationSettings");
        assertNull(resolver.getStringPreference("Only"));
    }

    @Test
    void helpSettingReadsTrueAsOnAndOtherValuesAsTheSettingsKey() {
        // With nothing set the result is null. "true" in the settings maps to ON, the session
        // values map to their constants, and an unknown word like "bogus" gives null.
        assertNull(resolver.getHelpSetting());
        settings.setProperty("Help.DisplayQuickHelp", "true");
        assertSame(HelpSetting.ON, resolver.getHelpSetting());
        session("Help.DisplayQuickHelp", "always_on");
        assertSame(HelpSetting.ALWAYS_ON, resolver.getHelpSetting());
        session("Help.DisplayQuickHelp", "off");
        assertSame(HelpSetting.OFF, resolver.getHelpSetting());
        session("Help.DisplayQuickHelp", "bogus");
        assertNull(resolver.getHelpSetting());
    }

    @Test
    void numberAndBooleanPreferences() {
        settings.setProperty("Calendar.StartDay", "3");
        settings.setProperty("Bad", "x");
        settings.setProperty("Calendar.ShowWeekNumber", "true");
        // "3" parses for both the primitive and the boxed form.
        assertEquals(3, resolver.getIntPreference("Calendar.StartDay"));
        assertEquals(3, resolver.getIntegerPreference("Calendar.StartDay"));
        // An unparsable value throws with the value in brackets; a missing one reads as [null] in
        // the same message.
        assertEquals("The value [x] is not an integer.",
            assertThrows(RuntimeException.class, () -> resolver.getIntPreference("Bad")).getMessage());
        assertEquals("The value [null] is not an integer.",
            assertThrows(RuntimeException.class, () -> resolver.getIntPreference("none")).getMessage());
        // The boxed getter gives null for a missing name where the primitive one throws; in the
        // same way, the missing boolean is false while getBoolPreference gives null.
        assertNull(resolver.getIntegerPreference("none"));

        assertTrue(resolver.getBooleanPreference("Calendar.ShowWeekNumber"));
        assertFalse(resolver.getBooleanPreference("none"));
        assertNull(resolver.getBoolPreference("none"));
    }

    @Test
    void dateFormatsFallBackToTheirDefaults() {
        // With nothing set, the defaults are SHORT, LONG, MEDIUM and SHORT.
        assertSame(ShortDateFormat.SHORT, resolver.getShortDateFormat());
        assertSame(LongDateFormat.LONG, resolver.getLongDateFormat());
        assertSame(TimeDateFormat.MEDIUM, resolver.getTimeDateFormat());
        assertSame(TimeFormat.SHORT, resolver.getTimeFormat());

        // Lower-case names map to the constants, e.g. "full" gives FULL; Format.Time is set in the
        // session, which shows that formats follow the same session-first lookup.
        settings.setProperty("Format.ShortDate", "full");
        settings.setProperty("Format.LongDate", "medium");
        settings.setProperty("Format.TimeDate", "short");
        session("Format.Time", "long");
        assertSame(ShortDateFormat.FULL, resolver.getShortDateFormat());
        assertSame(LongDateFormat.MEDIUM, resolver.getLongDateFormat());
        assertSame(TimeDateFormat.SHORT, resolver.getTimeDateFormat());
        assertSame(TimeFormat.LONG, resolver.getTimeFormat());
    }
}
