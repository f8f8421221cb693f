/*
 * Stores the tag's key attribute in request scope under sas.framework.PageKey, so later code in
 * the same request can read it; it writes no output and skips any body.
 */
package com.ralnoro.framework.webapp.taglib;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.tagext.Tag;

/**
 * A tag to specify a page key (saved in a request attribute).
 */
public class PageTag extends UIBodyTagSupport
{
   private static final long serialVersionUID = 1L;
   
   private String key = null;
   
   public PageTag()
   {
   }
   
   public void setKey(final String newKey)
   {
      this.key = newKey;
   }
   
   public String getKey()
   {
      return key;
   }
   
   /**
    * @see jakarta.servlet.jsp.tagext.Tag#doStartTag()
    */
   @Override
   public int doStartTag() throws JspException
   {
      // A null key leaves any value already stored earlier in the request unchanged.
      if (null != getKey())
      {
         pageContext.setAttribute( 
            "sas.framework.PageKey", getKey(), PageContext.REQUEST_SCOPE);
      }
      
      return Tag.SKIP_BODY;
   }
}
