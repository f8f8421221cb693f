/*
 * Stand-in for the outside tag library's BaseBodyTag: the base of body JSP tag
 * handlers.
 */
package com.ralnoro.taglib;

import jakarta.servlet.jsp.tagext.BodyTagSupport;

/**
 * A BodyTagSupport with a scope attribute ("page", "request", "session" or "application")
 * naming where the tag finds its model. The scope is null until the page sets it.
 */
public class BaseBodyTag extends BodyTagSupport {

    private static final long serialVersionUID = 1L;

    private String scope;

    public String getScope() {
        return this.scope;
    }

    public void setScope(final String scope) {
        this.scope = scope;
    }

    @Override
    public void release() {
        super.release();
        this.scope = null;
    }
}
