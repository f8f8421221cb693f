/*
 * Stand-in for the outside servlet component library's PopupMenuItem: one
 * entry of a popup menu or of a menu bar's sub menu.
 */
package com.ralnoro.servlet.tbeans.menus.model;

/**
 * An entry of a popup menu: a link, a JavaScript command or a separator.
 */
public class PopupMenuItem extends MenuItem {

    private static final long serialVersionUID = 1L;

    private String javascript;

    /**
     * @return the JavaScript run when the entry is chosen; when set it is used in place of the
     *         URL
     */
    public String getJavascript() {
        return this.javascript;
    }

    public void setJavascript(final String javascript) {
        this.javascript = javascript;
    }
}
