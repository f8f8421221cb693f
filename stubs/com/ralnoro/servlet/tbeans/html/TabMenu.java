/*
 * Stand-in for the outside HTML component library's TabMenu: a row of tabs, one
 * of them active.
 */
package com.ralnoro.servlet.tbeans.html;

import static com.ralnoro.servlet.tbeans.Html.escape;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

/**
 * A row of {@link TabButton}s drawn as a one-row table; its HTML is given by
 * {@link #toString()}. The look names the CSS classes: for look "Banner" the
 * table has class <code>tabMenuBanner</code>, each tab cell
 * <code>tabBanner</code> and the active one <code>tabBannerActive</code>.
 */
public class TabMenu {

    private HttpServletResponse response;

    private String look = "Default";

    private String id;

    private final List<TabButton> tabs = new ArrayList<TabButton>();

    private TabButton activeTab;

    /**
     * The tab menu draws no images and reads nothing from the request; the
     * setter is there so it is set up like the other components.
     *
     * @param request the request the menu is drawn for
     */
    public void setRequest(final HttpServletRequest request) {
        // nothing to take from the request
    }

    /** @param response the response (encodes the tab URLs) */
    public void setResponse(final HttpServletResponse response) {
        this.response = response;
    }

    /** @param look the look, which names the CSS classes */
    public void setLook(final String look) {
        this.look = look;
    }

    /** @param id the id of the menu's table */
    public void setId(final String id) {
        this.id = id;
    }

    /** @param tab the next tab */
    public void add(final TabButton tab) {
        tabs.add(tab);
    }

    /** @param tab the tab drawn as the active one (the last one set wins) */
    public void setActiveTab(final TabButton tab) {
        this.activeTab = tab;
    }

    /**
     * @return the menu's HTML
     */
    @Override
    public String toString() {
        StringBuilder html = new StringBuilder();
        html.append("<table");
        if (null != id) {
            html.append(" id=\"").append(escape(id)).append("\"");
        }
        html.append(" class=\"tabMenu").append(escape(look)).append("\" cellspacing=\"0\" cellpadding=\"0\"><tr>");
        for (TabButton tab : tabs) {
            boolean active = tab == activeTab;
            html.append("<td");
            if (null != tab.getId()) {
                html.append(" id=\"").append(escape(tab.getId())).append("\"");
            }
            html.append(" class=\"tab").append(escape(look)).append(active ? "Active" : "").append("\">");
            String url = encode(tab.getURL());
            if (TabButton.LINK == tab.getButtonType()) {
                html.append("<a href=\"").append(escape(url)).append("\">").append(escape(tab.getLabel())).append("</a>");
            } else {
                String script = url.startsWith("javascript:") ? url.substring("javascript:".length())
                        : "window.location.href='" + StringEscapeUtils.escapeEcmaScript(url) + "';";
                html.append("<button type=\"button\" onclick=\"").append(escape(script)).append("\">")
                        .append(escape(tab.getLabel())).append("</button>");
            }
            html.append("</td>");
        }
        html.append("</tr></table>");
        return html.toString();
    }

    private String encode(final String url) {
        if (null == url) {
            return "";
        }
        if (null == response || url.startsWith("javascript:")) {
            return url;
        }
        return response.encodeURL(url);
    }
}
