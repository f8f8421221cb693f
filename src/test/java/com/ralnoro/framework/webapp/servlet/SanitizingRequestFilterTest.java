/*
 * Checks SanitizingRequestFilter in two stages. A query string carrying markup, whether raw,
 * percent-encoded or as encoded entities, is refused with 403, and the chain never runs. Other
 * requests go on wrapped, so parameters, and on POST string attributes, come back HTML-escaped
 * when read. Names listed in allowedPostNames, separated by commas, pass through unchanged, and so
 * does logoutRequest. pass returns what the chain received, so null means the filter stopped the
 * request.
 */
package com.ralnoro.framework.webapp.servlet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import jakarta.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

class SanitizingRequestFilterTest {

    /**
     * SCRIPT_ESCAPED is SCRIPT with < and > replaced by entities; the asserts compare escaped
     * values against it.
     */
    private static final String SCRIPT = "<script>alert(1)</script>";

    private static final String SCRIPT_ESCAPED = "&lt;script&gt;alert(1)&lt;/script&gt;";

    private final MockServletContext context = new MockServletContext();

    private SanitizingRequestFilter filter(final String allowedPostNames) throws Exception {
        MockFilterConfig config = new MockFilterConfig(context, "sanitizingRequestFilter");
        // Only .css and .js are ignored, so the .jsp requests in these tests all go through
        // sanitising.
        config.addInitParameter("ignored.types", ".css;.js");
        config.addInitParameter("allowedPostNames", allowedPostNames);
        SanitizingRequestFilter filter = new SanitizingRequestFilter();
        filter.init(config);
        return filter;
    }

    /** @return the request the chain receives (null when it did not run) */
    private static HttpServletRequest pass(final SanitizingRequestFilter filter, final MockHttpServletRequest request,
            final MockHttpServletResponse response) throws Exception {
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, response, chain);
        // MockFilterChain keeps the request it was called with; it stays null when the filter
        // answers 403 without calling the chain.
        return (HttpServletRequest) chain.getRequest();
    }

    @Test
    void scriptInTheQueryStringIsRefusedWith403() throws Exception {
        SanitizingRequestFilter filter = filter("notes");
        // Four forms are refused: percent-encoded tags, raw tags, percent-encoded "&lt;b&gt;"
        // entities, and a raw script placed after a pair ("a=%zz") that cannot be percent-decoded.
        for (String query : new String[] {"q=%3Cscript%3Ealert(1)%3C%2Fscript%3E", "q=" + SCRIPT,
                "q=%26lt%3Bb%26gt%3Bx", "a=%zz&q=" + SCRIPT}) {
            MockHttpServletRequest request = new MockHttpServletRequest(context, "GET", "/app/page.jsp");
            request.setQueryString(query);
            MockHttpServletResponse response = new MockHttpServletResponse();
            // The chain never ran for this query.
            assertNull(pass(filter, request, response), query);
            assertEquals(403, response.getStatus(), query);
        }
    }

    @Test
    void parametersAreSanitizedWhenReadExceptTheAllowedNames() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(context, "GET", "/app/page.jsp");
        // A harmless query string lets the request through, and the wrapper returns it unchanged.
        request.setQueryString("a=1");
        request.addParameter("q", SCRIPT);
        // This value has tags only in percent-encoded form; the wrapper decodes it and then
        // escapes it.
        request.addParameter("encoded", "%3Cb%3Ex%3C%2Fb%3E");
        // With no markup, the value is returned exactly as given: "a%20b" is not decoded.
        request.addParameter("plain", "a%20b");
        // "%zz" cannot be percent-decoded, yet the raw script after it is still escaped and the
        // rest is kept as is.
        request.addParameter("undecodable", "100%zz" + SCRIPT);
        request.addParameter("notes", SCRIPT);
        request.addParameter("logoutRequest", SCRIPT);
        // Each value of a multi-valued parameter is handled separately, so "ok" stays and only the
        // script is escaped.
        request.addParameter("many", "ok", SCRIPT);
        MockHttpServletResponse response = new MockHttpServletResponse();

        HttpServletRequest wrapped = pass(filter("notes"), request, response);
        // The chain gets a wrapper, not the original request.
        assertNotSame(request, wrapped);
        assertEquals(200, response.getStatus());
        assertEquals("a=1", wrapped.getQueryString());
        assertEquals(SCRIPT_ESCAPED, wrapped.getParameter("q"));
        assertEquals("&lt;b&gt;x&lt;/b&gt;", wrapped.getParameter("encoded"));
        assertEquals("a%20b", wrapped.getParameter("plain"));
        assertEquals("100%zz" + SCRIPT_ESCAPED, wrapped.getParameter("undecodable"));
        assertEquals(SCRIPT, wrapped.getParameter("notes"));
        assertEquals(SCRIPT, wrapped.getParameter("logoutRequest"));
        assertArrayEquals(new String[] {"ok", SCRIPT_ESCAPED}, wrapped.getParameterValues("many"));
        // An absent name yields null from the wrapper, not an empty array.
        assertNull(wrapped.getParameterValues("absent"));
    }

    @Test
    void aCommaSeparatedListAllowsEachName() throws Exception {
        // A POST request with "notes,memo" as the allowed list shows that every name in the list
        // is exempt.
        MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", "/app/page.jsp");
        request.addParameter("notes", SCRIPT);
        request.addParameter("memo", SCRIPT);
        request.addParameter("other", SCRIPT);
        HttpServletRequest wrapped = pass(filter("notes,memo"), request, new MockHttpServletResponse());
        assertEquals(SCRIPT, wrapped.getParameter("notes"));
        assertEquals(SCRIPT, wrapped.getParameter("memo"));
        // A name missing from the list is still escaped.
        assertEquals(SCRIPT_ESCAPED, wrapped.getParameter("other"));
    }

    @Test
    void stringAttributesAreSanitizedOnPostOnly() throws Exception {
        SanitizingRequestFilter filter = filter("notes");
        // pass returns the wrapper; attributes are then set and read through it.
        HttpServletRequest post = pass(filter,
            new MockHttpServletRequest(context, "POST", "/app/page.jsp"), new MockHttpServletResponse());
        post.setAttribute("text", SCRIPT);
        post.setAttribute("notes", SCRIPT);
        StringBuilder other = new StringBuilder(SCRIPT);
        // A non-String attribute is stored untouched.
        post.setAttribute("object", other);
        assertEquals(SCRIPT_ESCAPED, post.getAttribute("text"));
        assertEquals(SCRIPT, post.getAttribute("notes"));
        // StringBuilder does not override equals, so this passes only when the same object comes
        // back.
        assertEquals(other, post.getAttribute("object"));

        // On GET the wrapper stores String attributes as given, so "text" is not escaped.
        HttpServletRequest get = pass(filter,
            new MockHttpServletRequest(context, "GET", "/app/page.jsp"), new MockHttpServletResponse());
        get.setAttribute("text", SCRIPT);
        assertEquals(SCRIPT, get.getAttribute("text"));
    }
}
