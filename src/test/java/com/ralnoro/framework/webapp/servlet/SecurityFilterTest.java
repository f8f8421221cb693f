/*
 * Checks SecurityFilter's licence gate. The application-name parameter of the request's servlet
 * context is trimmed and handed to the wired SystemValidationServiceInterface. A refusal redirects
 * to the URL generator's base followed by "unlicensed". A pass, a missing or blank name, or no
 * wired service lets the chain run. The filter helper wires a ConfiguredUrlGenerator and the
 * optional service, then runs init, and redirectOf checks that each request ends either in a
 * redirect or in the chain.
 */
package com.ralnoro.framework.webapp.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.svcs.config.stub.ConfiguredUrlGenerator;
import com.ralnoro.svcs.validation.client.SystemValidationServiceInterface;
import com.ralnoro.svcs.validation.stub.RefusingSystemValidationService;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

/**
 * SecurityFilter wired as applicationContext.xml wires it, behind its filter life cycle.
 */
class SecurityFilterTest {

    /**
     * A null validation leaves the service unset, which is the case where every request passes.
     */
    private static SecurityFilter filter(final SystemValidationServiceInterface validation) throws Exception {
        ConfiguredUrlGenerator urls = new ConfiguredUrlGenerator();
        urls.setDefaultBaseUrl("http://localhost:8080/");
        SecurityFilter filter = new SecurityFilter();
        filter.setUrlGenerator(urls);
        if (null != validation) {
            filter.setSystemValidation(validation);
        }
        // The init context has no application-name; the name is read from the context of each
        // request, which context() builds separately.
        filter.init(new MockFilterConfig(new MockServletContext(), "securityFilter"));
        return filter;
    }

    private static MockServletContext context(final String applicationName) {
        MockServletContext context = new MockServletContext();
        // A null applicationName leaves the parameter out entirely.
        if (null != applicationName) {
            context.addInitParameter("application-name", applicationName);
        }
        return context;
    }

    /** @return the redirect URL, or null when the chain ran instead */
    private static String redirectOf(final SecurityFilter filter, final MockServletContext context)
            throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(new MockHttpServletRequest(context, "GET", "/app/index.jsp"), response, chain);
        // Exactly one of the two happens: a redirect URL was set, or the chain received the
        // request.
        assertEquals(null == response.getRedirectedUrl(), null != chain.getRequest(), "chain xor redirect");
        return response.getRedirectedUrl();
    }

    @Test
    void refusedApplicationGoesToTheUnlicensedPage() throws Exception {
        // The refusing stub turns "Demo" down, so the redirect is the default base URL followed by
        // "unlicensed".
        assertEquals("http://localhost:8080/unlicensed",
            redirectOf(filter(new RefusingSystemValidationService()), context("Demo")));
    }

    @Test
    void requestPassesWhenValidationPassesOrDoesNotApply() throws Exception {
        List<String> checked = new ArrayList<>();
        // The lambda implements the validation interface: it records each name it is asked about
        // (add returns true) and accepts only "Demo".
        SecurityFilter filter = filter(name -> checked.add(name) && "Demo".equals(name));
        // " Demo " is trimmed before the check, so the service sees "Demo" and accepts it.
        assertNull(redirectOf(filter, context(" Demo ")));
        assertEquals(List.of("Demo"), checked);
        // No application name, or a blank one, is not checked.
        assertNull(redirectOf(filter, context(null)));
        assertNull(redirectOf(filter, context("  ")));
        // Still one recorded name: a missing or blank name never reaches the service.
        assertEquals(1, checked.size());
        // Without a validation service wired, every request passes.
        assertNull(redirectOf(filter(null), context("Demo")));
    }
}
