/*
 * Stand-in for the outside servlet component library's PopupMenu: a hidden
 * menu that the page script shows next to a component.
 */
package com.ralnoro.servlet.tbeans.menus.popupmenu.html;

import static com.ralnoro.servlet.tbeans.Html.escape;

import com.ralnoro.servlet.tbeans.menus.MenuComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu of PopupMenuItems, written as a hidden div:
 * <pre>
 * &lt;div id="ID" class="popupMenu" style="display:none;position:absolute;"
 *      data-attach-to="COMPONENT" data-position-relative-to="POSITION"&gt;
 *   &lt;ul class="popupMenuItems"&gt; ...items... &lt;/ul&gt;
 * &lt;/div&gt;
 * </pre>
 * The page script (showPopupMenu(menuId, componentId) and its aligned forms) shows it next to
 * the component, or next to the position component when the menu names one; closeMenus(menuId)
 * hides it.
 */
public class PopupMenu extends MenuComponent {

    private String attachedTo;

    private String positionRelativeTo;

    private List<?> model = new ArrayList<Object>();

    public PopupMenu(final String id) {
        setId(id);
    }

    /**
     * @param componentId the id of the element the menu belongs to
     */
    public void attachTo(final String componentId) {
        this.attachedTo = componentId;
    }

    /**
     * @param componentId the id of the element the menu is placed by, when it is not the one it
     *        is attached to
     */
    public void setPositionRelativeTo(final String componentId) {
        this.positionRelativeTo = componentId;
    }

    /**
     * @param items the PopupMenuItems, in order
     */
    public void setModel(final List<?> items) {
        this.model = null == items ? new ArrayList<Object>() : items;
    }

    @Override
    public String toString() {
        final StringBuilder html = new StringBuilder(256);
        html.append("<div id=\"").append(escape(getId())).append("\" class=\"popupMenu\"")
            .append(" style=\"display:none;position:absolute;\"");
        if (!isEmpty(this.attachedTo)) {
            html.append(" data-attach-to=\"").append(escape(this.attachedTo)).append("\"");
        }
        if (!isEmpty(this.positionRelativeTo)) {
            html.append(" data-position-relative-to=\"").append(escape(this.positionRelativeTo)).append("\"");
        }
        html.append(">\n<ul class=\"popupMenuItems\">\n");
        writePopupMenuItems(html, this.model);
        html.append("</ul>\n</div>");
        return html.toString();
    }
}
