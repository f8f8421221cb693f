/*
 * Checks that UserHelper reads the user name and id from the session attributes
 * "sas.framework.user.name" and "sas.framework.userid" through the BasicUserResolver stored in the
 * context under "sas_user_resolver". Before a resolver is registered, both lookups give null.
 */
package com.ralnoro.framework.webapp.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.framework.webapp.holders.RequestHolder;
import com.ralnoro.framework.webapp.resolvers.BasicUserResolver;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

class UserHelperTest {

    @AfterEach
    void clear() {
        RequestHolder.clear();
    }

    @Test
    void theUserComesFromTheSessionThroughTheContextsUserResolver() {
        MockServletContext context = new MockServletContext();
        MockHttpServletRequest request = new MockHttpServletRequest(context);
        // Neither a resolver on the context nor a request in RequestHolder is in place yet.
        assertNull(UserHelper.getUserName(request));
        assertNull(UserHelper.getUserId(request));

        // The resolver is registered and the request bound before the session values are set.
        context.setAttribute("sas_user_resolver", new BasicUserResolver());
        RequestHolder.setRequest(request);
        request.getSession().setAttribute("sas.framework.user.name", "Ann Lee");
        request.getSession().setAttribute("sas.framework.userid", "ann");
        assertEquals("Ann Lee", UserHelper.getUserName(request));
        assertEquals("ann", UserHelper.getUserId(request));
    }
}
