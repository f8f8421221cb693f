/*
 * Tests the request-scoped state that VisualsHelper keeps. There is one Messages object per
 * request under the MESSAGES attribute. saveMessages stores a Messages only when it holds
 * something, and otherwise removes the attribute. The content page is taken from the first
 * setContent call and given a leading slash.
 */
package com.ralnoro.framework.webapp.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralnoro.framework.webapp.util.Messages;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class VisualsHelperTest {

    /**
     * The attribute name is checked literally, so renaming it in VisualsHelper breaks these tests.
     */
    private static final String MESSAGES = "com.ralnoro.framework.webapp.util.MESSAGES";

    private final MockHttpServletRequest request = new MockHttpServletRequest();

    @Test
    void getMessagesIsSharedWithinOneRequest() {
        // The first call creates and stores the object; the second returns it, while another
        // request gets its own.
        Messages messages = VisualsHelper.getMessages(request);
        assertSame(messages, VisualsHelper.getMessages(request));
        assertSame(messages, request.getAttribute(MESSAGES));
        assertNotSame(messages, VisualsHelper.getMessages(new MockHttpServletRequest()));
    }

    @Test
    void saveMessagesKeepsOnlyMessagesThatHoldSomething() {
        Messages messages = new Messages();
        messages.addInfo("Saved.");
        VisualsHelper.saveMessages(request, messages);
        assertSame(messages, request.getAttribute(MESSAGES));

        // Saving an empty Messages removes the one saved before; saving null removes it too.
        VisualsHelper.saveMessages(request, new Messages());
        assertNull(request.getAttribute(MESSAGES));
        VisualsHelper.saveMessages(request, messages);
        VisualsHelper.saveMessages(request, null);
        assertNull(request.getAttribute(MESSAGES));
    }

    @Test
    void theFirstContentFileWinsAndGetsALeadingSlash() {
        // "page.jsp" becomes "/page.jsp", and the later "/other.jsp" is ignored.
        VisualsHelper.setContent("page.jsp", request);
        VisualsHelper.setContent("/other.jsp", request);
        assertEquals("/page.jsp", VisualsHelper.getContent(request));
    }
}
