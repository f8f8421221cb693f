package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.webapp.helpers.FrameworkHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;

/**
 * This tag writes the Base URL of the application when the page is included.
 * 
 *
 */
public class BaseURLTag extends UIBodyTagSupport {

	private static final long serialVersionUID = 1L;
	/**
	 * Package-private and true by default, so an included page writes the context path unless the
	 * tag turns it off.
	 */
	boolean includeContext = true;

	/**
	 * Set the includeContext value.  This flag indicates if the context path is written instead of the base URL.
	 * @param include	include the context in the URL.
	 */
	public void setIncludeContext(final boolean include) {
		this.includeContext = include;
	}

	/**
	 * Get the includeContext value.  This flag indicates if the BaseURL it relative to the context or to the application location.
	 * @return	<code>true</code> Context will be included, <code>false</code> location will be included.
	 */
	public boolean getIncludeContext() {
		return this.includeContext;
	}
	
	public int doStartTag() throws JspException {

		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		JspWriter out = pageContext.getOut();
		
		try {
			// Only included pages need a base URL; a top-level request writes nothing.
			if (FrameworkHelper.isIncluded(request)) {
				if (getIncludeContext()) {
					out.print(getContextPath(true));
				} else {
					out.print(FrameworkHelper.getBaseUrl(request));
				}
			} else {
				out.print("");
			}
			
			return SKIP_BODY;
		} catch ( IOException e ) {
			// Only the message is kept; the IOException is not attached as the cause.
			throw new JspException("BaseURLTag. " + e.getMessage()); 
		}
	}
}
