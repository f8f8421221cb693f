/*
 * Writes the application's display name straight to the page output and skips any tag body. Output
 * failures are logged as warnings and rethrown as a JspException carrying the original message.
 */
package com.ralnoro.framework.webapp.taglib;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.tagext.Tag;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApplicationNameTag extends BaseTextSupport {
    private static final Logger LOGGER = LogManager.getLogger(ApplicationNameTag.class);

    private static final long serialVersionUID = 1L;

    @Override
    public int doStartTag() throws JspException {
        try {
            String appname = getApplicationDisplayName();

            JspWriter out = this.pageContext.getOut();
            // JspWriter prints a null name as the text null.
            out.print(appname);
        } catch (Throwable t) {
            LOGGER.warn(t.getMessage(), t);
            throw new JspException("ApplicationNameTag: " + t.getMessage());
        }

        return Tag.SKIP_BODY;
    }
}
