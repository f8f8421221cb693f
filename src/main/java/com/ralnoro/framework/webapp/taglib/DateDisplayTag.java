/*
 * Writes one date to the page, formatted with the user's preferred time and date format and
 * locale. The date is looked up by the model attribute name through the page context's scope
 * search. When none is found, the current time is used if useCurrent is set; otherwise the tag
 * fails.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.personalization.PreferredFormat;
import com.ralnoro.framework.personalization.TimeDateFormat;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

public class DateDisplayTag extends BaseTextSupport {
  private static final long serialVersionUID = 1L;

  /**
   * Name of the scoped attribute holding the Date.
   */
  String model;

  boolean useCurrent;

  public int doStartTag() throws JspException {
    Date date = getDate();
    if (null == date && !getUseCurrent()) {
      throw new JspException("No date found");
    }
    if (null == date) {
      date = new Date();
    }
    String value = convertDate(date);
    JspWriter out = pageContext.getOut();
    try {
      out.println(value);
    } catch (IOException ioe) {
      throw new JspException("Unable to print date", ioe);
    }
    return SKIP_BODY;
  }

  private String convertDate(final Date date) {
    String formattedDate;
    try {
      Locale locale = this.getUserLocale();

      TimeDateFormat timedate = getPreferenceResolver().getTimeDateFormat();
      formattedDate = PreferredFormat.getTimeDate(timedate, date, locale);
    } catch (Exception e) {
      formattedDate = "";
    }
    // Any formatting failure or empty result is written as a non-breaking space entity, so the tag
    // never prints an empty line.
    formattedDate = "".equals(formattedDate) ? "&nbsp;" : formattedDate;
    return formattedDate;
  }

  private Date getDate() {
    return (Date) pageContext.findAttribute(getModel());
  }

  public String getModel() {
    return model;
  }

  public void setModel(final String model) {
    this.model = model;
  }

  public boolean getUseCurrent() {
    return useCurrent;
  }

  public void setUseCurrent(final boolean useCurrent) {
    this.useCurrent = useCurrent;
  }
}
