/*
 * Checks that PreferenceHelper.isQuickHelpOn reads the session value "Help.DisplayQuickHelp"
 * through the BasicPreferenceResolver stored on the servlet context. It is true for "on" and
 * "always_on", and false for "off" or when there is no value.
 */
package com.ralnoro.framework.webapp.helpers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.framework.webapp.holders.RequestHolder;
import com.ralnoro.framework.webapp.resolvers.BasicPreferenceResolver;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

class PreferenceHelperTest {

    @AfterEach
    void clear() {
        // RequestHolder is static, so clearing it keeps this request from leaking into later tests
        // that run on the same thread.
        RequestHolder.clear();
    }

    @Test
    void quickHelpIsOnForOnAndAlwaysOnOnly() {
        MockServletContext context = new MockServletContext();
        // The helper finds its resolver under this context attribute name.
        context.setAttribute("sas_preference_resolver", new BasicPreferenceResolver());
        MockHttpServletRequest request = new MockHttpServletRequest(context);
        // Binding the request lets code that reads the current request from RequestHolder see this
        // one.
        RequestHolder.setRequest(request);

        // With no session value set, quick help counts as off.
        assertFalse(PreferenceHelper.isQuickHelpOn(request));
        request.getSession().setAttribute("Help.DisplayQuickHelp", "on");
        assertTrue(PreferenceHelper.isQuickHelpOn(request));
        request.getSession().setAttribute("Help.DisplayQuickHelp", "always_on");
        assertTrue(PreferenceHelper.isQuickHelpOn(request));
        request.getSession().setAttribute("Help.DisplayQuickHelp", "off");
        assertFalse(PreferenceHelper.isQuickHelpOn(request));
    }
}
