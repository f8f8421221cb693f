/*
 * Stand-in for the outside servlet component library's SimpleMenuBar: a
 * horizontal menu bar rendered as plain HTML.
 */
package com.ralnoro.servlet.tbeans.menus.menubar.html;

import static com.ralnoro.servlet.tbeans.Html.escape;

import com.ralnoro.servlet.tbeans.menus.MenuComponent;
import com.ralnoro.servlet.tbeans.menus.model.MenuBarItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal menu bar of MenuBarItems, written as a list:
 * <pre>
 * &lt;ul id="ID" class="menuBar"&gt;
 *   &lt;li class="menuBarItem [menuBarItemSelected]"&gt;&lt;a href="URL" title="..."&gt;
 *       &lt;img class="menuBarImage" .../&gt;&lt;span class="menuBarText"&gt;Text&lt;/span&gt;&lt;/a&gt;&lt;/li&gt;
 *   &lt;li class="menuBarItem menuBarItemDisabled"&gt;&lt;span class="menuBarLabel"&gt;...&lt;/span&gt;&lt;/li&gt;
 *   &lt;li class="menuBarSeparator"&gt;&lt;/li&gt;
 *   &lt;li class="menuBarItem menuBarItemWithSubMenu"&gt;&lt;span class="menuBarLabel" tabindex="0"&gt;...&lt;/span&gt;
 *       &lt;ul class="menuBarSubMenu"&gt; ...popup menu items... &lt;/ul&gt;&lt;/li&gt;
 * &lt;/ul&gt;
 * </pre>
 * A sub menu is hidden by the style sheet and shown while its item is hovered or has the
 * focus. A disabled item shows its label without a link.
 */
public class SimpleMenuBar extends MenuComponent {

    private List<MenuBarItem> model = new ArrayList<MenuBarItem>();

    /**
     * @param items the entries of the bar, in order
     */
    public void setModel(final List<MenuBarItem> items) {
        this.model = null == items ? new ArrayList<MenuBarItem>() : items;
    }

    @Override
    public String toString() {
        final StringBuilder html = new StringBuilder(512);
        html.append("<ul");
        if (!isEmpty(getId())) {
            html.append(" id=\"").append(escape(getId())).append("\"");
        }
        html.append(" class=\"menuBar\">\n");
        for (MenuBarItem item : this.model) {
            if (item.isSeparator()) {
                html.append("<li class=\"menuBarSeparator\"></li>\n");
                continue;
            }
            final List<?> subMenu = item.getSubMenu();
            final boolean hasSubMenu = null != subMenu && !subMenu.isEmpty();
            html.append("<li class=\"menuBarItem");
            if (item.isSelected()) {
                html.append(" menuBarItemSelected");
            }
            if (item.isDisabled()) {
                html.append(" menuBarItemDisabled");
            }
            if (hasSubMenu) {
                html.append(" menuBarItemWithSubMenu");
            }
            html.append("\">");

            final boolean link = !item.isDisabled() && !isEmpty(item.getUrl());
            html.append(link ? "<a href=\"" + escape(href(item.getUrl())) + "\"" : "<span class=\"menuBarLabel\"");
            if (!isEmpty(item.getTitle())) {
                html.append(" title=\"").append(escape(item.getTitle())).append("\"");
            }
            if (!link && hasSubMenu && !item.isDisabled()) {
                html.append(" tabindex=\"0\"");
            }
            html.append(">");
            if (!isEmpty(item.getImage())) {
                final String alt = null != item.getAlternateText() ? item.getAlternateText() : item.getText();
                html.append("<img class=\"menuBarImage\" src=\"").append(escape(imageSource(item.getImage())))
                    .append("\" alt=\"").append(escape(alt)).append("\" border=\"0\" />");
            }
            if (!isEmpty(item.getText())) {
                html.append("<span class=\"menuBarText\">").append(escape(item.getText())).append("</span>");
            }
            html.append(link ? "</a>" : "</span>");

            if (hasSubMenu && !item.isDisabled()) {
                html.append("\n<ul class=\"menuBarSubMenu\">\n");
                writePopupMenuItems(html, subMenu);
                html.append("</ul>");
            }
            html.append("</li>\n");
        }
        html.append("</ul>");
        return html.toString();
    }
}
