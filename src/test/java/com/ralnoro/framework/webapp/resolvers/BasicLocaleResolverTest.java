/*
 * Tests the order in which the user locale is chosen. A locale in LocaleHolder wins, then the
 * request's preferred locale, then the JVM default when no request is bound.
 * FrameworkHelper.getUserLocale reaches the resolver through the context attribute
 * "sas_locale_resolver".
 */
package com.ralnoro.framework.webapp.resolvers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.framework.commons.holders.LocaleHolder;
import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.holders.RequestHolder;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

class BasicLocaleResolverTest {

    @AfterEach
    void clear() {
        // Both holders are static, so they are reset after each test for tests that follow on the
        // same thread.
        RequestHolder.clear();
        LocaleHolder.set(null);
    }

    @Test
    void theHolderLocaleWinsThenTheRequestLocaleThenTheDefault() {
        // They are also reset at the start, so that state left by earlier tests cannot decide the
        // default case.
        RequestHolder.clear();
        LocaleHolder.set(null);
        assertEquals(Locale.getDefault(), new BasicLocaleResolver().getUserLocale());

        MockServletContext context = new MockServletContext();
        context.setAttribute("sas_locale_resolver", new BasicLocaleResolver());
        MockHttpServletRequest request = new MockHttpServletRequest(context);
        // Makes French the request's first preferred locale.
        request.addPreferredLocale(Locale.FRENCH);
        RequestHolder.setRequest(request);
        assertEquals(Locale.FRENCH, FrameworkHelper.getUserLocale(request));
        // Set after the request is bound, the holder's German still wins over the request's
        // French.
        LocaleHolder.set(Locale.GERMAN);
        assertEquals(Locale.GERMAN, FrameworkHelper.getUserLocale(request));
    }
}
