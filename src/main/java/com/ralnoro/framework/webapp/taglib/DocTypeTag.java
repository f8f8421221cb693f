/*
 * Writes the document type declaration selected by the "xhtml.transitional" key to the page output
 * and skips the tag body.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.servlet.util.DocType;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.PrintWriter;

public class DocTypeTag extends UIBodyTagSupport {
  private static final long serialVersionUID = 1L;

  public int doStartTag() throws JspException {
    JspWriter out = pageContext.getOut();

    DocType.write(new PrintWriter(out), "xhtml.transitional");
    return SKIP_BODY;
  }
}
