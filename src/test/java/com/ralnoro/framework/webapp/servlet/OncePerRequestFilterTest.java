/*
 * Exercises ContextFilter with mock servlet objects. It checks that the filter holds the request
 * in RequestHolder only while the chain runs, and that it clears the holder and calls onClear even
 * when the chain throws. It also checks that the filter skips its own work for ignored extensions
 * and path prefixes but still runs the chain. Finally, it checks that a "<name>.FILTERED" request
 * attribute stops a nested pass over the same request from redoing that work. Most tests build the
 * filter through contextFilter, and the AfterEach hook clears RequestHolder between tests.
 */
package com.ralnoro.framework.webapp.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.framework.webapp.holders.RequestHolder;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

/**
 * ContextFilter, and through it the once-per-request base: ignored types and the marker that
 * keeps a filter from running twice on one request.
 */
class OncePerRequestFilterTest {

    /**
     * Every request and filter config in a test is built on this one context, so the filter and
     * the requests it handles share it.
     */
    private final MockServletContext context = new MockServletContext();

    @AfterEach
    void clearHolder() {
        // RequestHolder is reached through static calls, so clearing it after each test keeps a
        // request left behind by a failing test from showing up in the next one.
        RequestHolder.clear();
    }

    /**
     * A null ignoredTypes adds no init parameter, which gives a filter that does its work on every
     * request.
     */
    private ContextFilter contextFilter(final String ignoredTypes) throws ServletException {
        MockFilterConfig config = new MockFilterConfig(context, "contextFilter");
        if (null != ignoredTypes) {
            config.addInitParameter("ignored.types", ignoredTypes);
        }
        ContextFilter filter = new ContextFilter();
        // init must run before doFilter; it takes the config name "contextFilter", which later
        // names the FILTERED marker.
        filter.init(config);
        return filter;
    }

