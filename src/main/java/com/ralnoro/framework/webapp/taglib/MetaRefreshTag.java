package com.ralnoro.framework.webapp.taglib;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.PageContext;
import jakarta.servlet.jsp.tagext.Tag;

import java.io.IOException;

/**
 * Writes a meta refresh element pointing at url, unless the request attribute
 * "sas.framework.meta_refresh" is Boolean false or no url is set.
 */
public class MetaRefreshTag extends UIBodyTagSupport
{
   private static final long serialVersionUID = 1L;
   
   // the URL to target
   private String url = null;
   // the time delay
   private int interval = -1;
   
   public MetaRefreshTag()
   {
   }
   
   /**
    * Returns the URL
    * @return URL
    */
   public String getUrl()
   {
      return url;
   }
   
   /**
    * Sets the URL
    * @param newUrl URL
    */
   public void setUrl(final String newUrl)
   {
      this.url = newUrl;
   }
   
   /**
    * Returns the refresh interval
    * @return int
    */
   public int getInterval()
   {
      // Only a positive explicit interval wins; zero or the default -1 fall through to the session
      // timeout or the request override.
      if (interval > 0)
         return interval;
      
      // Default interval is the max inactive interval, unless overridden by a request attribute
      int refreshInterval = pageContext.getSession().getMaxInactiveInterval();
      // A request-scope Integer replaces the session value, so a page can refresh sooner or later
      // than the timeout without setting the tag attribute.
      Integer ri = (Integer)pageContext.getAttribute( 
         "sas.framework.meta_refresh_int", PageContext.REQUEST_SCOPE);
      if (null != ri)
         refreshInterval = ri.intValue();
      
      return refreshInterval;
   }

   /**
    * Sets the interval (seconds)
    * @param seconds
    */
   public void setInterval( final int seconds)
   {
      this.interval = seconds;
   }

   /**
    * @see jakarta.servlet.jsp.tagext.Tag#doStartTag()
    */
   @Override
   public int doStartTag() throws JspException
   { 
      // Start by checking the page attribute.  If it is false, suppress the meta
      Boolean flag = (Boolean)
         pageContext.getAttribute( "sas.framework.meta_refresh", PageContext.REQUEST_SCOPE);
      // A missing flag means the meta element is written; only an explicit false suppresses it.
      if (null == flag) flag = Boolean.TRUE;
      if (!flag.booleanValue()) 
         return Tag.SKIP_BODY;
      
      // Check if the url has been set.  Return if not set
      String targetUrl = getUrl();
      // A blank or whitespace-only url writes nothing rather than a refresh to an empty target.
      if (null == targetUrl || "".equals(targetUrl.trim()))
      {
         return Tag.SKIP_BODY;
      }
      else
      {
         JspWriter writer = pageContext.getOut();
         try
         {
            writer.print( "<meta http-equiv=\"refresh\" content=\"");
            writer.print( Integer.toString(getInterval()));
            // The url is written as given, inside the quoted content attribute, after "seconds;
            // url=".
            writer.println( "; " + "url=" + targetUrl + "\" />");
         }
         catch(IOException e)
         {
            throw new JspException( "MetaRefreshTag. " + e.getMessage());
         }
      }
      
      return Tag.SKIP_BODY;
   }
}
