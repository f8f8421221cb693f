/*
 * Stand-in for the outside servlet component library's MenuBarItem: one entry
 * of a horizontal menu bar.
 */
package com.ralnoro.servlet.tbeans.menus.model;

import java.util.List;

/**
 * An entry of a menu bar: a link (text, image or both), a separator, or a label that opens a
 * sub menu of {@link PopupMenuItem}s. It can be marked selected or disabled.
 */
public class MenuBarItem extends MenuItem {

    private static final long serialVersionUID = 1L;

    private String alternateText;

    private String title;

    private boolean disabled;

    private boolean selected;

    private List<?> subMenu;

    /**
     * @return the alt text of the image
     */
    public String getAlternateText() {
        return this.alternateText;
    }

    public void setAlternateText(final String alternateText) {
        this.alternateText = alternateText;
    }

    /**
     * @return the tool tip
     */
    public String getTitle() {
        return this.title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public void setDisabled(final boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    /**
     * @return the PopupMenuItems of the sub menu, or null when there is none
     */
    public List<?> getSubMenu() {
        return this.subMenu;
    }

    public void setSubMenu(final List<?> subMenu) {
        this.subMenu = subMenu;
    }
}
