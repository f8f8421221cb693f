/*
 * Checks the HTML BannerTag writes. doStartTag opens the banner div with the titles, user name,
 * utility links and breadcrumbs and lets the body in, and doEndTag only closes the div. Request
 * and session attributes drive what is shown: title attributes fill the two titles, and
 * NavigationHelper back links become breadcrumbs. Menu attributes disable or redirect links, and
 * the Help.DisplayQuickHelp session value picks the help menu name, which the tag stores on the
 * request. request, pageContext, port, output and render come from TagTestSupport.
 */
package com.ralnoro.framework.webapp.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.framework.webapp.helpers.MenuHelper;
import com.ralnoro.framework.webapp.helpers.NavigationHelper;

import jakarta.servlet.jsp.tagext.Tag;

import org.junit.jupiter.api.Test;

class BannerTagTest extends TagTestSupport {

    /**
     * The request attribute where the tag records which help menu it chose.
     */
    private static final String HELP_MENU = "sas.framework.help.popup.menu";

    @Test
    void writesTitleUserAndUtilityLinksAndClosesTheDiv() throws Exception {
        // The user name shown in the banner is read from this session attribute.
        request.getSession().setAttribute("sas.framework.user.name", "Ann");
        BannerTag tag = new BannerTag();
        tag.setPageContext(pageContext);

        // EVAL_BODY_INCLUDE lets the tag's body render inside the still-open banner div.
        assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
        String start = output();
        assertTrue(start.startsWith("<div class=\"banner\">"), start);
        assertFalse(start.endsWith("</div>"), "the banner stays open for the body");
        assertTrue(start.contains("<span class=\"bannerTitle\">Framework Demo</span>"), start);
        // With no secondary-title attribute, that span is left out entirely.
        assertFalse(start.contains("bannerSecondaryTitle"), start);
        assertTrue(start.contains("<span class=\"bannerUserName\">Ann</span>"), start);
        // The "&" between query parameters is written as "&amp;" inside the href.
        assertTrue(start.contains("<a id=\"bannerLogOff\" class=\"bannerLink\" target=\"_top\""
            + " href=\"/banner.jsp?link=logoff&amp;_locale=en\">"), start);
        assertTrue(start.contains("href=\"/banner.jsp?link=preferences\">Preferences</a>"), start);
        assertTrue(start.contains("<a id=\"sasHELP_MENU_ID\" class=\"bannerLink\" target=\"_top\""
            + " href=\"javascript:showAttachedMenu('sasHELP_MENU_ID');\">Help"), start);
        // With no back links on the stack, no breadcrumb is written.
        assertFalse(start.contains("bannerBreadcrumb"), start);

        assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
        // doEndTag adds only the closing div after the start output.
        assertEquals(start + "</div>", output());
    }

    @Test
    void requestTitlesAndBackLinksFillTheTitleAndTwoBreadcrumbs() throws Exception {
        // The "&" in the title must come out as "&amp;".
        request.setAttribute("com.ralnoro.web.title", "Orders & Items");
        // This attribute fills the secondary title span.
        request.setAttribute("sas.framework.AppTitle", "Region");
        NavigationHelper.addBackToLink(request, "/list.jsp", "List", true);
        // This back link has a null label, so the tag falls back to "Back".
        NavigationHelper.addBackToLink(request, "/detail.jsp", null, true);

        String html = render(new BannerTag());

        assertTrue(html.contains("<span class=\"bannerTitle\">Orders &amp; Items</span>"), html);
        assertTrue(html.contains("<span class=\"bannerSecondaryTitle\">Region</span>"), html);
        // Image and link URLs are absolute, built from the test server's port; breadcrumb n links
        // to "Return?link=n", the index ReturnServlet follows.
        String images = "http://127.0.0.1:" + port + "/themes/default/images/";
        String base = "http://127.0.0.1:" + port + "/";
        assertTrue(html.contains("<span class=\"bannerBreadcrumb\"><img src=\"" + images
            + "BannerBackArrowYellow.gif\" alt=\"List\" /><a id=\"breadcrumb0\" target=\"_top\" href=\""
            + base + "Return?link=0\" onmouseover=\"window.status='List';return true\">List</a></span>"), html);
        // a back link without a label gets the default "Back" text
        assertTrue(html.contains("<a id=\"breadcrumb1\" target=\"_top\" href=\"" + base
            + "Return?link=1\" onmouseover=\"window.status='Back';return true\">Back</a>"), html);
    }

    @Test
    void menuAttributesDisableOrReplaceTheLinks() throws Exception {
        NavigationHelper.addBackToLink(request, "/list.jsp", "List", true);
        request.getSession().setAttribute("sas.framework.user.name", "Ann");
        // "DISABLED" and "disabled" both turn a menu off; turning off return-to-app removes the
        // breadcrumbs.
        request.setAttribute("sas_solutions_return_to_app_menu", "DISABLED");
        // Turning off logoff removes the user name as well as the link.
        request.setAttribute("sas_solutions_logoff_menu", "disabled");
        // "ReturnToPortal" keeps the Preferences link but points it at "/index.jsp".
        request.setAttribute("sas_solutions_preferences_menu", "ReturnToPortal");
        // Turning off help removes its link, and no help menu name is stored on the request.
        request.setAttribute("sas_solutions_help_menu", "DISABLED");

        String html = render(new BannerTag());

        assertFalse(html.contains("breadcrumb"), html);
        assertFalse(html.contains("bannerLogOff"), html);
        assertFalse(html.contains("bannerUserName"), html);
        assertTrue(html.contains("<a id=\"bannerPreferences\" class=\"bannerLink\" target=\"_top\""
            + " href=\"/index.jsp\">Preferences</a>"), html);
        assertFalse(html.contains("sasHELP_MENU_ID"), html);
        assertNull(request.getAttribute(HELP_MENU));
    }

    @Test
    void disablingAllMenusLeavesTheTitleAndHelp() throws Exception {
        NavigationHelper.addBackToLink(request, "/list.jsp", "List", true);
        // disableMenus removes breadcrumbs, logoff and preferences but leaves help in place.
        MenuHelper.disableMenus(request);

        String html = render(new BannerTag());

        assertFalse(html.contains("breadcrumb"), html);
        assertFalse(html.contains("bannerLogOff"), html);
        assertFalse(html.contains("bannerPreferences"), html);
        assertTrue(html.contains("id=\"sasHELP_MENU_ID\""), html);
    }

    @Test
    void theQuickHelpPreferenceChoosesTheHelpMenu() throws Exception {
        // the settings' default Help.DisplayQuickHelp=true means quick help on
        render(new BannerTag());
        // With quick help on, the tag stores "HelpMenuQuickHelp".
        assertEquals("HelpMenuQuickHelp", request.getAttribute(HELP_MENU));

        // "off" selects the plain "HelpMenu".
        request.getSession().setAttribute("Help.DisplayQuickHelp", "off");
        render(new BannerTag());
        assertEquals("HelpMenu", request.getAttribute(HELP_MENU));

        request.getSession().setAttribute("Help.DisplayQuickHelp", "always_on");
        render(new BannerTag());
        assertEquals("HelpMenuQuickHelpAlwaysOn", request.getAttribute(HELP_MENU));

        // an unknown value is no setting at all, handled as off
        request.getSession().setAttribute("Help.DisplayQuickHelp", "sometimes");
        render(new BannerTag());
        assertEquals("HelpMenu", request.getAttribute(HELP_MENU));
    }
}
