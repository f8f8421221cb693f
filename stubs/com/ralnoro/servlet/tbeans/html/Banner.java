/*
 * Stand-in for the outside HTML component library's Banner: the page banner with
 * its title, breadcrumbs and utility links.
 */
package com.ralnoro.servlet.tbeans.html;

import static com.ralnoro.servlet.tbeans.Html.escape;
import static com.ralnoro.servlet.tbeans.Html.imageLocation;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * The banner at the top of a page: a title and secondary title, up to two
 * breadcrumbs (ready-made HTML), the user name with a log off link, and the
 * preferences and help links. Missing parts are left out.
 * <p>
 * The banner is written inside a <code>div class="banner"</code>. An open-ended
 * banner leaves that div open, so the page can add to the banner; the caller
 * then closes it.
 * </p>
 */
public class Banner {

    /** Image drawn after the help link, which opens the help menu. */
    static final String HELP_ARROW_IMAGE = "banner_help_arrow.gif";

    private final boolean openEnded;

    private HttpServletRequest request;

    private HttpServletResponse response;

    private String title;

    private String secondaryTitle;

    private String breadCrumb1;

    private String breadCrumb2;

    private String userName;

    private String logOffURL;

    private String preferencesURL;

    private String helpDocURL;

    private String helpMenuItemId;

    /**
     * @param openEnded true to leave the banner div open after {@link #write(Writer)}
     */
    public Banner(final boolean openEnded) {
        this.openEnded = openEnded;
    }

    /** @param request the request (gives the component image location) */
    public void setRequest(final HttpServletRequest request) {
        this.request = request;
    }

    /** @param response the response (encodes the link URLs) */
    public void setResponse(final HttpServletResponse response) {
        this.response = response;
    }

    /** @param title the banner title (plain text) */
    public void setTitle(final String title) {
        this.title = title;
    }

    /** @param secondaryTitle the title shown after the banner title (plain text) */
    public void setSecondaryTitle(final String secondaryTitle) {
        this.secondaryTitle = secondaryTitle;
    }

    /** @param html the first breadcrumb, as HTML; empty for none */
    public void setBreadCrumb1(final String html) {
        this.breadCrumb1 = html;
    }

    /** @param html the second breadcrumb, as HTML; empty for none */
    public void setBreadCrumb2(final String html) {
        this.breadCrumb2 = html;
    }

    /** @param userName the user shown beside the log off link */
    public void setUserName(final String userName) {
        this.userName = userName;
    }

    /** @param url the log off URL; null for no log off link */
    public void setLogOffURL(final String url) {
        this.logOffURL = url;
    }

    /** @param url the preferences URL; null for no preferences link */
    public void setPreferencesURL(final String url) {
        this.preferencesURL = url;
    }

    /** @param url the help URL; null for no help link */
    public void setHelpDocURL(final String url) {
        this.helpDocURL = url;
    }

    /** @param id the id of the help link (a help menu is placed against it) */
    public void setHelpMenuItemId(final String id) {
        this.helpMenuItemId = id;
    }

    /**
     * Writes the banner; the banner div stays open when the banner is open-ended.
     *
     * @param out where to write
     * @throws IOException if writing fails
     */
    public void write(final Writer out) throws IOException {
        StringBuilder html = new StringBuilder();
        html.append("<div class=\"banner\">");
        html.append("<table class=\"bannerTable\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\"><tr>");

        html.append("<td class=\"bannerTitleCell\">");
        html.append("<span class=\"bannerTitle\">").append(escape(title)).append("</span>");
        if (!isEmpty(secondaryTitle)) {
            html.append("<span class=\"bannerTitleSeparator\">&nbsp;&bull;&nbsp;</span>");
            html.append("<span class=\"bannerSecondaryTitle\">").append(escape(secondaryTitle)).append("</span>");
        }
        html.append("</td>");

        html.append("<td class=\"bannerUtilityCell\" align=\"right\">");
        boolean first = true;
        if (null != logOffURL) {
            if (!isEmpty(userName)) {
                html.append("<span class=\"bannerUserName\">").append(escape(userName)).append("</span>");
                first = false;
            }
            first = appendLink(html, first, "bannerLogOff", logOffURL, "Log Off", null);
        }
        if (null != preferencesURL) {
            first = appendLink(html, first, "bannerPreferences", preferencesURL, "Preferences", null);
        }
        if (null != helpDocURL) {
            appendLink(html, first, helpMenuItemId, helpDocURL, "Help", imageLocation(request));
        }
        html.append("</td></tr>");

        if (!isEmpty(breadCrumb1) || !isEmpty(breadCrumb2)) {
            html.append("<tr><td class=\"bannerBreadcrumbCell\" colspan=\"2\">");
            if (!isEmpty(breadCrumb1)) {
                html.append("<span class=\"bannerBreadcrumb\">").append(breadCrumb1).append("</span>");
            }
            if (!isEmpty(breadCrumb2)) {
                html.append("<span class=\"bannerBreadcrumb\">").append(breadCrumb2).append("</span>");
            }
            html.append("</td></tr>");
        }
        html.append("</table>");

        if (!openEnded) {
            html.append("</div>");
        }
        out.write(html.toString());
    }

    /**
     * Writes the empty divider that separates the banner from the page content.
     *
     * @param out where to write
     */
    public void writeContentDivider(final PrintWriter out) {
        out.print("<div class=\"bannerContentDivider\"></div>");
    }

    /**
     * Appends one utility link, preceded by a separator unless it is the first.
     *
     * @return false (the next link is no longer the first)
     */
    private boolean appendLink(final StringBuilder html, final boolean first, final String id, final String url,
            final String label, final String arrowLocation) {
        if (!first) {
            html.append("<span class=\"bannerLinkSeparator\">&nbsp;|&nbsp;</span>");
        }
        html.append("<a");
        if (!isEmpty(id)) {
            html.append(" id=\"").append(escape(id)).append("\"");
        }
        html.append(" class=\"bannerLink\" target=\"_top\" href=\"").append(escape(encode(url))).append("\">");
        html.append(escape(label));
        if (null != arrowLocation) {
            html.append("&nbsp;<img src=\"").append(escape(arrowLocation + HELP_ARROW_IMAGE))
                    .append("\" alt=\"\" border=\"0\" />");
        }
        html.append("</a>");
        return false;
    }

    private String encode(final String url) {
        if (null == response || url.startsWith("javascript:")) {
            return url;
        }
        return response.encodeURL(url);
    }

    private static boolean isEmpty(final String s) {
        return null == s || s.isEmpty();
    }
}
