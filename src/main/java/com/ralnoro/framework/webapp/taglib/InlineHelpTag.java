package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.framework.webapp.helpers.FrameworkHelper;
import com.ralnoro.framework.webapp.helpers.PreferenceHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;

/**
 * Create inline help taglib for leading-edge help. Extends <code>
 * com.ralnoro.framework.webapp.taglib.BaseTextElement</code>.
 * <p>
 * The help text is taken from the client resource bundle, using the property
 * itself if it ends in '.txt', or else the page key, the property and the
 * extension '.help.txt'. It is shown only while quick help is turned on.
 * </p>
 */
public class InlineHelpTag extends BaseTextElement
{
	private static final long serialVersionUID = 1L;

	/**
	 * Create a new InlineHelpTag
	 */
	public InlineHelpTag()
	{
    super();
	}

	/**
	 * Begin processing of the InlineHelpTag
	 */
	@Override
	public int doStartTag()
      throws JspException
  {
		HttpServletRequest request =
        (HttpServletRequest)pageContext.getRequest();
    // The div is always written; the preference only sets whether it starts shown or hidden.
    boolean toggle = PreferenceHelper.isQuickHelpOn(request);
    JspWriter writer = pageContext.getOut();
		// The text is written into the HTML as it is, without escaping.
		String message = getTextFromResource(getResourceKeyName());
    try
    {
      writer.print("<div id=\"" + FrameworkHelper.getHelpId(request) + "\" "
          + "style=\"display:" + (toggle ? "block": "none") + "\" " +
          "class=\"" + getStyleClass() + "\">");
      writer.print(message);
      writer.print("</div>");
    }
    catch (IOException e)
    {
      throw new JspException("InlineHelpTag: " + e.getMessage(), e);
    }
		return SKIP_BODY;
	}

	/**
	 * Build up the key to the resources text
	 *
	 * @return the corresponding key into the resource bundle
	 */
	@Override
	protected String getResourceKeyName()
	{
    String property = getProperty();
		// A null property throws NullPointerException. A full key ending in ".txt" is used
		// directly.
		if (property.endsWith(".txt"))
		{
			return property;
		}
		StringBuilder key = new StringBuilder();
		String pageKey = getPageKey();
		if (null != pageKey)
		{
			// For example, page key "p" and property "x" give "p.x.help.txt"; without a page key
			// the result is "x.help.txt".
			key.append(pageKey).append('.');
		}
		key.append(property).append(".help.txt");
		return key.toString();
	}
}
