/*
 * Stand-in for the outside servlet component library's menu components: the
 * base shared by the menu bar and the popup menu.
 */
package com.ralnoro.servlet.tbeans.menus;

import static com.ralnoro.servlet.tbeans.Html.escape;

import com.ralnoro.servlet.tbeans.Html;
import com.ralnoro.servlet.tbeans.menus.model.MenuItem;
import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Iterator;
import java.util.List;

/**
 * A menu rendered as HTML by toString(). It holds the request (for the theme's image
 * location), the response (to encode plain link URLs) and the id of its outer element.
 */
public abstract class MenuComponent {

    private String id;

    private HttpServletRequest request;

    private HttpServletResponse response;

    protected String getId() {
        return this.id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setRequest(final HttpServletRequest request) {
        this.request = request;
    }

    public void setResponse(final HttpServletResponse response) {
        this.response = response;
    }

    /**
     * @return the menu as HTML
     */
    @Override
    public abstract String toString();

    /**
     * The src of an item's image: an absolute URL ("http:", "https:" or "/...") is kept; a file
     * name is prefixed with the request's image location when there is one.
     */
    protected String imageSource(final String image) {
        if (image.startsWith("/") || image.regionMatches(true, 0, "http:", 0, 5)
                || image.regionMatches(true, 0, "https:", 0, 6) || null == this.request) {
            return image;
        }
        final String location = Html.imageLocation(this.request);
        return null == location ? image : location + image;
    }

    /**
     * The href of a link: a javascript: command is kept, a plain URL is encoded by the
     * response when there is one.
     */
    protected String href(final String url) {
        if (null == this.response || url.regionMatches(true, 0, "javascript:", 0, 11)) {
            return url;
        }
        return this.response.encodeURL(url);
    }

    protected static boolean isEmpty(final String text) {
        return null == text || text.isEmpty();
    }

    /**
     * Writes the li elements of a list of PopupMenuItems: each links to its JavaScript (or its
     * URL when it has none), shows its image and text, and a separator is an empty li. When any
     * entry has an image, every entry gets an image cell so the texts line up.
     */
    protected void writePopupMenuItems(final StringBuilder html, final List<?> items) {
        boolean images = false;
        for (Iterator<?> it = items.iterator(); it.hasNext();) {
            final MenuItem item = (MenuItem) it.next();
            images |= !item.isSeparator() && !isEmpty(item.getImage());
        }
        for (Iterator<?> it = items.iterator(); it.hasNext();) {
            final PopupMenuItem item = (PopupMenuItem) it.next();
            if (item.isSeparator()) {
                html.append("<li class=\"popupMenuSeparator\"></li>\n");
                continue;
            }
            String target = item.getJavascript();
            if (isEmpty(target)) {
                target = item.getUrl();
            } else if (!target.regionMatches(true, 0, "javascript:", 0, 11)) {
                target = "javascript:" + target;
            }
            html.append("<li class=\"popupMenuItem\">");
            html.append(isEmpty(target) ? "<span class=\"popupMenuLabel\">"
                : "<a href=\"" + escape(href(target)) + "\">");
            if (images) {
                html.append("<span class=\"popupMenuImage\">");
                if (!isEmpty(item.getImage())) {
                    html.append("<img src=\"").append(escape(imageSource(item.getImage())))
                        .append("\" alt=\"\" border=\"0\" />");
                }
                html.append("</span>");
            }
            html.append("<span class=\"popupMenuText\">").append(escape(item.getText())).append("</span>");
            html.append(isEmpty(target) ? "</span>" : "</a>").append("</li>\n");
        }
    }
}
