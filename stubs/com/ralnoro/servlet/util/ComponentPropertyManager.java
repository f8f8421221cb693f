/*
 * Stand-in for the outside servlet component library's ComponentPropertyManager:
 * the per-request locations of the theme files the HTML components use.
 */
package com.ralnoro.servlet.util;

import jakarta.servlet.http.HttpServletRequest;

/**
 * The image, style and template locations for the HTML components of one request: absolute
 * URLs ending in "/", or null until a filter sets them. There is one instance per request,
 * kept as a request attribute.
 */
public class ComponentPropertyManager {

    private static final String ATTRIBUTE = ComponentPropertyManager.class.getName();

    private String imageLocation;

    private String styleLocation;

    private String templateURLLocation;

    /**
     * @return the instance of this request, made and stored on first use
     */
    public static ComponentPropertyManager getInstance(final HttpServletRequest request) {
        ComponentPropertyManager manager = (ComponentPropertyManager) request.getAttribute(ATTRIBUTE);
        if (null == manager) {
            manager = new ComponentPropertyManager();
            request.setAttribute(ATTRIBUTE, manager);
        }
        return manager;
    }

    public String getImageLocation() {
        return this.imageLocation;
    }

    public void setImageLocation(final String location) {
        this.imageLocation = location;
    }

    public String getStyleLocation() {
        return this.styleLocation;
    }

    public void setStyleLocation(final String location) {
        this.styleLocation = location;
    }

    public String getTemplateURLLocation() {
        return this.templateURLLocation;
    }

    public void setTemplateURLLocation(final String location) {
        this.templateURLLocation = location;
    }
}
