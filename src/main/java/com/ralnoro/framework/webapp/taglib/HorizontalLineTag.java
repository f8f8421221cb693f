package com.ralnoro.framework.webapp.taglib;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.framework.themes.client.ThemeException;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;

/**
 * Create horizontal line taglib for presentation, spacing or layout purposes.
 */
public class HorizontalLineTag extends BaseTemplateSupport
{
	private static final long serialVersionUID = 1L;

	protected static final String STYLE = "STYLE";

	protected static final String WIDTH = "WIDTH";

	protected static final String DEFAULT_STYLE = "hline";

	protected static final String DEFAULT_TEMPLATE = "horizontal_line";

	/**
	 * Passed to the template unchanged; no unit is checked or added.
	 */
	private String width = "100%";

	/**
	 * Set the width attribute
	 * 
	 * @param width
	 *            the percentage, such as 50% or 80em
	 */
	public void setWidth(final String width)
	{
		this.width = width;
	}

	/**
	 * Return the width attribute
	 * 
	 * @return the value
	 */
	public String getWidth()
	{
		return width;
	}

	/**
	 * Create a new HorizontalLineTag
	 */
	public HorizontalLineTag()
	{
    super();
		setTemplate(DEFAULT_TEMPLATE);
		setStyleClass(DEFAULT_STYLE);
	}

	/**
	 * Begin processing of the HorizontalLineTag
	 */
	@Override
	public int doStartTag() throws JspException
	{
		JspWriter out = pageContext.getOut();
		try
		{
			Dictionary dictionary = new Dictionary();
			dictionary.set(WIDTH, getWidth());
			dictionary.set(STYLE, getStyleClass());
			out.println(applyTemplate(dictionary, getTemplate()));
		}
		catch (ThemeException te)
		{
			throw new JspException("HorizontalLineTag: " + te.getMessage(), te);
		}
		catch (IOException e)
		{
			// The cause is not chained here, unlike in the ThemeException branch.
			throw new JspException("HorizontalLineTag: " + e.getMessage());
		}
		return SKIP_BODY;
	}
}
