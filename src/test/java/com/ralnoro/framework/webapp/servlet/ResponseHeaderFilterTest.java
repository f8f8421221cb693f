/*
 * Checks which headers ResponseHeaderFilter writes before the chain runs. By default, init
 * parameters become response headers and "X-UA-Compatible: IE=EmulateIE7" is added. Two setters
 * turn off these defaults, and two Properties sets supply headers to add or to set. run
 * initialises the filter, sends one GET through it and asserts that the chain received the same
 * response object, so the headers are checked on what the chain really got.
 */
package com.ralnoro.framework.webapp.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

class ResponseHeaderFilterTest {

    private final MockServletContext context = new MockServletContext();

    private MockHttpServletResponse run(final ResponseHeaderFilter filter, final MockFilterConfig config)
            throws Exception {
        // The filter is initialised here with the given config, after any setters a test has
        // already called.
        filter.init(config);
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(new MockHttpServletRequest(context, "GET", "/app/index.jsp"), response, chain);
        // The filter must not wrap the response; the chain sees the response object that was
        // passed in.
        assertSame(response, chain.getResponse());
        return response;
    }

    @Test
    void sendsTheInitParamsAndTheCompatibilityHeader() throws Exception {
        MockFilterConfig config = new MockFilterConfig(context, "responseHeaderFilter");
        config.addInitParameter("X-Content-Type-Options", "nosniff");
        config.addInitParameter("Cache-Control", "no-cache");
        MockHttpServletResponse response = run(new ResponseHeaderFilter(), config);
        assertEquals("nosniff", response.getHeader("X-Content-Type-Options"));
        assertEquals("no-cache", response.getHeader("Cache-Control"));
        // Nothing in the config asks for this header; the filter adds it by default.
        assertEquals("IE=EmulateIE7", response.getHeader("X-UA-Compatible"));
    }

    @Test
    void setHeadersReplaceAddedOnesAndTheFlagsTurnOffTheDefaults() throws Exception {
        ResponseHeaderFilter filter = new ResponseHeaderFilter();
        // Turns off the default X-UA-Compatible header.
        filter.setIeCompatibilityMode(false);
        // Makes the filter ignore its init parameters, so X-Content-Type-Options in the config
        // below is not sent.
        filter.setUseInitParametersAsHeaders(false);
        Properties add = new Properties();
        add.setProperty("Cache-Control", "no-cache");
        add.setProperty("X-Frame-Options", "DENY");
        Properties set = new Properties();
        set.setProperty("Cache-Control", "no-store");
        filter.setHeadersToAdd(add);
        // Cache-Control appears in both sets; the value from the "set" group must win.
        filter.setHeadersToSet(set);
        MockFilterConfig config = new MockFilterConfig(context, "responseHeaderFilter");
        config.addInitParameter("X-Content-Type-Options", "nosniff");

        MockHttpServletResponse response = run(filter, config);
        // getHeaders returns a single "no-store", so the set value replaced the added "no-cache"
        // instead of appending to it.
        assertEquals(List.of("no-store"), response.getHeaders("Cache-Control"));
        assertEquals("DENY", response.getHeader("X-Frame-Options"));
        assertFalse(response.containsHeader("X-Content-Type-Options"));
        assertFalse(response.containsHeader("X-UA-Compatible"));
    }
}
