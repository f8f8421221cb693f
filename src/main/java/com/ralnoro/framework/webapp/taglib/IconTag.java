/*
 * Renders one icon as an HTML img tag: the tag's name selects the "<name>.image" and
 * "<name>.label.txt" entries from the local properties, the image value is prefixed with the
 * theme's image path, and the label becomes the alt text. The tag is written once in doStartTag,
 * and the body is skipped.
 */
package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.themes.client.ThemeException;
import com.ralnoro.framework.webapp.helpers.ThemeHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;
import java.util.Properties;

/**
 * Writes an image tag for the named icon, using its image and label
 * entries from the local properties.
 */
public class IconTag extends BaseIconSupport
{
	private static final long serialVersionUID = 1L;
	private String name;

	public IconTag()
  {
    super();
  }

	@Override
	public int  doStartTag()
    throws JspException
  {
    JspWriter out = pageContext.getOut();
    HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
    try
    {
      StringBuilder buf = new StringBuilder();
      Properties props = getLocalProperties(request);
      String nameStr = getName();
      String imagePath = ThemeHelper.getThemePath("IMAGE",
          true, request);
      // For name "save", this reads "save.image"; a theme path "/t/img/" plus value "s.gif" gives
      // "/t/img/s.gif".
      String image = imagePath + props.getProperty(nameStr + ".image");
      String label = props.getProperty(nameStr + ".label.txt");
      buf.append("<img src=\"").append(image).
          append("\" border=\"0\" alt=\"").append(label).append("\" />");
      out.println(buf.toString());
      return SKIP_BODY;
    }
    catch (IOException e)
    {
      // Failures to look up the theme path and failures to write both reach the JSP container as a
      // JspException that wraps the original cause.
      throw new JspException(e);
    }
    catch (ThemeException e)
    {
      throw new JspException(e);
    }
  }

	public String getName(){ return name; }

	public void setName(String value){ name = value;}
}
