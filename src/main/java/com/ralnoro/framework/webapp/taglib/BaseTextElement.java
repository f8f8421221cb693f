package com.ralnoro.framework.webapp.taglib;

import jakarta.servlet.jsp.PageContext;

/**
 * Base or Abstract Body Tag Support Class.
 */
public abstract class BaseTextElement extends BaseTemplateSupport {

  /** Serial Version UID */
  private static final long serialVersionUID = -3061414367188929722L;

  private String property;

  /**
   * Optional; when null, getPageKey falls back to the request attribute.
   */
  private String pageKey;

  /**
   * Gets the property associated with the text element.
   * 
   * @return The property associated with the text element
   */
  public String getProperty() {
    return property;
  }

  /**
   * Used to set the value for the text here.
   * 
   * @param propertyName
   *          the property name.
   */
  public void setProperty(final String propertyName) {
    this.property = propertyName;
  }

  /**
   * @return The pageKey value.
   */
  public String getPageKey() {

    // If set, return directly
    if (null != pageKey) return pageKey;

    // else, get from the request scope
    return (String) pageContext.getAttribute("sas.framework.PageKey", PageContext.REQUEST_SCOPE);
  }

  /**
   * Used to set the page key.
   * 
   * @param pk
   *          the page key.
   */
  public void setPageKey(final String pk) {
    this.pageKey = pk;
  }

  /**
   * Returns the resource key name used to look up the
   * {@linkplain #setProperty(String) property} value.
   * 
   * @return the resource key name for the property value
   */
  protected abstract String getResourceKeyName();
}
