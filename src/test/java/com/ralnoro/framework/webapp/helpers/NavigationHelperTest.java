/*
 * Tests how NavigationHelper builds the session's back-URL stack, where each entry is a
 * Breadcrumbs trail of links. A back link either joins the trail on top of the stack or starts a
 * new trail, depending on its flags. Removal works either on a whole trail or on the last link of
 * the top trail. A blank or missing label is replaced with the localized "Back".
 */
package com.ralnoro.framework.webapp.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralnoro.framework.commons.util.BackToLink;
import com.ralnoro.framework.commons.util.Breadcrumbs;

import java.util.List;
import java.util.Stack;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class NavigationHelperTest {

    private final MockHttpServletRequest request = new MockHttpServletRequest();

    /**
     * Reads the stack straight from the session; it is null until the first link is added.
     */
    private Stack<?> stack() {
        return (Stack<?>) request.getSession().getAttribute("sas.framework.BackURLStack");
    }

    /**
     * Flattens a trail to "link|label" strings so that whole trails can be compared with one
     * assertEquals.
     */
    private static List<String> links(final Object crumbs) {
        return ((Breadcrumbs) crumbs).getLinks().stream()
            .map(l -> l.getLink() + "|" + l.getLabel()).collect(Collectors.toList());
    }

    @Test
    void backToLinksJoinTheTopTrailUnlessAskedForATrailOfTheirOwn() {
        // Removing from a session with no stack must not create one.
        NavigationHelper.removeLastBreadcrumb(request);
        assertNull(stack());
        // With these flag combinations, a.jsp and b.jsp share the bottom trail and c.jsp sits
        // alone in a second trail on top.
        NavigationHelper.addBackToLink(request, "a.jsp", "A", true);
        NavigationHelper.addBackToLink(request, "b.jsp", "B", false, true);
        NavigationHelper.addBackToLink(request, "c.jsp", "C", true, false);

        Stack<?> stack = stack();
        assertEquals(2, stack.size());
        Object first = stack.get(0);
        assertEquals(List.of("a.jsp|A", "b.jsp|B"), links(first));
        assertFalse(((Breadcrumbs) first).getLinks().get(1).isIntraApplication());
        assertEquals(List.of("c.jsp|C"), links(stack.peek()));

        // Pops the whole top trail, leaving the very same first trail object on top, not a copy of
        // it.
        NavigationHelper.removeLastBreadcrumb(request);
        assertSame(first, stack.peek());
        // Drops only b.jsp from the top trail and keeps a.jsp.
        NavigationHelper.removeLastLinkFromLastBreadcrumb(request);
        assertEquals(List.of("a.jsp|A"), links(stack.peek()));
    }

    @Test
    void aBlankOrMissingLabelGetsTheLocalizedBackLabel() {
        // A label of only blanks is treated like a missing one: both links get "Back".
        NavigationHelper.addBackToLink(request, "a.jsp", "  ", true);
        NavigationHelper.addBackToLink(request, "b.jsp", null, true);
        List<BackToLink> trail = ((Breadcrumbs) stack().peek()).getLinks();
        assertEquals("Back", trail.get(0).getLabel());
        assertEquals("Back", trail.get(1).getLabel());
    }
}