    /** Runs the filter; asserts the chain ran and tells whether the filter's own work ran. */
    private boolean filters(final ContextFilter filter, final String uri) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(context, "GET", uri);
        // With the context path set to /app, ignored paths are matched against the part after
        // /app, so "/app/lib/page.do" is checked as "/lib/page.do".
        request.setContextPath("/app");
        List<ServletRequest> seen = new ArrayList<>();
        // The chain records what RequestHolder holds while it runs; a null entry means the filter
        // passed the request on without holding it.
        filter.doFilter(request, new MockHttpServletResponse(), (rq, rs) -> seen.add(RequestHolder.getRequest()));
        assertEquals(1, seen.size(), "chain for " + uri);
        // True means the filter did its work for this URI, false means the URI matched an ignored
        // type.
        return null != seen.get(0);
    }

    @Test
    void holdsTheRequestDuringTheChainOnly() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(context, "GET", "/app/index.jsp");
        List<ServletRequest> seen = new ArrayList<>();
        contextFilter(null).doFilter(request, new MockHttpServletResponse(),
            (rq, rs) -> seen.add(RequestHolder.getRequest()));
        // During the chain the holder returns the very request object given to doFilter, not a
        // wrapper.
        assertSame(request, seen.get(0));
        // Once doFilter returns, the holder is empty again.
        assertNull(RequestHolder.getRequest());
    }

    @Test
    void clearsTheHolderAndCallsOnClearWhenTheChainFails() throws Exception {
        AtomicBoolean cleared = new AtomicBoolean();
        // The anonymous subclass overrides the onClear hook only to record that it was called.
        ContextFilter filter = new ContextFilter() {
            @Override
            protected void onClear() {
                cleared.set(true);
            }
        };
        filter.init(new MockFilterConfig(context, "contextFilter"));
        // The chain's ServletException is expected to propagate out of doFilter, after the filter
        // has done its cleanup.
        assertThrows(ServletException.class, () -> filter.doFilter(
            new MockHttpServletRequest(context, "GET", "/app/a.jsp"), new MockHttpServletResponse(),
            (rq, rs) -> {
                throw new ServletException("boom");
            }));
        assertNull(RequestHolder.getRequest());
        assertTrue(cleared.get());
    }

    @Test
    void ignoredTypesMatchTheExtensionOrAPathAndWhatLiesUnderIt() throws Exception {
        // The surrounding spaces and the empty entry between ";;" must not break parsing: the
        // entries read as ".css", ".js", "/lib" and "/x/y/z". Entries starting with "." match
        // extensions and entries starting with "/" match paths.
        ContextFilter filter = contextFilter(" .css;;.js;/lib;/x/y/z ");
        assertFalse(filters(filter, "/app/styles/a.css"));
        assertFalse(filters(filter, "/app/x.js"));
        assertFalse(filters(filter, "/app/lib"));
        assertFalse(filters(filter, "/app/lib/page.do"));
        // "/x/y/z/w/page.do" lies under the ignored path "/x/y/z", so it is skipped.
        assertFalse(filters(filter, "/app/x/y/z/w/page.do"));
        assertTrue(filters(filter, "/app/page.jsp"));
        // Paths count from the context root and by whole segments.
        assertTrue(filters(filter, "/app/sub/lib/page.do"));
        // "/library" only shares the letters of "/lib", not a whole segment, so it is filtered.
        assertTrue(filters(filter, "/app/library/page.do"));
        // "/x/y" is above the ignored "/x/y/z", not under it, so it is filtered.
        assertTrue(filters(filter, "/app/x/y/page.do"));
        // Without the init param every request is filtered.
        assertTrue(filters(contextFilter(null), "/app/a.css"));
    }

    @Test
    void runsOncePerRequestEvenWhenTheRequestIsDispatchedAgain() throws Exception {
        ContextFilter filter = contextFilter(null);
        MockHttpServletRequest request = new MockHttpServletRequest(context, "GET", "/app/a.jsp");
        MockHttpServletResponse response = new MockHttpServletResponse();
        List<ServletRequest> afterForward = new ArrayList<>();
        // The outer chain calls doFilter again with the same request and response, as a forward
        // would.
        filter.doFilter(request, response, (rq, rs) -> {
            // A forward passes the same request through the filter again: it must not clear
            // the holder of the outer pass.
            AtomicBoolean inner = new AtomicBoolean();
            // The inner pass finds the FILTERED marker already set, skips its own work and only
            // runs the chain, so inner becomes true.
            filter.doFilter(rq, rs, (rq2, rs2) -> inner.set(true));
            assertTrue(inner.get());
            // Records what the holder holds after the inner pass returns; it must still be the
            // outer request.
            afterForward.add(RequestHolder.getRequest());
        });
        assertSame(request, afterForward.get(0));
        // The marker is the filter name plus ".FILTERED", stored as Boolean.TRUE.
        assertEquals(Boolean.TRUE, request.getAttribute("contextFilter.FILTERED"));
    }

    @Test
    void markerIsNamedAfterTheFilterNameElseTheBeanNameElseTheClass() throws Exception {
        // Without init or a bean name, the marker falls back to the class's fully qualified name.
        ContextFilter filter = new ContextFilter();
        MockHttpServletRequest request = new MockHttpServletRequest(context, "GET", "/app/a.jsp");
        filter.doFilter(request, new MockHttpServletResponse(), (rq, rs) -> { });
        assertEquals(Boolean.TRUE, request.getAttribute(ContextFilter.class.getName() + ".FILTERED"));

        // A bean name set later takes over the marker name for the next request.
        filter.setBeanName("holderBean");
        request = new MockHttpServletRequest(context, "GET", "/app/a.jsp");
        filter.doFilter(request, new MockHttpServletResponse(), (rq, rs) -> { });
        assertEquals(Boolean.TRUE, request.getAttribute("holderBean.FILTERED"));

        // A config name from init outranks the bean name, and the bean-name marker is no longer
        // set (checked below).
        filter.init(new MockFilterConfig(context, "configured"));
        request = new MockHttpServletRequest(context, "GET", "/app/a.jsp");
        filter.doFilter(request, new MockHttpServletResponse(), (rq, rs) -> { });
        assertEquals(Boolean.TRUE, request.getAttribute("configured.FILTERED"));
        assertNull(request.getAttribute("holderBean.FILTERED"));
    }
}
