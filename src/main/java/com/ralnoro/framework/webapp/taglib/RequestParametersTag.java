package com.ralnoro.framework.webapp.taglib;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * 
 * Renders the request parameters submitted as hidden fields. Parameters named
 * "_ia" or listed as invalid are left out.
 * 
 */

public class RequestParametersTag extends UIBodyTagSupport {

   private static final long serialVersionUID = 1L;

   // Invalid request parameters list.
   List invalidParameterList = new ArrayList();

   /**
    * Sets the invalid request parameters list.
    * 
    * @param invalidParameters Comma separated names of the parameters to skip.
    */
   public void setInvalidParameters(final String invalidParameters) {
      // A null argument throws NullPointerException here. Names are not trimmed, so "a, b" skips
      // "a" and " b", not "b". Each call replaces the names of an earlier use of the tag.
      String[] values = invalidParameters.split(",");
      invalidParameterList.clear();
      for (int i = 0; i < values.length; i++) {
         // Duplicates are dropped.
         if (!invalidParameterList.contains(values[i])) {
            invalidParameterList.add(values[i]);
         }
      }
   }

   /**
    * Renders each parameter as a hidden field on the page.
    * 
    * @see jakarta.servlet.jsp.tagext.Tag#doStartTag()
    */
   public int doStartTag() throws JspException {
      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
      JspWriter out = pageContext.getOut();
      Enumeration enumeration = request.getParameterNames();
      while (enumeration.hasMoreElements()) {
         // Skipped names are checked before escaping, so the invalid list must hold raw, unescaped
         // names.
         String next = (String) enumeration.nextElement();

         if (!isParameterValid(next)) {
            continue;
         }

         String[] values = request.getParameterValues(next);
         // Escaping the name only after the lookup keeps getParameterValues working on the raw
         // name.
         next = StringEscapeUtils.escapeHtml4(next);

         // A parameter with several values gives one hidden field per value, in request order.
         for (int i = 0; i < values.length; i++) {
            try {
               String value = StringEscapeUtils.escapeHtml4(values[i]);
               out.println("<input type=\"hidden\" name=\"" + next + "\" value=\"" + value + "\" />");
            } catch (IOException e) {
               // The first write failure stops rendering, so fields already printed stay on the
               // page.
               throw new JspException("RequestParametersTag", e);
            }
         }
      }
      // The tag body is never evaluated; this tag only prints fields.
      return SKIP_BODY;
   }

   protected boolean isParameterValid(final String parameter) {
      return !"_ia".equals(parameter) && !invalidParameterList.contains(parameter);
   }
}
