/*
 * Stand-in for the outside tag library's BaseTag: the base of simple JSP tag
 * handlers.
 */
package com.ralnoro.taglib;

import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.tagext.TagSupport;

/**
 * A TagSupport that exposes its page context.
 */
public class BaseTag extends TagSupport {

    private static final long serialVersionUID = 1L;

    /**
     * @return the page context the container handed to this tag
     */
    public PageContext getPageContext() {
        return this.pageContext;
    }
}
