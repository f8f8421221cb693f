/*
 * Checks that ApplicationNameFilter takes the context init parameter "application-name" at init
 * and exposes it through ClientApplicationNameHolder only while the chain runs. The chain records
 * "Demo", and the holder is empty again once doFilter returns.
 */
package com.ralnoro.framework.webapp.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.framework.commons.holders.ClientApplicationNameHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

class ApplicationNameFilterTest {

    @Test
    void holdsTheApplicationNameDuringTheChainOnly() throws Exception {
        MockServletContext context = new MockServletContext();
        context.addInitParameter("application-name", "Demo");
        ApplicationNameFilter filter = new ApplicationNameFilter();
        filter.init(new MockFilterConfig(context, "applicationNameFilter"));

        // A lambda filter chain records what the holder contains at the moment the request passes
        // through.
        List<String> seen = new ArrayList<>();
        filter.doFilter(new MockHttpServletRequest(context, "GET", "/app/index.jsp"),
            new MockHttpServletResponse(), (rq, rs) -> seen.add(ClientApplicationNameHolder.get()));
        assertEquals(List.of("Demo"), seen);
        // doFilter clears the holder on the way out, so the name does not stay behind on this
        // thread.
        assertNull(ClientApplicationNameHolder.get());
    }
}
