/*
 * Writes each request parameter whose name starts with the multi-checkbox id back into the page as
 * a hidden input, so those values are posted again with the next form. doEndTag prints what
 * getHTML builds from the current request.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.taglib.BaseTag;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;
import java.util.Enumeration;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PropagateMultiCheckboxTag extends BaseTag {
  private static final long serialVersionUID = 1L;

  /** Log4j Logger */
  private static final Logger LOGGER = LogManager.getLogger(PropagateMultiCheckboxTag.class);

  protected String multiCheckboxId = "";

  public void setMultiCheckboxId(final String id) {
    this.multiCheckboxId = id;
  }

  public String getMultiCheckboxId() {
    String retId = null;
    // Only null falls back to "sas.multiCheckbox". The field starts as an empty string, and every
    // name starts with "", so if the id is never set, every request parameter is copied.
    if (null == multiCheckboxId) {
      retId = "sas.multiCheckbox";
    } else {
      retId = multiCheckboxId;
    }
    return retId;
  }

  public String getHTML() {
    StringBuilder html = new StringBuilder();
    ServletRequest request = this.getPageContext().getRequest();
    Enumeration enumeration = request.getParameterNames();
    while (enumeration.hasMoreElements()) {
      String name = (String) enumeration.nextElement();
      // This is a prefix test. For example, the id "sas.multiCheckbox" matches the parameter
      // "sas.multiCheckbox_3".
      if (name.startsWith(getMultiCheckboxId())) {
        // getParameter returns only the first value of a multi-valued parameter, so a name sent
        // several times produces a single hidden input.
        String value = StringEscapeUtils.escapeHtml4(request.getParameter(name));
        // double quotes, since escapeHtml4 does not escape single quotes
        html.append("<input type=hidden name=\"").append(StringEscapeUtils.escapeHtml4(name)).append("\" ");
        html.append("value=\"").append(value);
        html.append("\" id=\"").append(getMultiCheckboxId()).append("\"/>");
      }
    }
    return html.toString();
  }

  public int doEndTag() throws JspException {
    JspWriter out = this.pageContext.getOut();
    try {
      out.println(getHTML());
    } catch (IOException ioe) {
      LOGGER.error(ioe.getMessage(), ioe);
      // The IOException is logged here because the JspException that is thrown does not carry it
      // as its cause.
      throw new JspException();
    }
    return EVAL_PAGE;
  }
}
