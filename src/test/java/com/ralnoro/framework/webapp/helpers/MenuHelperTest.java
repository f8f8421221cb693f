/*
 * Tests that MenuHelper keeps menu state on the request and session: lists of selected, disabled
 * and removed menus, a dictionary of menu parameters, a back link pushed onto the session's
 * back-URL stack, and DISABLED markers on four utility menus. JUnit makes a new test instance for
 * each test method, so every test starts from an empty MockHttpServletRequest.
 */
package com.ralnoro.framework.webapp.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.commons.util.Breadcrumbs;

import java.util.List;
import java.util.Stack;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class MenuHelperTest {

    /**
     * Shared by all steps of one test, so each call sees the attributes that earlier calls left on
     * the request.
     */
    private final MockHttpServletRequest request = new MockHttpServletRequest();

    @Test
    void menuListsKeepSelectedMenusUniqueAndCollectDisabledAndRemovedOnes() {
        // The selected list holds each name once: re-adding "P" and adding null both leave it as
        // [P, S].
        MenuHelper.setSelectedMenus("P", "S", request);
        MenuHelper.addSelectedMenu("P", request);
        MenuHelper.addSelectedMenu(null, request);
        assertEquals(List.of("P", "S"), request.getAttribute(MenuHelper.SELECTED_MENU_LIST));

        // Unlike the selected list, the disabled list keeps duplicates, so two "X" calls give [X,
        // X]; only the null is dropped.
        MenuHelper.addDisabledMenu("X", request);
        MenuHelper.addDisabledMenu("X", request);
        MenuHelper.addDisabledMenu(null, request);
        assertEquals(List.of("X", "X"), request.getAttribute(MenuHelper.DISABLED_MENU_LIST));

        // Removed menus go into a third list of their own, apart from the selected and disabled
        // ones.
        MenuHelper.removeMenu("Y", request);
        assertEquals(List.of("Y"), request.getAttribute(MenuHelper.REMOVED_MENU_LIST));
    }

    @Test
    void addMenuParameterKeepsTheFirstValueOfAName() {
        // A second value for "tab" is ignored, and a null value stores no key at all, so
        // containsKey("x") is false.
        MenuHelper.addMenuParameter("tab", "1", request);
        MenuHelper.addMenuParameter("tab", "2", request);
        MenuHelper.addMenuParameter("x", null, request);
        Dictionary dict = (Dictionary) request.getAttribute("com.ralnoro.web.menu.dictionary");
        assertEquals("1", dict.get("tab"));
        assertFalse(dict.containsKey("x"));
    }

    @Test
    void setReturnToMenuAddsABackLinkAndDisableMenusMarksTheUtilityMenus() {
        // A null target pushes nothing, so the session never gets the stack attribute.
        MenuHelper.setReturnToMenu(null, request);
        assertNull(request.getSession().getAttribute("sas.framework.BackURLStack"));
        // A real target pushes a Breadcrumbs trail whose first link is that page, labelled "Back".
        MenuHelper.setReturnToMenu("home.jsp", request);
        Stack<?> stack = (Stack<?>) request.getSession().getAttribute("sas.framework.BackURLStack");
        Breadcrumbs trail = (Breadcrumbs) stack.peek();
        assertEquals("home.jsp", trail.getLinks().get(0).getLink());
        assertEquals("Back", trail.getLinks().get(0).getLabel());

        // Each utility menu gets a request attribute named "sas_solutions_<menu>_menu" set to
        // "DISABLED".
        MenuHelper.disableMenus(request);
        for (String menu : List.of("preferences", "return_to", "logoff", "return_to_app")) {
            assertEquals("DISABLED", request.getAttribute("sas_solutions_" + menu + "_menu"));
        }
    }
}
