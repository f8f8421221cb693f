/*
 * Collects every application setting whose name begins with "PoweredByImage." and writes one img
 * tag per value, each pointing under the images/ path. The settings come from FrameworkHelper for
 * the current request. Everything happens in doStartTag, and the tag body is never evaluated.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.webapp.helpers.FrameworkHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PoweredByImagesTag extends BaseTemplateSupport {
  private static final long serialVersionUID = 1L;

  private static final Logger LOGGER = LogManager.getLogger(PoweredByImagesTag.class);

  /** Powered by image key */
  public static final String POWERED_BY_IMAGE = "PoweredByImage.";

  @Override
  public int doStartTag() throws JspException {
    try {
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

    Properties props = FrameworkHelper.getApplicationSettings(request);
    List<String> list = new ArrayList<String>();
    // propertyNames also lists keys that come only from the default Properties. Its order follows
    // the hash table, so the images are not written in any fixed or sorted order.
    Enumeration<String> enumeration = (Enumeration<String>) props.propertyNames();
    while (enumeration.hasMoreElements()) {
      String next = enumeration.nextElement();
      if (next.startsWith(POWERED_BY_IMAGE)) {
          // The value is HTML-escaped before it is placed inside the src attribute, so a quote in
          // a setting cannot end the attribute early.
          list.add(StringEscapeUtils.escapeHtml4((String) props.get(next)));
      }
    }

    JspWriter out = pageContext.getOut();
    if (!list.isEmpty()) {
      Iterator<String> it = list.iterator();
      while (it.hasNext()) {
        String value = it.next();
        out.println("<img src=\"images/" + value + "\" />");
      }
    }
    } catch (RemoteException e) {
      LOGGER.error(e);
    } catch (IOException e) {
      LOGGER.error(e);
    }

    return SKIP_BODY;
  }
}
