/*
 * Renders MenuBarTag against menus chosen through MenuHelper request settings, and checks the
 * table it writes. That table has a primary tab row, an optional secondary bar with images,
 * separators, sub menus and confirmations, and a divider when only a primary menu is set. Every
 * MenuHelper call, whether choosing, selecting, disabling, removing or adding parameters, must
 * happen before the tag renders, because the tag reads them from the request. Blank menu keys mean
 * no menu, while a request attribute of the wrong type makes the tag fail.
 */
package com.ralnoro.framework.webapp.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.framework.webapp.helpers.MenuHelper;

import jakarta.servlet.jsp.tagext.Tag;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class MenuBarTagTest extends TagTestSupport {

    @Test
    void writesTheTabsAndTheSecondaryMenuWithTheSelectedItems() throws Exception {
        // The context path prefixes each menu URL unless the tag is told not to use it.
        request.setContextPath("/demo");
        MenuHelper.setMenus("DemoPrimaryMenu", "DemoSecondaryMenu", request);
        // The selected menus mark the Menus tab active and the Tree item selected.
        MenuHelper.setSelectedMenus("DemoMenus", "DemoMenuTree", request);
        MenuBarTag tag = new MenuBarTag();
        tag.setPageContext(pageContext);

        // SKIP_BODY: the whole bar is written at start and the tag body is never evaluated.
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());
        String html = output();

        assertTrue(html.startsWith("<table class=\"menuBarTable\""), html);
        assertTrue(html.contains("<tr><td class=\"primaryMenuRow\"><table id=\"DemoPrimaryMenu\" class=\"tabMenuBanner\""), html);
        assertTrue(html.contains("<td id=\"DemoHome\" class=\"tabBanner\"><a href=\"/demo/index.jsp\">Home</a></td>"), html);
        assertTrue(html.contains("<td id=\"DemoMenus\" class=\"tabBannerActive\"><a href=\"/demo/menus.jsp\">Menus</a></td>"), html);
        assertTrue(html.contains("<td class=\"secondaryMenuRow\" height=\"0\"><ul id=\"DemoSecondaryMenu\" class=\"menuBar\">"), html);
        // a theme image becomes the theme's image URL; menuPrefix "image,text" keeps the text
        assertTrue(html.contains("<li class=\"menuBarItem\"><a href=\"/demo/menus.jsp?view=table\" title=\"Table\">"
            + "<img class=\"menuBarImage\" src=\"http://127.0.0.1:" + port + "/themes/default/images/menu_table.gif\""
            + " alt=\"Table\" border=\"0\" /><span class=\"menuBarText\">Table</span></a></li>"), html);
        assertTrue(html.contains("<li class=\"menuBarItem menuBarItemSelected\"><a href=\"/demo/menus.jsp?view=tree\""
            + " title=\"Tree\"><img class=\"menuBarImage\" src=\"icon_tree.gif\""), html);
        assertTrue(html.contains("<li class=\"menuBarSeparator\"></li>"), html);
        // a nested list is a sub menu; its confirm key wraps the URL in a confirmation
        assertTrue(html.contains("<span class=\"menuBarText\">More</span></span>\n<ul class=\"menuBarSubMenu\">\n"
            + "<li class=\"popupMenuItem\"><a href=\"/demo/menus.jsp\"><span class=\"popupMenuText\">Refresh</span></a></li>\n"
            + "<li class=\"popupMenuSeparator\"></li>\n<li class=\"popupMenuItem\"><a href=\"javascript:if (confirmAction("
            + "'Reset the demo settings?')) document.location='\\/demo\\/menus.jsp?reset=true';\">"), html);
        assertFalse(html.contains("menuDivider"), html);
    }

    @Test
    void disabledAndRemovedItems() throws Exception {
        MenuHelper.setMenus("DemoPrimaryMenu", "DemoSecondaryMenu", request);
        // Tree stays visible but disabled, while the removed items disappear entirely.
        MenuHelper.addDisabledMenu("DemoMenuTree", request);
        MenuHelper.removeMenu("DemoForms", request);
        MenuHelper.removeMenu("DemoMenuTable", request);
        MenuHelper.removeMenu("DemoMenuRefresh", request);

        String html = render(new MenuBarTag());

        assertFalse(html.contains("DemoForms"), html);
        assertTrue(html.contains("<td id=\"DemoWizard\""), html);
        assertFalse(html.contains("view=table"), html);
        // a disabled item shows its disabled icon and no link
        assertTrue(html.contains("<li class=\"menuBarItem menuBarItemDisabled\"><span class=\"menuBarLabel\" title=\"Tree\">"
            + "<img class=\"menuBarImage\" src=\"icon_tree_disabled.gif\""), html);
        // without Refresh the sub menu does not start with a separator
        assertTrue(html.contains("<ul class=\"menuBarSubMenu\">\n<li class=\"popupMenuItem\"><a href=\"javascript:if"), html);
        assertFalse(html.contains("Refresh"), html);
    }

    @Test
    void aPrimaryMenuAloneHasTheDividerUnlessItIsCleared() throws Exception {
        request.setContextPath("/demo");
        MenuHelper.setMenus("DemoPrimaryMenu", null, request);
        MenuBarTag tag = new MenuBarTag();
        // A menu id renames the primary table to primary_top, and useContext false drops the /demo
        // prefix from links.
        tag.setMenuId("top");
        tag.setUseContext(false);

        String html = render(tag);

        assertTrue(html.contains("<table id=\"primary_top\" class=\"tabMenuBanner\""), html);
        assertTrue(html.contains("<a href=\"/index.jsp\">Home</a>"), html);
        assertFalse(html.contains("secondaryMenuRow"), html);
        assertTrue(html.contains("<div class=\"menuDivider\"></div>"), html);

        // Without newPage, the second render adds to the same output, so only the text after the
        // first render's length is checked.
        MenuHelper.setMenus("DemoPrimaryMenu", null, request);
        MenuHelper.clearMenuDivider(request);
        String again = render(new MenuBarTag()).substring(html.length());
        assertTrue(again.contains("<table id=\"DemoPrimaryMenu\""), again);
        assertFalse(again.contains("menuDivider"), again);
    }

    @Test
    void blankKeysGiveNoMenusAndOtherObjectsAreRefused() throws Exception {
        // A blank or empty key counts as no menu, so no row and no divider are written.
        MenuHelper.setMenus(" ", "", request);
        String html = render(new MenuBarTag());
        assertFalse(html.contains("<tr>"), html);
        assertFalse(html.contains("menuDivider"), html);

        // A menu attribute holding an object of the wrong type makes the tag throw
        // IllegalStateException, for the primary and for the secondary menu.
        request.setAttribute("com.ralnoro.web.primary.menubar", Boolean.TRUE);
        assertThrows(IllegalStateException.class, () -> render(new MenuBarTag()));
        MenuHelper.setMenus(null, "DemoSecondaryMenu", request);
        request.setAttribute("com.ralnoro.web.secondary.menubar", 1);
        assertThrows(IllegalStateException.class, () -> render(new MenuBarTag()));
    }

    @Test
    void menuParametersFillTheMenuUrls() throws Exception {
        // Actions_en_ZZ (test resources) adds ParamMenu, whose commands name the parameter CUSTOMER
        request.addPreferredLocale(new Locale("en", "ZZ"));
        request.setContextPath("/demo");
        MenuHelper.setMenus(null, "ParamMenu", request);
        // CUSTOMER and NAME fill the commands' placeholders. The unset region is left empty.
        MenuHelper.addMenuParameter("CUSTOMER", "42", request);
        MenuHelper.addMenuParameter("NAME", "O'Neil", request);

        String html = render(new MenuBarTag());

        // In the plain link, the & between query parameters is written as &amp;.
        assertTrue(html.contains("<a href=\"/demo/orders.jsp?customer=42&amp;region=\" title=\"Orders\">"), html);
        assertTrue(html.contains("<a href=\"javascript:openCustomer('42');\" title=\"Open\">"), html);
        // a confirmation's URL stays inside its JavaScript string
        assertTrue(html.contains("document.location='\\/demo\\/orders.jsp?name=O\\'Neil';"), html);
    }
}
