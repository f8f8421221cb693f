/*
 * Stand-in for the outside servlet component library's menu model: what menu
 * bar items and popup menu items share.
 */
package com.ralnoro.servlet.tbeans.menus.model;

import java.io.Serializable;

/**
 * One entry of a menu: a text and/or image that links to a URL, or a separator.
 */
public abstract class MenuItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;

    private String image;

    private String url;

    private boolean separator;

    public String getText() {
        return this.text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    /**
     * @return an absolute image URL, or an image file name of the theme's image directory
     */
    public String getImage() {
        return this.image;
    }

    public void setImage(final String image) {
        this.image = image;
    }

    /**
     * @return the URL the entry links to (it may be a javascript: command)
     */
    public String getUrl() {
        return this.url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public boolean isSeparator() {
        return this.separator;
    }

    public void setSeparator(final boolean separator) {
        this.separator = separator;
    }
}
