/*
 * Tests JspFilter, which either passes a JSP request down the chain or redirects it to its
 * "default.action". "trusted.url" lists page names separated by semicolons. redirectOf sends one
 * GET under context path /app and checks that exactly one of the two outcomes happened.
 */
package com.ralnoro.framework.webapp.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

class JspFilterTest {

    private final MockServletContext context = new MockServletContext();

    /**
     * Builds a filter that trusts banner.jsp and menus.jsp, with the given default action.
     */
    private JspFilter filter(final String defaultAction) throws Exception {
        MockFilterConfig config = new MockFilterConfig(context, "jspFilter");
        config.addInitParameter("trusted.url", "banner.jsp;menus.jsp");
        config.addInitParameter("default.action", defaultAction);
        JspFilter filter = new JspFilter();
        filter.init(config);
        return filter;
    }

    /** @return the redirect URL, or null when the chain ran instead */
    private String redirectOf(final JspFilter filter, final String uri) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(context, "GET", uri);
        request.setContextPath("/app");
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, response, chain);
        // MockFilterChain records the request only when it is called, so the two null checks must
        // agree for exactly one outcome to have happened.
        assertEquals(null == response.getRedirectedUrl(), null != chain.getRequest(), "chain xor redirect");
        return response.getRedirectedUrl();
    }

    @Test
    void trustedPagesPassAndOthersGoToTheDefaultAction() throws Exception {
        JspFilter filter = filter("index.jsp");
        // Trusted names pass at any depth, as sub/menus.jsp shows; index.jsp and the page under
        // tiles/ pass as well, though neither is listed.
        assertNull(redirectOf(filter, "/app/banner.jsp"));
        assertNull(redirectOf(filter, "/app/sub/menus.jsp"));
        assertNull(redirectOf(filter, "/app/index.jsp"));
        assertNull(redirectOf(filter, "/app/tiles/fragment.jsp"));
        // A relative default action gets the context path in front: "index.jsp" becomes
        // "/app/index.jsp". A ".." segment that leaves tiles/ is refused.
        assertEquals("/app/index.jsp", redirectOf(filter, "/app/secret.jsp"));
        assertEquals("/app/index.jsp", redirectOf(filter, "/app/tiles/../secret.jsp"));
        // A second refusal goes to the same place.
        assertEquals("/app/index.jsp", redirectOf(filter, "/app/banner.jsp/other.jsp"));
    }

    @Test
    void withoutTrustedUrlsOnlyTheBuiltInPagesPass() throws Exception {
        // Built without trusted.url: about.jsp still passes, while secret.jsp is redirected.
        JspFilter filter = new JspFilter();
        MockFilterConfig config = new MockFilterConfig(context, "jspFilter");
        config.addInitParameter("default.action", "index.jsp");
        filter.init(config);
        assertNull(redirectOf(filter, "/app/about.jsp"));
        assertEquals("/app/index.jsp", redirectOf(filter, "/app/secret.jsp"));
    }

    @Test
    void absoluteAndRootedDefaultActionsAreUsedAsTheyAre() throws Exception {
        // Absolute http and https URLs and paths that start with "/" are used unchanged, with no
        // context path added.
        assertEquals("http://example.com/home", redirectOf(filter("http://example.com/home"), "/app/x.jsp"));
        assertEquals("https://example.com/home", redirectOf(filter("https://example.com/home"), "/app/x.jsp"));
        assertEquals("/portal/home.do", redirectOf(filter("/portal/home.do"), "/app/x.jsp"));
    }
}
