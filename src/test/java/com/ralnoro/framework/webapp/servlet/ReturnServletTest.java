/*
 * Checks that ReturnServlet follows a breadcrumb from the back stack. It redirects to the chosen
 * entry under the context path and removes that entry and those below it, and it answers 404 for
 * an index with no entry. Each call builds a fresh request and servlet but reuses the test's
 * session, so changes to the stack carry over from one call to the next.
 */
package com.ralnoro.framework.webapp.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.framework.webapp.helpers.NavigationHelper;

import java.util.Stack;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * ReturnServlet follows a breadcrumb of the trail that NavigationHelper put on the back stack.
 */
class ReturnServletTest {

    private final MockHttpSession session = new MockHttpSession();

    /**
     * The link parameter is the breadcrumb index as a string.
     */
    private MockHttpServletResponse follow(final String link) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/Return");
        request.setContextPath("/app");
        request.setSession(session);
        request.setParameter("link", link);
        MockHttpServletResponse response = new MockHttpServletResponse();
        new ReturnServlet().service(request, response);
        return response;
    }

    @Test
    void redirectsToTheLinkAndTakesTheTrailOff() throws Exception {
        MockHttpServletRequest page = new MockHttpServletRequest();
        page.setSession(session);
        // The two links become stack entries 0 (index.jsp) and 1 (menus.jsp).
        NavigationHelper.addBackToLink(page, "index.jsp", "Home", true, false);
        NavigationHelper.addBackToLink(page, "menus.jsp", "Menus", true);

        // Only indexes 0 and 1 exist, so 7 gives 404; the stack is left intact, since following 1
        // below still works.
        assertEquals(404, follow("7").getStatus());

        MockHttpServletResponse response = follow("1");
        // The relative "menus.jsp" is resolved against the context path "/app".
        assertEquals("/app/menus.jsp", response.getRedirectedUrl());
        // Following entry 1 empties the stack, removing entry 0 as well as entry 1.
        assertTrue(((Stack<?>) session.getAttribute("sas.framework.BackURLStack")).isEmpty());
        // With the stack empty, even index 0 now gives 404.
        assertEquals(404, follow("0").getStatus());
    }
}
